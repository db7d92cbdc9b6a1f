package com.alberio.framework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsanex.vc.R;

import java.util.Map;

/**
 * The sort tabs: each item's "name" (a string id) as text and its "icon" (a
 * drawable id, 0 for none) as the background of sort_item_icon.
 */
public class SortAdapter extends BaseSimpleAdapter<Map<String, Object>> {

	private final Context context;

	public SortAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View setConvertView(int position, Map<String, Object> item,
			View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.sort_item_tab_view,
					parent, false);
		}
		((TextView) view.findViewById(R.id.sort_item_text)).setText((Integer) item
				.get("name"));
		view.findViewById(R.id.sort_item_icon).setBackgroundResource(
				(Integer) item.get("icon"));
		return view;
	}
}
