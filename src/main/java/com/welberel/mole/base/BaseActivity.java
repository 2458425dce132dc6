/*
 * Base class for all screens. onCreate sets up the shared helpers (a "config" preferences file,
 * plus an image manager and a tag factory with a default placeholder) and adds the screen to
 * Constants.activityList. onDestroy removes it again, which is what lets MoleApplication.exit
 * reach every open screen. Subclasses call initProcedure after setContentView; it runs the four
 * abstract steps in a fixed order, so views are found before listeners and values are set. HTTP
 * requests are sent on DefaultThreadPool.
 */
package com.welberel.mole.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.welberel.mole.R;
import com.welberel.mole.common.Constants;
import com.welberel.mole.common.PreferencesUtils;
import com.welberel.mole.net.AsyncHttpDelete;
import com.welberel.mole.net.AsyncHttpGet;
import com.welberel.mole.net.AsyncHttpPost;
import com.welberel.mole.net.AsyncHttpPut;
import com.welberel.mole.net.BaseRequest;
import com.welberel.mole.net.DefaultThreadPool;
import com.welberel.mole.net.ThreadCallBack;
import com.welberel.mole.util.CommonUtil;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.util.StringUtil;
import com.welberel.mole.utils.NetworkUtil;
import com.welberel.mole.utils.RequestParameter;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.LoaderSettings;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.util.List;

/**
 * 所有界面的基类：子类在 setContentView 之后调用 initProcedure，依次执行 init、initView、initListener、initValue
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, ThreadCallBack {
	private static final long serialVersionUID = 1L;

	protected BaseActivity context;
	protected PreferencesUtils preferencesUtils;
	public ImageManager imageManager;
	public ImageTagFactory imageTagFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		preferencesUtils = new PreferencesUtils(this, "config");
		// These helpers are created here, so a subclass must call super.onCreate before it calls
		// loadImage.
		imageManager = new ImageManager(this, new LoaderSettings.SettingsBuilder().build(this));
		imageTagFactory = ImageTagFactory.newInstance(this, R.drawable.default_img);
		Constants.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		Constants.activityList.remove(this);
		super.onDestroy();
	}

	public abstract void init();

	public abstract void initView();

	public abstract void initListener();

	public abstract void initValue();

	protected void initProcedure() {
		init();
		initView();
		initListener();
		initValue();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCallbackFromThread(String resultJson) {
	}

	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		// By default this only logs the result code and response, and subclasses override it to
		// act on the result.
		LogUtil.d(getClass().getSimpleName(), resultCode + " " + resultJson);
	}

	public void showToast(String pMessage) {
		// A null or empty message falls back to Constants.ERROR_MESSAGE.
		Toast.makeText(this, StringUtil.isEmpty(pMessage) ? Constants.ERROR_MESSAGE : pMessage, Toast.LENGTH_LONG).show();
	}

	protected void launchActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * Starts cls from the given activity and adds param as extras when it is not null.
	 */
	protected void launchActivity(Activity from, Class<?> cls, Bundle param) {
		Intent intent = new Intent(from, cls);
		if (param != null) {
			intent.putExtras(param);
		}
		from.startActivity(intent);
	}

	protected void loadImage(ImageView imageView, String url) {
		// Only addresses that contain "http" go to the loader, which receives the address in the
		// view's tag.
		if (imageView != null && StringUtil.isNotEmpty(url) && url.contains("http")) {
			imageView.setTag(imageTagFactory.build(url, this));
			imageManager.getLoader().load(imageView);
		} else {
			LogUtil.d("loadImage", "ImageView or Url is null");
		}
	}

	protected int getAppVersion() {
		return CommonUtil.getVersionCode(this);
	}

	/** 当前版本是否第一次打开 */
	protected boolean isFirstOpenOfVersion() {
		// A stored value of null, meaning nothing was ever saved, never equals the current code,
		// so the first launch returns true. Once saveOpenedVersion stores "12", this returns false
		// until the version code changes.
		return !String.valueOf(getAppVersion()).equals(preferencesUtils.getString(Constants.APP_FIRST_ENTER_FLAG, null));
	}

	protected void saveOpenedVersion() {
		preferencesUtils.putString(Constants.APP_FIRST_ENTER_FLAG, String.valueOf(getAppVersion()));
	}

	/**
	 * 网络请求：POST、GET、DELETE，其余方法都按 PUT 发送；要显示加载框而没有网络时不发送
	 */
	public void startHttpRequst(String requestType, String url, List<RequestParameter> parameter,
			boolean isShowLoadingDialog, String loadingDialogContent, boolean isHideCloseBtn,
			int connectTimeout, int readTimeout, int resultCode) {
		// Without a network the request is dropped only when a loading dialog was requested.
		// Without a dialog the request is still sent.
		if (isShowLoadingDialog && !NetworkUtil.isNetworkConnected(this)) {
			return;
		}
		// parameter must not be null, and every name and value is logged.
		for (RequestParameter requestParameter : parameter) {
			LogUtil.d("requestParameter", requestParameter.getName() + "=" + requestParameter.getValue());
		}
		BaseRequest httpRequest;
		// The method is matched ignoring case, so "post" counts as POST. Any other value,
		// including null, is sent as PUT.
		if ("POST".equalsIgnoreCase(requestType)) {
			httpRequest = new AsyncHttpPost(this, url, parameter, isShowLoadingDialog, loadingDialogContent,
					isHideCloseBtn, connectTimeout, readTimeout, resultCode);
		} else if ("GET".equalsIgnoreCase(requestType)) {
			httpRequest = new AsyncHttpGet(this, url, parameter, isShowLoadingDialog, loadingDialogContent,
					isHideCloseBtn, connectTimeout, readTimeout, resultCode);
		} else if ("DELETE".equalsIgnoreCase(requestType)) {
			httpRequest = new AsyncHttpDelete(this, url, parameter, isShowLoadingDialog, loadingDialogContent,
					isHideCloseBtn, connectTimeout, readTimeout, resultCode);
		} else {
			httpRequest = new AsyncHttpPut(this, url, parameter, isShowLoadingDialog, loadingDialogContent,
					isHideCloseBtn, connectTimeout, readTimeout, resultCode);
		}
		// The request is handed to the shared pool, and this method returns without waiting for
		// it.
		DefaultThreadPool.getInstance().execute(httpRequest);
	}
}
