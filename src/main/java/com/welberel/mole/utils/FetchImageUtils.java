/*
 * Wraps the gallery and camera intents for one Activity. Each pick call stores the callback and
 * starts an activity with its own request code. The Activity must forward its onActivityResult
 * here, where the code decides how the image is read. Only the most recent callback is kept.
 */
package com.welberel.mole.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * 从相册选图或拍照，结果在 onActivityResult 里交给回调
 */
public class FetchImageUtils {
	/** 请求码不能用 1：调用者用 1 接收标签页的结果 */
	private static final int REQUEST_GALLERY = 3021;
	private static final int REQUEST_CAMERA = 3023;

	private Activity activity;
	private OnPickFinishedCallback callback;

	public interface OnPickFinishedCallback {
		void onPickSuccessed(Bitmap bm);

		void onPickFailed();
	}

	public FetchImageUtils(Activity activity) {
		this.activity = activity;
	}

	public void doPickPhotoFromGallery(OnPickFinishedCallback callback) {
		this.callback = callback;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	public void doTakePhoto(OnPickFinishedCallback callback) {
		this.callback = callback;
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and other request codes return without calling either callback.
		if (callback == null || resultCode != Activity.RESULT_OK
				|| (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA)) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			// The camera intent has no output file, so the picture comes back as a bitmap in the
			// "data" extra; if it is missing, failure is reported.
			Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
			if (photo != null) {
				callback.onPickSuccessed(photo);
			} else {
				callback.onPickFailed();
			}
			return;
		}
		Bitmap bitmap = null;
		try {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed gallery read reaches onPickSuccessed with a null bitmap, so callers must check
		// it.
		callback.onPickSuccessed(bitmap);
	}
}
