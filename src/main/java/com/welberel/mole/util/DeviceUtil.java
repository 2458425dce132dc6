/*
 * Reports the running device's Android SDK level as a string.
 */
package com.welberel.mole.util;

import android.os.Build;

public class DeviceUtil {

	/** 系统 SDK 版本号，如 "19" */
	public static String getSDKVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}
}
