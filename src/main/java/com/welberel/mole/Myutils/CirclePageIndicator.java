/*
 * Draws one dot per page of a ViewPager and shows the current page in dark gray. setViewPager must
 * be called first because it registers this view as the pager's page-change listener. From then on
 * onPageSelected keeps mCurrentPage in step and redraws, and all three page callbacks are passed
 * on to the listener set through setOnPageChangeListener.
 */
package com.welberel.mole.Myutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码：每页一个圆点，当前页实心
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private ViewPager mViewPager;
	/**
	 * Receives every page callback after this view has handled it, and may be null.
	 */
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		float radius = 3 * getResources().getDisplayMetrics().density;
		// Dot centres are 4 radii apart. At density 2 the radius is 6, so with 3 pages and a width
		// of 200, left is (200 - 66) / 2 + 6 = 73 and the centres fall at 73, 97 and 121.
		float left = (getWidth() - (count * 4 - 1) * radius) / 2 + radius;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrentPage ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(left + i * 4 * radius, getHeight() / 2f, radius, mPaint);
		}
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	public void setCurrentItem(int item) {
		// Throws if setViewPager has not been called yet, because mViewPager is still null.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
