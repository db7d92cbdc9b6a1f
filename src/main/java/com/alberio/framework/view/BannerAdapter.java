package com.alberio.framework.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elt.client.AsyncLoadImgClient;

import java.util.Map;

/**
 * The pictures of a BannerView: one image per row, loaded from the URL the
 * subclass reads from the row.
 */
public abstract class BannerAdapter extends BaseSimpleAdapter<Map<String, Object>> {

	protected abstract String getImageUrl(Map<String, Object> item);

	@Override
	public View setConvertView(int position, Map<String, Object> item, View convertView,
			ViewGroup parent) {
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(parent.getContext());
			img.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		AsyncLoadImgClient.loadImg(getImageUrl(item), img);
		return img;
	}
}
