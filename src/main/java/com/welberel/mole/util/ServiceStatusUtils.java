/*
 * Reports whether a service whose fully qualified class name equals the given string appears among
 * the running services that the ActivityManager returns.
 */
package com.welberel.mole.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceStatusUtils {

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 200 entries are scanned, and className must be non-null because equals is called
		// on it.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(200);
		// 获取正在执行的所有服务的集合 的前200 
		if (!(serviceList.size() <= 0)) {
			for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
				// 获取服务的类名  如com.example.receiverdemo.PushService
				String mName = serviceInfo.service.getClassName();
				if (className.equals(mName)) {
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;
	}
}
