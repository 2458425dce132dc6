/*
 * Places its first child between two hidden tip TextViews. pullOf classifies each gesture once,
 * and onInterceptTouchEvent takes the gesture from the list as soon as it becomes a pull.
 * onTouchEvent then updates the tip; on release past mRefreshDistance it sets mRefreshing and
 * calls the listener. While mRefreshing is set no new pull starts, so the owner must call the
 * matching complete method after loading.
 */
package com.welberel.mole.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载：包住一个列表（ListView、GridView 等）。列表在顶部时下拉、在底部时上拉，
 * 拉过一段距离松手就通知监听者；刷新完成后调用 onHeaderRefreshComplete / onFooterRefreshComplete
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;

	private TextView mHeaderView;
	private TextView mFooterView;
	private View mTarget;
	/**
	 * Direction of the current gesture; reset on every press and release.
	 */
	private int mPull = PULL_NONE;
	private boolean mRefreshing;
	private float mLastY;
	private int mTouchSlop;
	/** 松手即刷新的拉动距离 */
	private int mRefreshDistance;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// 60dp in pixels, e.g. 120px at density 2.
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
		// Created after mTouchSlop is read, because the tips use it as vertical padding.
		mHeaderView = newTip();
		mFooterView = newTip();
	}

	private TextView newTip() {
		TextView tip = new TextView(getContext());
		tip.setGravity(Gravity.CENTER);
		tip.setPadding(0, mTouchSlop, 0, mTouchSlop);
		tip.setVisibility(GONE);
		return tip;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the tips are added, so the target is the child inflated from XML. The header
		// then goes to index 0 and the footer to the end.
		mTarget = getChildAt(0);
		if (mTarget != null) {
			// 列表占去头尾之外的高度，尾部提示才看得见
			mTarget.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 根据拉动方向和列表位置决定是下拉还是上拉 */
	private int pullOf(float dy) {
		// Moves shorter than the touch slop stay with the list. A side without a listener never
		// pulls, so the listener calls below never see null.
		if (mRefreshing || mTarget == null || Math.abs(dy) < mTouchSlop) {
			return PULL_NONE;
		}
		// canScrollVertically(-1) false means the list is at its top; canScrollVertically(1) false
		// means it is at its bottom.
		if (dy > 0 && mOnHeaderRefreshListener != null && !mTarget.canScrollVertically(-1)) {
			return PULL_HEADER;
		}
		if (dy < 0 && mOnFooterRefreshListener != null && !mTarget.canScrollVertically(1)) {
			return PULL_FOOTER;
		}
		return PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			mPull = pullOf(ev.getY() - mLastY);
			// Returning true takes the rest of the gesture from the list, so later events arrive
			// in onTouchEvent.
			return mPull != PULL_NONE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// mLastY is set only on a press, so dy is the total drag since the press, not the step
		// since the last event.
		float dy = event.getY() - mLastY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mPull = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPull == PULL_NONE) {
				// Decided once per gesture; a gesture that starts inside the slop is tried again
				// on later moves.
				mPull = pullOf(dy);
			}
			boolean far = Math.abs(dy) >= mRefreshDistance;
			if (mPull == PULL_HEADER) {
				showTip(mHeaderView, far ? "松开后刷新" : "下拉刷新");
			} else if (mPull == PULL_FOOTER) {
				showTip(mFooterView, far ? "松开后加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real release past the threshold starts a refresh. A cancel or a short pull
			// only hides the tips, and a refresh in progress keeps its tip showing.
			boolean release = event.getAction() == MotionEvent.ACTION_UP && Math.abs(dy) >= mRefreshDistance;
			if (mPull == PULL_HEADER && release) {
				mRefreshing = true;
				showTip(mHeaderView, "正在刷新...");
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mPull == PULL_FOOTER && release) {
				mRefreshing = true;
				showTip(mFooterView, "正在加载...");
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else if (!mRefreshing) {
				mHeaderView.setVisibility(GONE);
				mFooterView.setVisibility(GONE);
			}
			mPull = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void showTip(TextView tip, String text) {
		tip.setText(text);
		tip.setVisibility(VISIBLE);
	}

	/** 下拉刷新结束 */
	public void onHeaderRefreshComplete() {
		// Clears the flag so new pulls are accepted again.
		mRefreshing = false;
		mHeaderView.setVisibility(GONE);
	}

	/** 上拉加载结束 */
	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mFooterView.setVisibility(GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/** 下拉刷新监听 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载监听 */
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
