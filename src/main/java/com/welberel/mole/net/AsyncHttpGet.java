/*
 * Turns an AsyncHttpPost-style request into a GET. After the parent constructor has stored the url
 * and parameters, toQuery switches the client's method and moves the parameters into the URL.
 */
package com.welberel.mole.net;

import com.welberel.mole.common.Constants;
import com.welberel.mole.utils.RequestParameter;

import java.net.URLEncoder;
import java.util.List;

/**
 * GET 请求：单独的 parameterurl 替换地址，其余参数都拼成查询串，没有请求体
 */
public class AsyncHttpGet extends AsyncHttpPost {
	private static final long serialVersionUID = 5L;

	public AsyncHttpGet(ThreadCallBack callback, String url, List<RequestParameter> params,
			boolean isShowProgressDialog, String loadingDialogStr, boolean isHideCloseImage, int resultCode) {
		super(callback, url, params, isShowProgressDialog, loadingDialogStr, isHideCloseImage, resultCode);
		toQuery();
	}

	public AsyncHttpGet(ThreadCallBack callback, String url, List<RequestParameter> params,
			boolean isShowProgressDialog, int connectionTimeOut, int socketTimeOut) {
		super(callback, url, params, isShowProgressDialog, connectionTimeOut, socketTimeOut);
		toQuery();
	}

	public AsyncHttpGet(ThreadCallBack callback, String url, List<RequestParameter> params,
			boolean isShowProgressDialog, String loadingDialogStr, boolean isHideCloseImage,
			int connectionTimeOut, int socketTimeOut, int resultCode) {
		super(callback, url, params, isShowProgressDialog, loadingDialogStr, isHideCloseImage,
				connectionTimeOut, socketTimeOut, resultCode);
		toQuery();
	}

	/**
	 * The method is switched first so that it applies even when parameter is left alone. A null
	 * list, or one holding only "parameterurl", is kept for the parent. Anything else, including
	 * an empty list, is encoded and then nulled so that no body is sent.
	 */
	private void toQuery() {
		sendAs(httpClient, Constants.HTTP_GET);
		if (parameter == null || (parameter.size() == 1 && parameter.get(0).getName().equals("parameterurl"))) {
			return;
		}
		StringBuilder query = new StringBuilder();
		try {
			for (RequestParameter p : parameter) {
				// Integer parameters have a null text value, so the int is used instead; e.g.
				// ("page",2) and ("q","a b") give "?page=2&q=a+b".
				String value = p.getValue() != null ? p.getValue() : String.valueOf(p.getIntger());
				query.append(query.length() == 0 ? "?" : "&").append(p.getName()).append("=")
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		url += query;
		parameter = null;
	}
}
