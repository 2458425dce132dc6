/*
 * Wraps one private SharedPreferences file named at construction. Strings are stored directly.
 * Objects are Java-serialized, Base64-encoded and stored as strings under their keys, and
 * getObject and getBitmapObject reverse that through getBytes.
 */
package com.welberel.mole.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 读写一个 SharedPreferences 文件；对象以序列化后的 Base64 文本保存
 */
public class PreferencesUtils {
	private SharedPreferences preferences;

	public PreferencesUtils(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so the value is saved by the time this returns.
		preferences.edit().putString(key, value).commit();
	}

	/** 保存一个可序列化对象，null 清除 */
	public void putObject(String key, Object object) {
		if (object == null) {
			// Passing null removes the key, so a later getObject returns null.
			preferences.edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Object getObject(String key) {
		byte[] bytes = getBytes(key);
		if (bytes == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 读取以 Base64 文本保存的图片 */
	public Bitmap getBitmapObject(String key) {
		byte[] bytes = getBytes(key);
		// The bytes must be an encoded image, and BitmapFactory returns null when they cannot be
		// decoded.
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private byte[] getBytes(String key) {
		String text = getString(key, null);
		return text == null ? null : Base64.decode(text, Base64.DEFAULT);
	}
}
