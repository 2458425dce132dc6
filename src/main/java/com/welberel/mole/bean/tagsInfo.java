/*
 * Serializable tag with an id, a name and an image address, a selection flag that starts as false,
 * and a locally held bitmap.
 */
package com.welberel.mole.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 标签（id、名称、图片）；flag 表示是否选中，btp 是本地的图片
 */
public class tagsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String tag;
	private String img;
	/**
	 * This is a boxed Boolean, so setFlag(null) is allowed and getFlag can then return null.
	 */
	private Boolean flag = false;
	/**
	 * Marked transient, so the bitmap is dropped on serialization and comes back as null.
	 */
	private transient Bitmap btp;

	public String getId() {
		return id;
	}

	public String getTag() {
		return tag;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public Boolean getFlag() {
		return flag;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	public Bitmap getBtp() {
		return btp;
	}

	public void setBtp(Bitmap btp) {
		this.btp = btp;
	}
}
