// Replaces the app's framework (elt): null and emptiness checks.
package com.elt.framwork.util;

import java.util.List;
import java.util.Map;

public class CheckUtil {

	public static boolean isNotNull(Object o) {
		return o != null;
	}

	public static boolean isNotNullString(String s) {
		return s != null && s.length() > 0;
	}

	public static boolean isNotNullList(List<?> list) {
		return list != null && !list.isEmpty();
	}

	public static boolean isNotNullMap(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}
}
