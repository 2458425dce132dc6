/*
 * Reads login state from stored preferences. A user counts as logged in when a non-empty member id
 * is stored, and as an ordinary-account login when a non-empty account name is stored under
 * separate keys.
 */
package com.welberel.mole.util;

import android.content.Context;

/**
 * 登录
 */
public class LoginUtil {
	
	/**
	 * 判断是否登录
	 * @param context
	 * @return
	 */
	public static boolean isLogined(Context context){
		String memberId
		=SharePreferencesUtil.getPreference(context
				, "loginUser_type_tag"
				, "memberId_key_tag");
		return StringUtil.isNotEmpty(memberId);
	}
	
	/**
	 * 获取登录用户的memberId
	 * @param context
	 * @return
	 */
	public static String getLoginedMemberId(Context context){
		// Reads the same preference that isLogined tests, so it returns whatever that check saw.
		return SharePreferencesUtil.getPreference(context
				, "loginUser_type_tag"
				, "memberId_key_tag");
	}
	
	/**
	 * 判断是否普通账号登录
	 * @param context
	 * @return
	 */
	public static boolean isOrdinaryLogined(Context context){
		String name=SharePreferencesUtil.getPreference(context
				, "ordinary_account_type_tag"
				, "ordinary_account_key_tag");
		return StringUtil.isNotEmpty(name);
	}
}
