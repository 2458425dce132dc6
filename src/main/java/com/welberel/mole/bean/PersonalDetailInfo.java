/*
 * Serializable user profile kept entirely as strings. A fixed serialVersionUID keeps stored copies
 * readable as long as the fields stay compatible. lastLoginTime, birthday, cid and device can be
 * set but not read back here.
 */
package com.welberel.mole.bean;

import java.io.Serializable;

/**
 * 登录或注册后服务器返回的用户信息
 */
public class PersonalDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sex;
	private String lastLoginTime;
	private String createTime;
	/**
	 * Held as a string here, while pinglunlistInfo holds its cloud value as an int.
	 */
	private String cloud;
	private String birthday;
	private String mobile;
	private String avatar;
	private String token;
	private String cid;
	private String device;
	private String nickname;
	private String id;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCloud() {
		return cloud;
	}

	public void setCloud(String cloud) {
		this.cloud = cloud;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
