/*
 * Maps positions one to one onto the shared data list: getView takes the item at a position and
 * passes it with the recycled view to setConvertView. Each row's id is its position.
 */
package com.alberio.framework.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One row per item; subclasses build the row in setConvertView.
 */
public abstract class BaseSimpleAdapter<T> extends SuperAdapter<T> {

	public BaseSimpleAdapter() {
	}

	public abstract View setConvertView(int position, T item,
			View convertView, ViewGroup parent);

	/** Appends a page of rows. */
	public void addNewItem(List<T> list) {
		// A null page adds nothing but still notifies, so the list redraws.
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setConvertView(position, getItem(position), convertView, parent);
	}
}
