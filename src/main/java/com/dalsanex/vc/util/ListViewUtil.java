/*
 * Gives a ListView a transparent cache color hint, no divider and always-on drawing cache.
 */
package com.dalsanex.vc.util;

import android.graphics.Color;
import android.widget.ListView;

public class ListViewUtil {

	public static void initListView(ListView listview) {

		listview.setCacheColorHint(Color.TRANSPARENT);
		listview.setDividerHeight(0);
		listview.setAlwaysDrawnWithCacheEnabled(true);
	}
}
