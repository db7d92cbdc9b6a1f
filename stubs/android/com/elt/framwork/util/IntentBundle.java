// Replaces the app's framework (elt): objects handed from one screen to the next, by key.
package com.elt.framwork.util;

import java.util.HashMap;
import java.util.Map;

public class IntentBundle {
	private static final Map<String, Object> values = new HashMap<String, Object>();

	public static void add(String key, Object value) {
		values.put(key, value);
	}

	public static Object get(String key) {
		return values.get(key);
	}
}
