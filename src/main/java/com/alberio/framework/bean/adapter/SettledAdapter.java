/*
 * Binds each Settle to the settledlist row, filling time, money, order count and status text
 * views. All values are shown as the strings they hold; upDateEntries swaps the list.
 */
package com.alberio.framework.bean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsanex.vc.R;
import com.alberio.framework.bean.Settle;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.ArrayList;

/**
 * Settlements: date, amount, number of orders and state.
 */
public class SettledAdapter extends BaseSimpleAdapter<Settle> {

	private final Context context;

	public SettledAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list empties the adapter through SuperAdapter.reloadData.
	 */
	public void upDateEntries(ArrayList<Settle> entries) {
		reloadData(entries);
	}

	@Override
	public View setConvertView(int position, Settle item, View convertView,
			ViewGroup parent) {
		// Recycled rows are reused, and all four views are set on every bind so no earlier row's
		// values linger.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.settledlist,
					parent, false);
		}
		((TextView) convertView.findViewById(R.id.time)).setText(item
				.getCreate_time());
		((TextView) convertView.findViewById(R.id.money)).setText(item
				.getContent_money());
		((TextView) convertView.findViewById(R.id.num)).setText(item
				.getContent_ordersnum());
		((TextView) convertView.findViewById(R.id.status)).setText(item
				.getContent_status());
		return convertView;
	}
}
