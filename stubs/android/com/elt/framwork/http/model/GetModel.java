// Replaces the app's framework (elt): the parsed reply of a GET (a JSON object as one map, an array as its elements).
package com.elt.framwork.http.model;

import java.util.List;
import java.util.Map;

public class GetModel {
	private final List<Map<String, Object>> result;

	public GetModel(List<Map<String, Object>> result) {
		this.result = result;
	}

	public List<Map<String, Object>> getResult() {
		return result;
	}
}
