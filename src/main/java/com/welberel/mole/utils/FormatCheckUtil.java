/*
 * The pattern requires a 1, then a digit from 3 to 9, then nine digits: "13812345678" matches,
 * "12812345678" does not.
 */
package com.welberel.mole.utils;

import java.util.regex.Pattern;

public class FormatCheckUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 是否为 11 位的大陆手机号 */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
