package com.alberio.framework.util;

import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern MAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/** 15 digits, or 17 digits and a check digit or X. */
	private static final Pattern PEO = Pattern
			.compile("^(\\d{15}|\\d{17}[\\dXx])$");

	/**
	 * True for null, blank text and "null" (what ""+null gives).
	 */
	public static boolean isEmpty(String str) {
		if (str == null) {
			return true;
		}
		String s = str.trim();
		return s.length() == 0 || "null".equals(s);
	}

	/**
	 * null and "null" become "".
	 */
	public static String trimNull(String str) {
		return isEmpty(str) ? "" : str;
	}

	public static boolean isMail(String str) {
		return !isEmpty(str) && MAIL.matcher(str.trim()).matches();
	}

	public static boolean isMobileNumber(String str) {
		return !isEmpty(str) && MOBILE.matcher(str.trim()).matches();
	}

	/**
	 * Checks an identity card number.
	 */
	public static boolean isPeo(String str) {
		return !isEmpty(str) && PEO.matcher(str.trim()).matches();
	}

	/**
	 * Cuts the text to len characters and marks the cut with "...".
	 */
	public static String stringEllipsis(String str, int len) {
		if (str == null || str.length() <= len) {
			return str;
		}
		return str.substring(0, len) + "...";
	}
}
