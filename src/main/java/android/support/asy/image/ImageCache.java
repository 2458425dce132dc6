/*
 * Returns a named subdirectory of the external cache directory when external storage is mounted
 * and that directory exists, otherwise of the internal cache directory, and creates it when
 * needed.
 */
package android.support.asy.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 图片的磁盘缓存目录
 */
public class ImageCache {

	/** 外部存储可用时取外部缓存目录，否则取应用缓存目录；目录不存在时创建 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cache = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File dir = new File(cache, uniqueName);
		dir.mkdirs();
		return dir;
	}
}
