/*
 * Binds each Brand to the blist row, setting only the name text view; upDateEntries replaces the
 * whole list.
 */
package com.alberio.framework.bean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsanex.vc.R;
import com.alberio.framework.bean.Brand;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.ArrayList;

/**
 * Lists brands (also provinces and cities) by modules_name; also serves a
 * Spinner.
 */
public class BrandAdapter extends BaseSimpleAdapter<Brand> {

	private final Context context;

	public BrandAdapter(Context context) {
		this.context = context;
	}

	public void upDateEntries(ArrayList<Brand> entries) {
		// A null list empties the adapter, as SuperAdapter.reloadData clears before adding.
		reloadData(entries);
	}

	@Override
	public View setConvertView(int position, Brand item, View convertView,
			ViewGroup parent) {
		// A recycled row is reused and only its text is reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.blist,
					parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(item
				.getModules_name());
		return convertView;
	}
}
