// Replaces the app's framework (elt): Base64 (standard alphabet, no line breaks) of the UTF-8 bytes.
package com.elt.framwork.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

	public static String encode(String s) {
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
