package com.dalsanex.vc.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.util.CodeQuery;
import com.dalsanex.vc.R;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.Map;

/**
 * A filter list row (layout filter_listview_item): a label "text" and the
 * chosen value "value". The value view is tagged with its row position, so a
 * screen can find it again with ListView.findViewWithTag(position).
 */
public abstract class FilterAdapter extends BaseSimpleAdapter<Map<String, Object>> {

	private final CodeActivity activity;

	public FilterAdapter(CodeActivity activity) {
		this.activity = activity;
	}

	public abstract void init_item_view(ViewHolder holder, Map<String, Object> item,
			int position);

	@Override
	public View setConvertView(int position, Map<String, Object> item,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			CodeQuery query = activity.inflate(R.layout.filter_listview_item);
			holder = new ViewHolder();
			holder.filter_item = query.id(R.id.filter_item).getView();
			holder.text = query.id(R.id.text).getView();
			holder.value = query.id(R.id.value).getView();
			convertView = query.getRoot();
			convertView.setTag(R.id.filter_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.filter_item);
		}
		holder.value.setTag(position);
		init_item_view(holder, item, position);
		return convertView;
	}

	public class ViewHolder {
		public TextView text;
		public TextView value;
		public View filter_item;
	}
}
