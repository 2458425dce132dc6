/*
 * Parses trimmed integers; null, blank, non-numeric or overflowing input gives 0.
 */
package com.welberel.mole.util;

public class NumberUtils {

	/** 字符串转 int，为空或不是数字时为 0 */
	public static int toInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
