/*
 * Reads the update-check reply: parseBody copies the fields under "object" into strings, and the
 * getters return them. When "object" is absent, every field stays null.
 */
package com.welberel.mole.procotol;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 版本信息：version 是版本号（整数，与 versionCode 比较），versionNo 是显示的版本名，info 更新说明，
 * url 安装包地址，force 为 1 时强制更新
 */
public class AppInfoResponse extends ResponseMessage {

	private String version;
	private String versionNo;
	private String info;
	private String url;
	private String force;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if (obj != null && obj.containsKey("object")) {
			// A value under "object" that is not a JSON object throws ClassCastException out of
			// parseBody.
			JSONObject info = (JSONObject) obj.get("object");
			version = text(info.get("version"));
			versionNo = text(info.get("versionNo"));
			this.info = text(info.get("info"));
			url = text(info.get("url"));
			force = text(info.get("force"));
		}
	}

	/**
	 * Converts any JSON value to text, so a numeric version 12 becomes "12"; a missing key gives
	 * null.
	 */
	private String text(Object value) {
		return value == null ? null : value.toString();
	}

	public String getVersion() {
		return version;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public String getInfo() {
		return info;
	}

	public String getUrl() {
		return url;
	}

	public String getForce() {
		return force;
	}
}
