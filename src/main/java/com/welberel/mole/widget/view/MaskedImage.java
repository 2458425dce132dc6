/*
 * Abstract ImageView that draws its drawable through a mask bitmap supplied by subclasses in
 * createMask. The mask is created lazily and recreated after it is recycled.
 */
package com.welberel.mole.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 按子类给出的遮罩图形显示图片：图片只留下遮罩不透明的部分；遮罩为 null 时原样显示
 */
public abstract class MaskedImage extends ImageView {

	private Bitmap mask;
	private Paint paint;

	public MaskedImage(Context context) {
		super(context);
	}

	public abstract Bitmap createMask();

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		if (mask == null || mask.isRecycled()) {
			mask = createMask();
		}
		if (mask == null) {
			super.onDraw(canvas);
			return;
		}
		if (paint == null) {
			paint = new Paint();
			paint.setFilterBitmap(false);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		}
		// The offscreen layer confines DST_IN to this image: image pixels are kept only where the
		// mask is opaque, and what lies behind the view is untouched.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		// The drawable is stretched to the full view while the mask is drawn unscaled at 0,0, so
		// the mask should match the view size.
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.draw(canvas);
		canvas.drawBitmap(mask, 0, 0, paint);
		canvas.restoreToCount(layer);
	}
}
