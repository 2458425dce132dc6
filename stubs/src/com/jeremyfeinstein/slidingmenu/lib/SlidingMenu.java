/*
 * Stand-in for jfeinstein's SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which is not
 * served by any registry. Only the members MessageActivity calls: it takes over the activity's
 * content, lays the menu layout over its left or right edge (behind width) and toggle() shows or
 * hides the menu, and a tap on the content left uncovered closes it. No sliding animation or dragging.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private int mMode;
	private int mBehindWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private View mMenu;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	/** No touch dragging here, so the touch mode is not used. */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
	}

	/** Moves the activity's content views into this view, which becomes the only content. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The menu starts hidden. */
	public void setMenu(int res) {
		mMenu = LayoutInflater.from(getContext()).inflate(res, this, false);
		mMenu.setVisibility(View.GONE);
		mMenu.setClickable(true);
		// Width and side are fixed here, so a later setBehindWidth or setMode changes nothing,
		// unlike the library.
		addView(mMenu, new FrameLayout.LayoutParams(mBehindWidth, ViewGroup.LayoutParams.MATCH_PARENT,
				mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMenu != null && mMenu.getVisibility() == View.VISIBLE && ev.getAction() == MotionEvent.ACTION_DOWN
				&& (ev.getX() < mMenu.getLeft() || ev.getX() > mMenu.getRight())) {
			toggle();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void toggle() {
		mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
