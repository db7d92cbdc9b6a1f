package com.alberio.framework.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Two items per row: row i shows items 2i and 2i+1; item2 is null on an odd
 * tail.
 */
public abstract class BaseGridAdapter extends SuperAdapter<Object> {

	public BaseGridAdapter() {
	}

	public abstract View setConvertView(int position1, int position2,
			Object item1, Object item2, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return (data.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int position1 = position * 2;
		int position2 = position1 + 1;
		Object item2 = position2 < data.size() ? data.get(position2) : null;
		return setConvertView(position1, position2, data.get(position1), item2,
				convertView, parent);
	}
}
