package com.alberio.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import java.util.List;
import java.util.Map;

/**
 * A row of pictures that slides sideways (a Gallery over a BannerAdapter);
 * it keeps the position of the picture shown.
 */
@SuppressWarnings("deprecation")
public class BannerView extends Gallery {

	private BannerAdapter adapter;

	private int selectedPosition;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BannerAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	/** Pictures side by side, none faded. */
	public void initBannerView() {
		setSpacing(0);
		setUnselectedAlpha(1f);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void reloadData(List<Map<String, Object>> data) {
		adapter.reloadData(data);
	}
}
