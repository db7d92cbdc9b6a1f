/*
 * Builds fixed sample data in memory without any network request: four maps, each with an image
 * URL, a name and a childs list of four maps shaped the same way.
 */
package com.dalsanex.vc.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MmqHttpUtils {

	/**
	 * 临时测试set数据
	 * 
	 * @return
	 */
	public static List<Map<String, Object>> httpGet() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 4; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("content_value",
					"http://www.ibm.com/developerworks/cn/xml/x-androidstorage/fig01.gif");
			// The suffix is the loop index, so names run from content_name0 to content_name3, and
			// each childs list repeats those four names.
			map.put("content_name", "content_name" + i);
			List<Map<String, Object>> range_list = new ArrayList<Map<String, Object>>();
			for (int j = 0; j < 4; j++) {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("content_value",
						"http://www.ibm.com/developerworks/cn/xml/x-androidstorage/fig01.gif");
				map1.put("content_name", "content_name" + j);
				range_list.add(map1);
			}
			map.put("childs", range_list);
			list.add(map);
		}
		return list;
	}

}
