package com.dalsanex.vc.util;

import android.widget.ListView;

public class ListViewUtil {

	public static void initListView(ListView listview) {

		listview.setCacheColorHint(0);
		listview.setDividerHeight(0);
		listview.setAlwaysDrawnWithCacheEnabled(true);
	}
}
