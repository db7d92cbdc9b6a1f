/*
 * Fixed three-row adapter: rows are inflated from popu_item and labelled from items. Each row view
 * gets a click listener that passes its label and position to the subclass's item method.
 */
package com.alberio.framework.bean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsanex.vc.R;

/**
 * The driver's status menu (idle, busy, log out); a tap on a row calls item(text, position).
 */
public abstract class PopuAdapter extends BaseAdapter {
	private Context context;
	private String[] items = { "空闲", "忙碌", "注销" };

	public PopuAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Called on the main thread from a row click; position is the index into items.
	 */
	protected abstract void item(String item, int position);

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popu_item,
					parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.textView);
		text.setText(items[position]);
		// The listener is replaced on every bind, so a recycled row reports the position it now
		// shows rather than an old one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item(items[position], position);
			}
		});
		return convertView;
	}
}
