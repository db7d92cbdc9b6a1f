package com.alberio.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A row of equal-width tabs, one per adapter item. A tap on a tab calls the
 * item click listener with the tab's view and position (parent null).
 */
public class TabLinearLayout extends LinearLayout {

	private AdapterView.OnItemClickListener listener;

	public TabLinearLayout(Context context) {
		super(context);
	}

	public TabLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View tab = adapter.getView(i, null, this);
			LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			addView(tab, params);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(null, tab, position, position);
					}
				}
			});
		}
	}
}
