/*
 * Binds each catalogue match to the selectlist row, filling name, number and price text views;
 * upDateEntries swaps the whole list.
 */
package com.alberio.framework.bean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsanex.vc.R;
import com.alberio.framework.bean.ShopMsg;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.ArrayList;

/**
 * Catalog search matches: name, product number and market price.
 */
public class SelectAdapter extends BaseSimpleAdapter<ShopMsg> {

	private final Context context;

	public SelectAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list empties the adapter through SuperAdapter.reloadData.
	 */
	public void upDateEntries(ArrayList<ShopMsg> entries) {
		reloadData(entries);
	}

	@Override
	public View setConvertView(int position, ShopMsg item, View convertView,
			ViewGroup parent) {
		// Recycled rows are reused; all three views are set on every bind, so no earlier row's
		// text remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.selectlist,
					parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(item
				.getContent_name());
		((TextView) convertView.findViewById(R.id.num)).setText(item
				.getContent_number());
		((TextView) convertView.findViewById(R.id.price)).setText(item
				.getContent_price());
		return convertView;
	}
}
