/*
 * Supplies the sort tabs for search result lists. A static block pairs three tab-name string
 * resources with three sort codes by index. getSortsTabs turns each pair into a map holding name,
 * type and a drawable looked up as "asc_icon" plus the index. The type string is what
 * BaseSearchMainActivity sends as the sort parameter.
 */
package com.dalsanex.vc.util;

import android.util.Log;

import com.elt.framwork.util.ResUtil;
import com.dalsanex.vc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortHelper {

	// 按照销量从低到高排序
	public static final String SEALS_TYPE_ASC = "3";

	// 按照销量从高到低排序
	public static final String SEALS_TYPE_DESC = "4";

	public static final String PRICE_TYPE_ASC = "7";

	public static final String PRICE_TYPE_DESC = "8";

	public static final String EVENT_TYPE = "";
	/**
	 * names and types are read by the same index, so they must keep the same length and order. A
	 * shorter types list makes getSortsTabs throw IndexOutOfBoundsException.
	 */
	private static ArrayList<String> types = new ArrayList<String>();
	
	private static ArrayList<Integer>  names = new ArrayList<Integer>();

	static {

		names.add(R.string.sort_tab_0);
		names.add(R.string.sort_tab_1);
		names.add( R.string.sort_tab_2);

		types.add(SEALS_TYPE_DESC);
		types.add(PRICE_TYPE_ASC);
		types.add(EVENT_TYPE);
	}

	public List<Map<String, Object>> getSortsTabs() {

		List<Map<String, Object>> sorts = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < names.size(); i++) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", names.get(i));
			map.put("type", types.get(i));
			// The icon name comes from the index: tab 0 gets asc_icon0 and tab 2 gets asc_icon2.
			map.put("icon", ResUtil.getDrawableId("asc_icon"+i,0));
			Log.i("info", "asc_icon"+i);
			sorts.add(map);
		}

		return sorts;

	}

}
