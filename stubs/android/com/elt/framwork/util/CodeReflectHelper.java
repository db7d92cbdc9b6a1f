// Replaces the app's framework (elt): a new instance of a class named at run time.
package com.elt.framwork.util;

public class CodeReflectHelper {

	public static Object newInstance(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + className, e);
		}
	}
}
