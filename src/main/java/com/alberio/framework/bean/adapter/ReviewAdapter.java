/*
 * Binds each Review to the review row, filling four text views from its user, creation time, body
 * and star fields; upDateEntries swaps the whole list, and null empties it.
 */
package com.alberio.framework.bean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsanex.vc.R;
import com.alberio.framework.bean.Review;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.ArrayList;

/**
 * Buyer reviews: user, time, star count and text.
 */
public class ReviewAdapter extends BaseSimpleAdapter<Review> {

	private final Context context;

	public ReviewAdapter(Context context) {
		this.context = context;
	}

	public void upDateEntries(ArrayList<Review> entries) {
		reloadData(entries);
	}

	@Override
	public View setConvertView(int position, Review item, View convertView,
			ViewGroup parent) {
		// Rows are recycled, so all four views are set on every bind, which keeps text from an
		// earlier row out; the star value is shown as plain text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.review,
					parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(item
				.getContent_user());
		((TextView) convertView.findViewById(R.id.time)).setText(item
				.getCreate_time());
		((TextView) convertView.findViewById(R.id.text)).setText(item
				.getContent_body());
		((TextView) convertView.findViewById(R.id.rate)).setText(item
				.getContent_star());
		return convertView;
	}
}
