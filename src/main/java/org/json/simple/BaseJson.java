/*
 * Parses JSON text with a new Gson into the generic type the TypeToken carries, keeping its type
 * arguments.
 */
package org.json.simple;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Fills beans from JSON text with Gson; the bean fields are named after the JSON keys.
 */
public class BaseJson {

	public static <T> T parser(TypeToken<T> token, String json) {
		return new Gson().fromJson(json, token.getType());
	}
}
