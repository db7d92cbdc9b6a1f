// Replaces the app's framework (elt): MD5 of the UTF-8 bytes as 32 lowercase hex digits.
package com.elt.framwork.util;

import java.security.MessageDigest;

public class MD5 {

	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
