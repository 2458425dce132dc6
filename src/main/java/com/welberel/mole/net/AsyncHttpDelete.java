/*
 * Sends a request built exactly as AsyncHttpPost builds it, but with the DELETE method. Each
 * constructor first forwards every argument to the matching parent constructor. It then registers
 * a method-rewriting interceptor on the inherited httpClient through BaseRequest.sendAs.
 */
package com.welberel.mole.net;

import com.welberel.mole.common.Constants;
import com.welberel.mole.utils.RequestParameter;

import java.util.List;

/**
 * 与 AsyncHttpPost 相同的地址和 JSON 请求体，以 DELETE 发出
 */
public class AsyncHttpDelete extends AsyncHttpPost {
	private static final long serialVersionUID = 4L;

	public AsyncHttpDelete(ThreadCallBack callback, String url, List<RequestParameter> params,
			boolean isShowProgressDialog, String loadingDialogStr, boolean isHideCloseImage, int resultCode) {
		super(callback, url, params, isShowProgressDialog, loadingDialogStr, isHideCloseImage, resultCode);
		// The interceptor is added after super returns, so the parent's client is already in
		// place. It swaps the method only when the request executes, so the url and body stay as
		// the parent set them.
		sendAs(httpClient, Constants.HTTP_DELETE);
	}

	public AsyncHttpDelete(ThreadCallBack callback, String url, List<RequestParameter> params,
			boolean isShowProgressDialog, int connectionTimeOut, int socketTimeOut) {
		super(callback, url, params, isShowProgressDialog, connectionTimeOut, socketTimeOut);
		sendAs(httpClient, Constants.HTTP_DELETE);
	}

	public AsyncHttpDelete(ThreadCallBack callback, String url, List<RequestParameter> params,
			boolean isShowProgressDialog, String loadingDialogStr, boolean isHideCloseImage,
			int connectionTimeOut, int socketTimeOut, int resultCode) {
		super(callback, url, params, isShowProgressDialog, loadingDialogStr, isHideCloseImage,
				connectionTimeOut, socketTimeOut, resultCode);
		sendAs(httpClient, Constants.HTTP_DELETE);
	}
}
