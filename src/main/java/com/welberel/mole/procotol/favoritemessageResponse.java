/*
 * Parses a favorite's detail reply, storing the shared fields through detailResponse setters and
 * keeping only source here.
 */
package com.welberel.mole.procotol;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 收藏详情：object 里的 imgs、createTime、tags、content 放进 detailResponse 的同名字段，source（来源）是收藏自己的
 */
public class favoritemessageResponse extends detailResponse {

	private String source;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if (obj != null && obj.containsKey("object")) {
			try {
				JSONObject info = (JSONObject) obj.get("object");
				// Each value is joined to "", so a missing key yields the text "null". A value of
				// the wrong type throws, and the catch keeps whatever was set before it.
				setCreateTime("" + (Long) info.get("createTime"));
				setTags("" + (String) info.get("tags"));
				setContent("" + (String) info.get("content"));
				source = "" + (String) info.get("source");
				JSONArray imgs = (JSONArray) info.get("imgs");
				if (imgs != null) {
					// Copies the JSON array into a String[] of the same length; without imgs, the
					// images are left untouched.
					String[] urls = new String[imgs.size()];
					for (int i = 0; i < urls.length; i++) {
						urls[i] = (String) imgs.get(i);
					}
					setImgs(urls);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getSource() {
		return source;
	}
}
