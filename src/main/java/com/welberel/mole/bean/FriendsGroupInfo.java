/*
 * Serializable friend group with a read-only id and name and a checked flag that the client can
 * change.
 */
package com.welberel.mole.bean;

import java.io.Serializable;

/**
 * 好友分组；checked 只在客户端选择分组时使用
 */
public class FriendsGroupInfo implements Serializable {
	private String id;
	private String name;
	private boolean checked;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
