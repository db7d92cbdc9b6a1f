package com.alberio.framework.view;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapter that ListViewHelpter takes: it holds the rows and
 * reloadData swaps them (null clears the list).
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

	protected final List<T> data = new ArrayList<T>();

	public void reloadData(List<T> list) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}
}
