package com.dalsanex.vc.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

	/**
	 * True if the string contains a letter followed by five letters or
	 * digits.
	 */
	public static boolean isPlateNumber(String plateNumber) {
		String regExp = "[A-Za-z]{1}[A-Za-z0-9]{5}";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(plateNumber);

		return m.find();
	}

	/**
	 * check whether a string contains Chinese character or not
	 * 
	 * @param sequence
	 * @return boolean
	 */
	public static boolean isContainChinese(String sequence) {
		String regExp = "[\\u4E00-\\u9FA5\\uF900-\\uFA2D]";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(sequence);

		return m.find();
	}

	/**
	 * Checks for an 11-digit mobile number starting with 1, after dropping a
	 * "+86" prefix, one leading '0' and all whitespace.
	 */
	public static boolean isMobile(String str) {
		String NUM = "+86";
		boolean isValid = false;
		if (TextUtils.isEmpty(str)) {
			return isValid;
		}
		if (str.indexOf(NUM) > -1) {
			str = str.substring(NUM.length(), str.length());
		}
		if (str.length() > 0 && str.charAt(0) == '0') {
			str = str.substring(1, str.length());
		}

		String expression = "^1\\d{10}$";
		String phone = RegexUtil.removeBlanks(str);
		if (phone.matches(expression)) {
			isValid = true;
		}

		return isValid;
	}

	public static String removeBlanks(String content) {
		if (content == null) {
			return null;
		}
		StringBuffer buff = new StringBuffer();
		buff.append(content);
		for (int i = buff.length() - 1; i >= 0; i--) {
			if (' ' == buff.charAt(i) || ('\n' == buff.charAt(i))
					|| ('\t' == buff.charAt(i)) || ('\r' == buff.charAt(i))) {
				buff.deleteCharAt(i);
			}
		}
		return buff.toString();
	}

}
