/*
 * Logs a user in with mobile number and password and stores the session for the rest of the app.
 * onCreate records the screen size and restores the saved account and password into the fields
 * found by initView. It also clears the password whenever the account field is emptied. Tapping
 * login checks both fields, encrypts the password and posts it under request code 1.
 * onCallBackFromThread then enables push, binds the user id as push alias, saves user info,
 * credentials and token to preferences and Constants, and opens the main tab screen.
 */
package com.welberel.mole.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberel.mole.MoleApplication;
import com.welberel.mole.Myutils.AesCbcPKCS5Padding;
import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.PersonalDetailInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.RegisterResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.RequestParameter;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

// 用户登录界面
public class LoginActivity extends BaseActivity {
	ImageView mTopImage;
	TextView mTitle;
	ImageView mLeft;
	EditText mLoginAccount;
	EditText mLoginPassword;
	TextView mForgetPassword;
	TextView mRegisterAccount;
	Button mLoginBtn;
	private final int REQUEST_LOGIN_KEY = 1;
	String loginAccount;
	String loginPassword;
	private String loginAccountid;
	private String password;
	private boolean rememberkey;
	public static final String LOGIN_ACTION = "com.way.action.LOGIN";

	private static final int LOGIN_OUT_TIME = 0;

	private boolean passworld = false;
	private boolean flag;

	@Override
	protected void onDestroy() {
		onDestroy1();
		super.onDestroy();
	}

	protected void onDestroy1() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen size is kept in Constants statics, where later code can read it without its own
		// display lookup.
		Constants.SCREEN_WIDTH = metric.widthPixels; // 屏幕宽度（像素）
		Constants.SCREEN_HEIGHT = metric.heightPixels; // 屏幕高度（像素）
		MoleApplication.getInstance().exit(this, flag);

		// 只记录令牌是否存在，不输出令牌本身
		LogUtil.i("moledev", "PREFERENSE_REMEMBER_TOKEN"
				+ (preferencesUtils.getString("remember_token", null) != null));
		LogUtil.i("moledev", "PREFERENSE_REMEMBER_UKEY"
				+ preferencesUtils.getString("remember_ukey", null));
		initProcedure();
		// The account and password views are assigned in initView, which is why they are filled
		// only after initProcedure; each defaults to empty when nothing was saved.
		mLoginAccount.setText(preferencesUtils.getString(
				"account", ""));
		if (!passworld) {
			mLoginPassword
					.setText(preferencesUtils.getString(
							"password", ""));
		}

		mLoginAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 帐号清空时同时清空密码
				String account = mLoginAccount.getText().toString().trim();
				// Because the text is trimmed, an account of only spaces counts as empty and also
				// clears the password.
				if (account == null || account.length() <= 0) {
					mLoginPassword.setText("");
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void init() {
		PersonalDetailInfo object = (PersonalDetailInfo) preferencesUtils
				.getObject("user_info");
		mLeft = (ImageView) findViewById(R.id.title_bar_back);
		mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText("登录");
	}

	@Override
	public void initView() {
		mLoginAccount = (EditText) findViewById(R.id.login_account_input_et);// 用户名EditText
		mLoginPassword = (EditText) findViewById(R.id.login_password_input_et);// 密码EditText
		mForgetPassword = (TextView) findViewById(R.id.login_forget_pwd_text);// 忘记密码
		mRegisterAccount = (TextView) findViewById(R.id.register_account);// 注册账号
		mLoginBtn = (Button) findViewById(R.id.login_button);// 登录按钮
	}

	@Override
	public void initListener() {
		mForgetPassword.setOnClickListener(this);
		mRegisterAccount.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		// mLeft is looked up in init, so this line relies on init having run before initListener.
		mLeft.setOnClickListener(this);
	}

	@Override
	public void initValue() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		// 查询登录用户
		case R.id.login_button:

			loginAccount = mLoginAccount.getText().toString().trim();// 帐号
			// Trimming means a password of only spaces fails the empty check below and shows the
			// password tip.
			loginPassword = mLoginPassword.getText().toString().trim();// 密码
			// 检查帐号是否为空
			if (TextUtils.isEmpty(loginAccount)) {
				showToast(getResources().getString(R.string.input_account_tips));
				break;
			}
			// 检查密码是否为空
			if (TextUtils.isEmpty(loginPassword)) {
				showToast(getResources()
						.getString(R.string.input_password_tips));
				break;
			}

			List<RequestParameter> parameter = new ArrayList<RequestParameter>();
			try {
				// Only the encrypted form goes into the password parameter, while loginPassword
				// keeps the typed text for saving after a successful login.
				password = AesCbcPKCS5Padding.encrypt(loginPassword,
						"AES_KEY_16_BYTES", "AES_IV_16_BYTES_");
			} catch (Exception e) {
				e.printStackTrace();
			}

			parameter.add(new RequestParameter("password", password));
			parameter.add(new RequestParameter("mobile", loginAccount));
			// Request code 1 is the value onCallBackFromThread switches on to parse a login reply.
			startHttpRequst(
					"POST",
					"http://api.service.example:58080/thething/user/login",
					parameter, true, Constants.LOADING_CONTENTS, true, 10000,
					10000, 1);

			break;
		// 跳到注册账号
		case R.id.register_account:
			launchActivity(UserRegisterActivity.class);
			break;
		// 跳转到忘记密码界面
		case R.id.login_forget_pwd_text:
			launchActivity(FindLoginPasswordActivity.class);

			break;
		}
	}

	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		super.onCallBackFromThread(resultJson, resultCode);
		try {

			// An empty reply is ignored, so no toast is shown and the user stays on this screen.
			if (!TextUtils.isEmpty(resultJson)) {
				switch (resultCode) {
				case 1:
					RegisterResponse response = new RegisterResponse();
					response.parseResponse(resultJson);
					if (response.getStatus() == 200) {
						PersonalDetailInfo personal = response.getResult();
						PushManager.getInstance().turnOnPush(
								getApplicationContext());
						// The user id becomes the push alias, so pushes addressed to that id reach
						// this device; the bind result is only logged.
						boolean bindAlias = PushManager.getInstance()
								.bindAlias(getApplicationContext(),
										personal.getId());

						LogUtil.i("moledev", "==第三方回执接口调用===" + bindAlias
								+ personal.getId());

						// These values are what onCreate restores on the next start: account and
						// password refill the inputs, and the token and id keep the logged-in
						// state.
						preferencesUtils.putObject(
								"user_info", personal);
						preferencesUtils.putString(
								"account", loginAccount);
						preferencesUtils.putString(
								"user_name",
								personal.getId());
						preferencesUtils.putString(
								"password", loginPassword);
						preferencesUtils.putString(
								"remember_token",
								personal.getToken());
						preferencesUtils.putString(
								"remember_ukey",
								personal.getId());
						// Copying token and id into Constants makes them available in memory
						// without reading preferences again.
						Constants.PREFERENSE__TOKEN = personal.getToken();
						Constants.PREFERENSE__UKEY = personal.getId();

						launchActivity(TabHostActivity2.class);
						finish();
					} else {
						// On any non-200 status the server message is toasted and the inputs are
						// kept for another try.
						showToast(response.getMessage());
					}

					break;
				}

			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onCallbackFromThread(String resultJson) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends this activity and then the whole process; returning false means the key event
		// is not handled further here.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			System.exit(0);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
