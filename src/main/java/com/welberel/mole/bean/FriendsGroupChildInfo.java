/*
 * Serializable member of a friend group, holding the member's id, avatar address and nickname for
 * the group member grid.
 */
package com.welberel.mole.bean;

import java.io.Serializable;

/**
 * 分组成员，id 为成员的用户 id
 */
public class FriendsGroupChildInfo implements Serializable {
	private String id;
	private String uid;
	private String avatar;
	private String nickname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * uid can be set but has no getter here.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
