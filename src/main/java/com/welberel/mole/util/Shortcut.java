/*
 * Two launcher helpers: one broadcasts a request to remove the home-screen shortcut named after
 * the app, and the other queries the launcher favorites provider for an intent that mentions a
 * package.
 */
package com.welberel.mole.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.welberel.mole.R;

public class Shortcut {
	
	public static void delShortcut(Activity mContext){ 
		    Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");  
		    //快捷方式的名称  
		    shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getString(R.string.app_name)); 
		    // The shortcut intent is rebuilt from the activity's own component; e.g. package
		    // com.example.app with local class name ui.Main gives com.example.app.ui.Main.
		    String appClass = mContext.getPackageName() + "."+ mContext.getLocalClassName(); 
		    ComponentName comp=new ComponentName(mContext.getPackageName(), appClass);   
		    shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp)); 
		    //发送广播
		    mContext.sendBroadcast(shortcut);
	}

	/**
	 * @category 判断Shortcut是否已经存在
	 * @param mContext
	 * @return true 为存在，false为不存在
	 */
	public static boolean shortcutExists(Context mContext, String packageName) {
		String CONTENT_URI = "";
		
		// Above SDK version 7 the launcher2 favorites URI is queried, otherwise the older launcher
		// one.
		if (NumberUtils.toInt(DeviceUtil.getSDKVersion()) > 7)
			CONTENT_URI = "content://com.android.launcher2.settings/favorites?notify=true";
		else
			CONTENT_URI = "content://com.android.launcher.settings/favorites?notify=true";

		Uri CONTENT_URI_URI = Uri.parse(CONTENT_URI);

		boolean isInstallShortcut = false;
		Cursor cursor = null;
		String radFavoritesStr[] = new String[] { "intent" };
		try {
			cursor = mContext.getContentResolver().query(CONTENT_URI_URI, radFavoritesStr,
					"intent like ?", new String[] { "%" + packageName + "%" }, null);
			if (cursor != null && cursor.moveToFirst()) {
				isInstallShortcut = true;
			}
		} catch (Exception e) {
			// A failed query is reported as the shortcut existing, not as missing.
			isInstallShortcut = true;
		} finally {
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {

			}
		}
		return isInstallShortcut;
	}
}
