/*
 * Reads one string value from a named SharedPreferences file opened in private mode.
 */
package com.welberel.mole.util;

import android.content.Context;

public class SharePreferencesUtil {

	/** 读取 file 偏好文件中 key 的值，没有时为 "" */
	public static String getPreference(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}
}
