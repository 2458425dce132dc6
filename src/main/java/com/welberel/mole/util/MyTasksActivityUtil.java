/*
 * Queries the ActivityManager to tell whether this app's task is in front, whether its task holds
 * more than one activity, and whether a process is running. The methods share static fields: each
 * call stores the ActivityManager in am. isRunningTask also records the top activity name, package
 * and counts of the last matching task it saw. Every call fetches fresh data, so no call order is
 * required.
 */
package com.welberel.mole.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * 获取正在运行的程序栈
 */
public class MyTasksActivityUtil {
	private static final boolean IS_LOG = false;

	private static String topActivity = "";// 记录顶层Activity类名

	private static String shortClassName = "";// 记录顶层Activity短类名

	private static String packageName = "";

	private static int numActivities=1;// 任务中的Activity数
	
	private static int numRunning=1;

	private static int i = 0;

	private static ActivityManager am;

	// 必须添加了此权限之后才可以操作
	// <uses-permission android:name="android.permission.GET_TASKS"></uses-permission>

	/**
	 * 如果程序在后台或关闭，则返回true
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		// Looks only at the most recent task. If that task's top activity belongs to another
		// package, the app counts as backgrounded, and an empty list returns false.
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断程序是否在运行，
	 */
	public static boolean isRunningTask(Context context) {
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
		// 获取正在运行的任务（一组activity集合）
		List<ActivityManager.RunningTaskInfo> running = am.getRunningTasks(100);
		Log.i("TaskMonitor", "正在运行的程序    am.getRunningTasks(100)" + running.size() + "am.getRunningTasks(1)" + rti.size());
		numActivities = 1;// 没有本应用的任务时不沿用上次的结果
		if (!running.isEmpty()) {
			for (ActivityManager.RunningTaskInfo runningTaskInfo : running) {
				// 获取调用activity
				ComponentName topActivity = runningTaskInfo.topActivity;
				// 判断这个栈是否属于本应用
				if (topActivity.getPackageName().equals(context.getPackageName())) {
					MyTasksActivityUtil.topActivity = topActivity.getClassName();
					// 获取activity名
					shortClassName = topActivity.getShortClassName();
					packageName = topActivity.getPackageName();
					numActivities = runningTaskInfo.numActivities;
					numRunning= runningTaskInfo.numRunning;
					Log.i("TaskMonitor", "正在运行的程序    isRunningTask====" + shortClassName + topActivity.toString() + packageName + numRunning+numActivities);
				}
			}
		}
		// No matching task and a single-activity task both return false.
		return numActivities != 1;
	}

	/**
	 * 是否关闭
	 */
	public static boolean isApplicationOut(final Context context) {
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
			// Compares with a fixed process name instead of context.getPackageName(), so only the
			// process with exactly that name counts.
			if (runningAppProcessInfo.processName.equals("com.welberel.mole")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 通过进程名判断是否在运行
	 */
	public static boolean isRunning(final Context context, final String processName) {  
        boolean isRunning = false;  
  
        MyTasksActivityUtil.am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();  
        for (ActivityManager.RunningAppProcessInfo appProcess : lists) {  
            // Matching is exact on the full process name, so a secondary process must be asked for
            // by its complete name.
            if (appProcess.processName.equals(processName)) {  
                isRunning = true;  
                break;  
            }  
        }  
        return isRunning;  
    } 

}
