/*
 * Lets the scroll view take over a touch only while the drag is mostly vertical, so sideways
 * swipes stay with its children. Once a gesture moves further sideways than up or down, canScroll
 * stays false until the finger lifts.
 */
package com.welberel.mole.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 防止屏幕左右滚动时滚动滚动条
 * 
 */
public class ViewPagerScrollView extends ScrollView {
	private boolean canScroll = true;

	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());

	public ViewPagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Lifting the finger re-arms vertical scrolling for the next gesture. Because && stops
		// early, the detector sees an event only when ScrollView would intercept it.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	View.OnTouchListener mGestureListener;

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (canScroll) {
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			return canScroll;
		}
	}
}
