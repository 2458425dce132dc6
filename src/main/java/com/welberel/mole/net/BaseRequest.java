/*
 * Shared base for asynchronous requests: it holds the target url, the request object and the
 * timeouts, and is Runnable so subclasses supply the work in run. The request is transient, so a
 * deserialized instance has it null.
 */
package com.welberel.mole.net;

import com.welberel.mole.common.Constants;

import java.io.Serializable;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.protocol.HttpContext;

/**
 * 一次网络请求的公共部分：地址、请求对象和超时
 */
public class BaseRequest implements Runnable, Serializable {
	private static final long serialVersionUID = 1L;

	protected String url;
	protected transient HttpRequestBase request;
	protected int connectTimeout = Constants.CONNECTION_SHORT_TIMEOUT;
	protected int readTimeout = Constants.READ_SHORT_TIMEOUT;

	@Override
	public void run() {
	}

	/**
	 * 让 client 把 AsyncHttpPost 组好的地址和请求体以另一种方法（GET、PUT、DELETE）发出
	 */
	static void sendAs(DefaultHttpClient client, final String method) {
		// Each call adds one more interceptor that runs on every request this client sends. The
		// cast relies on DefaultHttpClient passing its requests wrapped in RequestWrapper.
		client.addRequestInterceptor(new HttpRequestInterceptor() {
			@Override
			public void process(HttpRequest request, HttpContext context) {
				((RequestWrapper) request).setMethod(method);
			}
		});
	}
}
