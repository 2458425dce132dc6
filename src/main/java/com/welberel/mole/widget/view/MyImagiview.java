/*
 * An ImageView with no added behaviour; its three constructors pass straight to ImageView, so it
 * can be built in code or inflated from XML.
 */
package com.welberel.mole.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImagiview extends ImageView {
	
	 public MyImagiview(Context context) {
	        super(context);
	    }

	 public MyImagiview(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	 public MyImagiview(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }

}
