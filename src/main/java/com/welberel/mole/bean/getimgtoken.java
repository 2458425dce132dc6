/*
 * Serializable pair of an upload space name and an upload credential, both plain strings with
 * getters and setters.
 */
package com.welberel.mole.bean;

import java.io.Serializable;

/**
 * 上传图片用的空间名和凭证
 */
public class getimgtoken implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bucket;
	private String token;

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
