/*
 * Turns a list of strings into drop-down rows. getCount and getItem read the list directly and
 * getItemId is the position. getView inflates myspinner_dropdown_items only when no recycled row
 * is given, then writes the string at that position into the row's text view.
 */
package com.dalsanex.vc.dalsanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsanex.vc.R;

import java.util.List;

/**
 * Rows of the plate-province drop-down on the login screen.
 */
public class MyspinnerAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	/**
	 * The caller's list is kept by reference and never changed here, so the caller owns its
	 * contents.
	 */
	public MyspinnerAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the layout, so only its text is replaced below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myspinner_dropdown_items, parent, false);
		}
		((TextView) convertView.findViewById(R.id.myspinner_dropdown_txt))
				.setText(list.get(position));
		return convertView;
	}
}
