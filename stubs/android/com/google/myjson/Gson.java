// Replaces the app's repackaged Gson (com.google.myjson): hands on to the real Gson.
package com.google.myjson;

import java.lang.reflect.Type;

public final class Gson {
	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public <T> T fromJson(String json, Type typeOfT) {
		return gson.<T> fromJson(json, typeOfT);
	}
}
