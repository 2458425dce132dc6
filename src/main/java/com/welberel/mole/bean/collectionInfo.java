/*
 * Read-only serializable favorite record: favorite id, post id, creation time in milliseconds,
 * text and cover image address. It has no setters, so its fields keep their defaults unless they
 * are filled by deserialization or reflection.
 */
package com.welberel.mole.bean;

import java.io.Serializable;

/**
 * 收藏：fid 收藏id，pid 所在帖子id，createTime 毫秒，cover 封面图
 */
public class collectionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pid;
	private String fid;
	private long createTime;
	private String content;
	private String cover;

	public String getPid() {
		return pid;
	}

	public String getFid() {
		return fid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getCover() {
		return cover;
	}
}
