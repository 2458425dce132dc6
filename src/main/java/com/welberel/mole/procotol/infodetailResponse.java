/*
 * Extends the login-style profile parse with a tags field; the getters read the parent's
 * PersonalDetailInfo result.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.bean.PersonalDetailInfo;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 我的资料（user/my）：object 与登录返回的用户信息相同，另有 tags（标签名）
 */
public class infodetailResponse extends RegisterResponse {

	private String tags;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// The parent parses first, so getResult is filled before tags is read from the same
		// object.
		super.parseBody(obj);
		if (obj != null && obj.containsKey("object")) {
			tags = (String) ((JSONObject) obj.get("object")).get("tags");
		}
	}

	private PersonalDetailInfo info() {
		// Falls back to a fresh PersonalDetailInfo so the getters never dereference null when no
		// result was parsed.
		return getResult() == null ? new PersonalDetailInfo() : getResult();
	}

	public String getAvatar() {
		return info().getAvatar();
	}

	public String getId() {
		return info().getId();
	}

	public String getNickname() {
		return info().getNickname();
	}

	public String getSex() {
		return info().getSex();
	}

	public String getMobile() {
		return info().getMobile();
	}

	public String getTags() {
		return tags;
	}
}
