/*
 * Keeps one process-wide cookie map, filled from Set-Cookie headers and kept in insertion order.
 */
package com.welberel.mole.net;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 记录服务器通过 Set-Cookie 下发的 cookie
 */
public class HttpManager {

	public static final Map<String, String> cookies = new LinkedHashMap<String, String>();

	public static void saveCookies(HttpResponse response) {
		for (Header header : response.getHeaders("Set-Cookie")) {
			// Only name=value is kept: "sid=abc; Path=/" stores sid → abc, and a later header with
			// the same name replaces it.
			String cookie = header.getValue().split(";")[0];
			int eq = cookie.indexOf('=');
			if (eq > 0) {
				synchronized (cookies) {
					cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
				}
			}
		}
	}
}
