/*
 * Serializable post in the goods list. Every scalar field, including counts and flags, is a
 * string, so callers compare against text such as "1" rather than numbers. Only praised and
 * favorited have setters, which lets the client change the like and favorite state locally.
 */
package com.welberel.mole.bean;

import java.io.Serializable;

/**
 * 识货列表的一条帖子：type 1求助 2显摆 其它吐槽；fixed 1已解决；praised、favorited 1表示我已点赞、已收藏；
 * anwser、anwserContent 是被采纳的回答人和回答
 */
public class shihuolistInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String uid;
	private String createTime;
	private String nickname;
	private String commentCount;
	private String tags;
	private String anwser;
	private String anwserContent;
	private String content;
	private String avatar;
	private String type;
	private String fixed;
	private String praised;
	private String favorited;
	/**
	 * The getter returns this array itself, so changes a caller makes to it show up in this
	 * object.
	 */
	private String[] imgs;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getTags() {
		return tags;
	}

	public String getAnwser() {
		return anwser;
	}

	public String getAnwserContent() {
		return anwserContent;
	}

	public String getContent() {
		return content;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getType() {
		return type;
	}

	public String getFixed() {
		return fixed;
	}

	public String getPraised() {
		return praised;
	}

	public void setPraised(String praised) {
		this.praised = praised;
	}

	public String getFavorited() {
		return favorited;
	}

	public void setFavorited(String favorited) {
		this.favorited = favorited;
	}

	public String[] getImgs() {
		return imgs;
	}
}
