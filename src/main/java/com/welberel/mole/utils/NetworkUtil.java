/*
 * Answers two connectivity questions through the system ConnectivityManager: whether any active
 * network is available, and which kind of link, Wi-Fi or mobile, is up or coming up.
 */
package com.welberel.mole.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	
	/**
	 * Returns false when there is no active network at all; otherwise returns whether that network
	 * reports itself available.
	 */
	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager conManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		return networkInfo != null ? networkInfo.isAvailable() : false ;
	}
	   /**
	    * Wi-Fi is checked first and wins over mobile. A CONNECTING state counts as up, so a link
	    * still negotiating yields "wifi" or "mobile" rather than "none".
	    */
	   public  String getNetworkType(final Context ctx) {
	        String type = "";
	        ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext()
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        NetworkInfo.State wifiState = wifiNetworkInfo.getState();
	        if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
	            type = "wifi";
	        } else {
	            NetworkInfo gprsNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	            NetworkInfo.State gprsState = gprsNetworkInfo != null ? gprsNetworkInfo.getState() : null;
	            if (gprsState == NetworkInfo.State.CONNECTED || gprsState == NetworkInfo.State.CONNECTING) {
	                type = "mobile";
	            } else {
	                type = "none";
	            }
	        }
	        return type;
	    }		
}
