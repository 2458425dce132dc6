/*
 * Looks up a drawable resource id by field name through reflection, returning 0 when it is absent.
 */
package com.welberel.mole.util;

import com.welberel.mole.R;

public class ImageUtil {

	/** 按名字查找 R.drawable 中的图片，找不到时为 0 */
	public static int getResourceIdFromDrawableName(String name) {
		try {
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
