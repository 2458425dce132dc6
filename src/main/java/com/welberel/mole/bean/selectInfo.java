/*
 * Serializable candidate answer. Only status has a setter, so the client can turn an entry into a
 * section heading (1 or 3) while the other fields stay as received.
 */
package com.welberel.mole.bean;

import java.io.Serializable;

/**
 * 可选为答案的评论；status 1、3 是列表里“云朋友的建议”、“朋友的建议”的分组标题
 */
public class selectInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int status;
	private String commentId;
	private String createTime;
	private String content;
	private String nickname;
	private String avatar;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getNikcname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
