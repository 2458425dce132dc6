/*
 * A MaskedImage whose createMask builds no bitmap and returns null.
 */
package com.welberel.mole.widget.view;

import android.content.Context;
import android.graphics.Bitmap;

public class myanimation extends MaskedImage {
	public myanimation(Context c) {
		super(c);
	}
	
	@Override
	public Bitmap createMask() {
		return null;
	}
}
