/*
 * ListView with a built-in "查看更多" footer and a pull-down check on release for refresh. Each of the
 * two actions is guarded by its own flag, which the owner clears with stopRefresh or stopLoadMore.
 */
package com.welberel.mole.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 评论列表：在顶部继续下拉后松手刷新（onRefresh），点底部的“查看更多”加载更多（onLoadMore）
 */
public class MsgListView extends ListView {
	private IXListViewListener mListener;
	private TextView mFooterView;
	private boolean mPullRefreshing, mPullLoading;
	private float mDownY;

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, 24, 0, 24);
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Taps while a load is pending are ignored, so onLoadMore fires once until
				// stopLoadMore resets the flag and the text.
				if (!mPullLoading && mListener != null) {
					mPullLoading = true;
					mFooterView.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
		// Added in the constructor, before any adapter is set.
		addFooterView(mFooterView);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText("查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Records where the press started, in screen coordinates; the release is measured
			// against it.
			mDownY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && getFirstVisiblePosition() == 0
				&& ev.getRawY() - mDownY > 60 * getResources().getDisplayMetrics().density
				&& !mPullRefreshing && mListener != null) {
			// Fires when the finger lifts with item 0 visible after more than 60dp of downward
			// travel, e.g. 180px at density 3, and no refresh is pending.
			mPullRefreshing = true;
			mListener.onRefresh();
		}
		// The event is always passed on, so normal scrolling still works.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
