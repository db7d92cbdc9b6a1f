/*
 * Binds each Type to the blist row, the same layout BrandAdapter uses, setting only the name text;
 * upDateEntries swaps the list.
 */
package com.alberio.framework.bean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsanex.vc.R;
import com.alberio.framework.bean.Type;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.ArrayList;

/**
 * Lists a brand's types by content_name.
 */
public class TypeAdapter extends BaseSimpleAdapter<Type> {

	private final Context context;

	public TypeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list empties the adapter.
	 */
	public void upDateEntries(ArrayList<Type> entries) {
		reloadData(entries);
	}

	@Override
	public View setConvertView(int position, Type item, View convertView,
			ViewGroup parent) {
		// Recycled rows are reused and only their text is reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.blist,
					parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(item
				.getContent_name());
		return convertView;
	}
}
