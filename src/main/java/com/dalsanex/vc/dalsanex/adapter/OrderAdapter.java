/*
 * Shows a list of order maps as rows of myorder_item. initData swaps in the list, and getView
 * writes the order number, status, user, address and creation time read from fixed map keys. Each
 * row's click starts Order_Respond with the row's auto_id as the string extra "id". Until initData
 * is called the list is empty, so no rows show.
 */
package com.dalsanex.vc.dalsanex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsanex.vc.R;
import com.dalsanex.vc.sj.Order_Respond;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the driver's rescue orders; a row opens Order_Respond with the order's auto_id as "id".
 */
public class OrderAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty so getCount is 0 before initData runs.
	 */
	private List<Map<String, Object>> mEntries = new ArrayList<Map<String, Object>>();

	public OrderAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Only the reference is replaced, without copying; nothing here redraws the list, so the
	 * caller must do that for new rows to appear.
	 */
	public void initData(List<Map<String, Object>> entries) {
		mEntries = entries;
	}

	@Override
	public int getCount() {
		return mEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myorder_item, parent, false);
		}
		// Each value below is joined with a string, so a missing key shows as the text "null"
		// instead of throwing.
		final Map<String, Object> item = mEntries.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText("订单编号:" + item.get("content_sn"));
		((TextView) convertView.findViewById(R.id.status)).setText(item.get("content_status") + "");
		((TextView) convertView.findViewById(R.id.name)).setText(item.get("user") + "");
		((TextView) convertView.findViewById(R.id.adr)).setText(item.get("adr") + "");
		((TextView) convertView.findViewById(R.id.time)).setText("下单时间:" + item.get("create_time"));
		// The listener is set again on every bind, so a recycled row opens the order it shows now,
		// not the one it first showed; the final item captures this position's map.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Order_Respond.class);
				// The extra is always a String, e.g. an auto_id of 57 is sent as "57", and a
				// missing auto_id is sent as "null".
				intent.putExtra("id", item.get("auto_id") + "");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
