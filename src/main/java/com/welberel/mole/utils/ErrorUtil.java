/*
 * Builds error JSON; e.g. ("500","fail") gives {"result":{"resultCode":"500","message":"fail"}},
 * with the code as a string.
 */
package com.welberel.mole.utils;

import com.google.gson.JsonObject;

public class ErrorUtil {

	/** 生成 ResponseMessage 能读取的错误结果 {"result":{"resultCode","message"}} */
	public static String errorJson(String code, String message) {
		JsonObject result = new JsonObject();
		result.addProperty("resultCode", code);
		result.addProperty("message", message);
		JsonObject obj = new JsonObject();
		obj.add("result", result);
		return obj.toString();
	}
}
