/*
 * Touch listener that changes a view's top margin: while a finger moves, the view fills its parent
 * with no margins, and on release the top margin returns to CommonUtil.dip2px(context, 48).
 */
package com.welberel.mole.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TopOnTouchLisener implements View.OnTouchListener {

	private LinearLayout layout;
	private Context context;

	public TopOnTouchLisener(LinearLayout layout, Context context) {
		this.layout = layout;
		this.context = context;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Uses RelativeLayout parameters, so the view is expected to sit in a RelativeLayout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			params.setMargins(0, 0, 0, 0);
			v.setLayoutParams(params);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			params.setMargins(0, CommonUtil.dip2px(context, 48), 0, 0);
			v.setLayoutParams(params);
		}
		// Returning false leaves the event unconsumed, so the view's other touch handling still
		// runs.
		return false;
	}
}
