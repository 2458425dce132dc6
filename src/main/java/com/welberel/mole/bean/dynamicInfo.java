/*
 * Read-only serializable post summary: post id, author uid, creation time in milliseconds, text,
 * cover address and an int type. It has no setters, so its fields keep their defaults (null or 0)
 * unless they are filled by deserialization or reflection.
 */
package com.welberel.mole.bean;

import java.io.Serializable;

/**
 * 动态（一条帖子）：pid 帖子id，uid 发帖人，createTime 毫秒，cover 封面图，type 1求助 2显摆 其它吐槽
 */
public class dynamicInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pid;
	private String uid;
	private long createTime;
	private String content;
	private String cover;
	private int type;

	public String getPid() {
		return pid;
	}

	public String getUid() {
		return uid;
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

	public int getType() {
		return type;
	}
}
