/*
 * Read-only serializable comment. type and fixed are strings while cloud is an int, so callers
 * must compare them differently. For type "2" the comment field holds an image address, and for
 * type "3" the favorite card holds the content.
 */
package com.welberel.mole.bean;

import java.io.Serializable;

/**
 * 评论：type 1 文字，2 图片（comment 为图片地址），3 收藏卡片（favorite）；cloud 1 为云朋友，fixed 1 为已选为答案
 */
public class pinglunlistInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String uid;
	private long createTime;
	private String avatar;
	private int cloud;
	private String comment;
	private String fixed;
	private String type;
	private String replyUser;
	private String nickname;
	private favoriteInfo favorite;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getCloud() {
		return cloud;
	}

	public String getComment() {
		return comment;
	}

	public String getFixed() {
		return fixed;
	}

	public String getType() {
		return type;
	}

	public String getReplyUser() {
		return replyUser;
	}

	public String getNickname() {
		return nickname;
	}

	public favoriteInfo getFavorite() {
		return favorite;
	}

	/**
	 * 评论里的收藏卡片：imgs 一张图片地址
	 */
	public static class favoriteInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;
		private String imgs;
		private String brand;
		private String model;
		private String content;

		public String getId() {
			return id;
		}

		public String getImgs() {
			return imgs;
		}

		public String getBrand() {
			return brand;
		}

		public String getModel() {
			return model;
		}

		public String getContent() {
			return content;
		}
	}
}
