/*
 * Sizes the video view to whatever space its parent allows and ignores the video's own shape. Both
 * stored sizes stay 0, so getDefaultSize returns the spec size under EXACTLY or AT_MOST and 0
 * under UNSPECIFIED.
 */
package com.welberel.mole.widget.view;

import android.content.Context;
import android.widget.VideoView;

public class ViewVideo extends VideoView {
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	public ViewVideo(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
