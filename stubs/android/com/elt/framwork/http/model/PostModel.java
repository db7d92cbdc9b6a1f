// Replaces the app's framework (elt): the parsed reply of a POST (a JSON object as one map, an array as its elements).
package com.elt.framwork.http.model;

import java.util.List;
import java.util.Map;

public class PostModel {
	private final List<Map<String, Object>> result;

	public PostModel(List<Map<String, Object>> result) {
		this.result = result;
	}

	public List<Map<String, Object>> getResult() {
		return result;
	}
}
