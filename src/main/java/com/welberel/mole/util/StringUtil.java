/*
 * Null-safe emptiness checks; a string of spaces counts as not empty.
 */
package com.welberel.mole.util;

import android.text.TextUtils;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return !TextUtils.isEmpty(str);
	}
}
