// Replaces the app's repackaged Gson (com.google.myjson): the type argument of an anonymous subclass, for Gson.
package com.google.myjson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
	private final Type type;

	protected TypeToken() {
		type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public final Type getType() {
		return type;
	}
}
