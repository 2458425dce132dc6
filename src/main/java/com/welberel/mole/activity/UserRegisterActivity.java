/*
 * Registers a new account with a phone number, an SMS code and a password. The verify tap checks
 * the phone, starts GetVerifyTimer on a new thread and requests a code with request code 1. Only a
 * successful code 1 reply sets isGetVerifyed, which register() needs before it sends. register()
 * checks its inputs in order, then posts them with the password encrypted, under code 2. Success
 * stores the session in preferences and in the static Constants fields, binds a push alias and
 * moves on to SettingUserpicActivity. The timer thread never touches views: it posts messages to
 * handler, which updates the verify button.
 */
package com.welberel.mole.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberel.mole.Myutils.AesCbcPKCS5Padding;
import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.PersonalDetailInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.RegisterResponse;
import com.welberel.mole.utils.FormatCheckUtil;
import com.welberel.mole.utils.RequestParameter;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册页面
 */

public class UserRegisterActivity extends BaseActivity {
    private TextView mRight;
    private TextView mTitle;
    private ImageView mLeft;
    private EditText login_account, login_yanzhen, login_password;
    private TextView account_yangzheng;
    private Button login_button;
    private LinearLayout xieyi_ll;
    private TextView remember_checkbox;
    /**
     * One runnable instance, reused: each verify tap starts a new thread running it. It reads
     * startGetVerifySecond, so that field must be set before the thread starts.
     */
    private GetVerifyTimer mTimerRunable = new GetVerifyTimer();
    /**
     * Agreement toggle. It starts as accepted, and register() refuses to send while it is false.
     */
    private boolean remember = true;
    private String mPhone;
    private String captcha, loginpassword;
    private PersonalDetailInfo info;
    private boolean flag = false;
    /**
     * Set only by a successful code 1 reply and never reset, so one code request allows any number
     * of register attempts.
     */
    private boolean isGetVerifyed = false;
    /**
     * Wall-clock time in whole seconds when verify was tapped. The timer measures its 60-second
     * window from this value.
     */
    private long startGetVerifySecond;
    /**
     * Holds the encrypted password sent to the server. The plain trimmed text stays in
     * loginpassword.
     */
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        initProcedure();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void init() {
        mTitle = (TextView) findViewById(R.id.title_text);
        mTitle.setText("注册");
        mLeft = (ImageView) findViewById(R.id.title_bar_back);
        mRight = (TextView) findViewById(R.id.title_bar_right_btn);
    }

    @Override
    public void initView() {
        login_account = (EditText) findViewById(R.id.login_account_input_et);
        account_yangzheng = (TextView) findViewById(R.id.account_yangzheng);
        login_yanzhen = (EditText) findViewById(R.id.login_yanzhen_input_et);
        login_password = (EditText) findViewById(R.id.login_password_input_et);
        login_button = (Button) findViewById(R.id.login_button);
        xieyi_ll = (LinearLayout) findViewById(R.id.xieyi_ll);
        remember_checkbox = (TextView) findViewById(R.id.remember_checkbox);
    }

    @Override
    public void initListener() {
        mLeft.setOnClickListener(this);
        account_yangzheng.setOnClickListener(this);
        login_button.setOnClickListener(this);
        xieyi_ll.setOnClickListener(this);
        remember_checkbox.setOnClickListener(this);
    }

    @Override
    public void initValue() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back always finishes the page and returns false, without calling the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.account_yangzheng:

                mPhone = login_account.getText().toString().trim();
                if (mPhone != null && FormatCheckUtil.isMobileNumber(mPhone)) {
                    //倒计时
                    startGetVerifySecond = System.currentTimeMillis() / 1000;
                    new Thread(mTimerRunable).start();
                    getVerNum();
                } else {
                    showToast(getResources().getString(R.string.phone_match_tips));
                }
                break;
            case R.id.login_button:

                register();
                break;
            case R.id.remember_checkbox:
                // Each tap flips the flag and swaps the background: choose2_bg means accepted and
                // choose1_bg means not accepted.
                if (remember == true) {
                    remember = false;
                    remember_checkbox.setBackgroundResource(R.drawable.choose1_bg);
                } else {
                    remember = true;
                    remember_checkbox.setBackgroundResource(R.drawable.choose2_bg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerNum() {
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        // The phone number goes under the key "parameter". Code 1 routes the reply to the branch
        // that sets isGetVerifyed.
        parameters.add(new RequestParameter("parameter", mPhone));
        startHttpRequst("POST",
                "http://api.service-host.example:58080/thething/user/reg/sms/", parameters, true,
                Constants.LOADING_CONTENTS, true, 10000, 10000, 1);
    }


    /**
     * 注册
     */
    public void register() {
        captcha = login_yanzhen.getText().toString().trim();
        loginpassword = login_password.getText().toString().trim();
        mPhone = login_account.getText().toString().trim();
        // The checks run in a fixed order: phone format, code requested, code entered, password
        // entered, agreement. Only the first failure is shown as a toast, and nothing is sent.
        if (!FormatCheckUtil.isMobileNumber(mPhone)) {
            showToast(getResources().getString(R.string.phone_match_tips));
        } else if (!isGetVerifyed) {
            showToast("请先获取验证码");
        } else if (TextUtils.isEmpty(captcha)) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(loginpassword)) {
            showToast(getResources().getString(R.string.input_password_tips));
        } else if (!remember) {
            showToast("请阅读并同意鼹鼠识货用户协议！");
        } else {
            List<RequestParameter> parameters = new ArrayList<RequestParameter>();
            parameters.add(new RequestParameter("captcha", captcha));

            try {
                // If encrypt throws, the stack trace is printed and the request is still sent,
                // without a password parameter.
                password = AesCbcPKCS5Padding.encrypt(loginpassword, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
                parameters.add(new RequestParameter("password", password));

            } catch (Exception e) {
                e.printStackTrace();
            }

            parameters.add(new RequestParameter("mobile", mPhone));
            // The device is always sent as "2".
            parameters.add(new RequestParameter("device", "2"));
            startHttpRequst("POST",
                    "http://api.service-host.example:58080/thething/user/reg", parameters, true,
                    Constants.LOADING_CONTENTS, true, 10000, 10000, 2);

        }
    }

    /**
     * The no-argument Handler is created while the activity is built on the main thread, so
     * handleMessage runs there. Timer messages can safely change views here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages arriving after the activity is gone or finishing are dropped, so the button
            // is no longer updated.
            if (context == null) {
                return;
            }
            if (context.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Code 100 disables the button and shows the seconds left in arg1. Code 200 comes
                // once when the countdown ends and turns the button back into a plain resend
                // button.
                case 100:
                    account_yangzheng.setClickable(false);
                    account_yangzheng.setEnabled(false);
                    account_yangzheng.setText("重发(" + msg.arg1 + ")");
                    break;

                case 200:
                    account_yangzheng.setClickable(true);
                    account_yangzheng.setEnabled(true);
                    account_yangzheng.setText("重发");

                    break;
            }
        }
    };

    @Override
    public void onCallBackFromThread(String jsonstring, int code) {
        super.onCallBackFromThread(jsonstring, code);
        switch (code) {
            case 1://获取验证码成功：
                try {
                    EmptyResponse response = new EmptyResponse();
                    response.parseResponse(jsonstring);
                    if (response.getStatus() == 200) {
                        // A successful reply unlocks register(). A failed reply shows the server
                        // message and leaves registration blocked.
                        isGetVerifyed = true;
                        showToast("注意接收验证码！");

                    } else {
                        showToast(response.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            case 2:
                try {
                    RegisterResponse response = new RegisterResponse();
                    response.parseResponse(jsonstring);
                    if (response.getStatus() == 200) {
                        PersonalDetailInfo result = response.getResult();
                        // Binds the push alias to the new user id, so pushes can target this
                        // account.
                        PushManager.getInstance().bindAlias(getApplicationContext(), result.getId());
                        // Stores the account, the user id, the password as typed (trimmed, not
                        // encrypted) and the token. The same id is stored under both "user_name"
                        // and "remember_ukey".
                        preferencesUtils.putObject("user_info", result);
                        preferencesUtils.putString("account", mPhone);//帐号
                        preferencesUtils.putString("user_name", result.getId());//用户id
                        preferencesUtils.putString("password", loginpassword);//密码
                        preferencesUtils.putString("remember_token", result.getToken());//token
                        preferencesUtils.putString("remember_ukey", result.getId());//用户id
                        // The static fields give the rest of the app the token and id in memory,
                        // without reading preferences.
                        Constants.PREFERENSE__TOKEN = result.getToken();
                        Constants.PREFERENSE__UKEY = result.getId();
                        showToast("注册成功！");
                        // The page finishes before the avatar setup page opens, so back from there
                        // does not return to registration.
                        finish();
                        launchActivity(SettingUserpicActivity.class);
                    } else {
                        showToast(response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

        }


    }

    class GetVerifyTimer implements Runnable {
        @Override
        public void run() {
            // Countdown length in seconds. Example: a tap at second 1000 gives entryTime 1060.
            // Messages then show 60, 59 and onward until spacing reaches 0, and then message 200
            // is sent.
            long delTimer = 60;
            long entryTime = delTimer + startGetVerifySecond;
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            int spacing = (int) (entryTime - currentTimeMillis);
            while (spacing > 0) {
                if (context == null) {
                    return;
                }
                if (context.isFinishing()) {
                    return;
                }
                // Each message comes from handler's pool and is delivered to the main thread. arg1
                // carries the remaining seconds.
                Message msg = handler.obtainMessage();
                msg.what = 100;
                msg.arg1 = spacing;
                msg.sendToTarget();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The remaining time is recomputed from the clock on each pass, so late sleeps
                // skip numbers instead of stretching the 60 seconds.
                currentTimeMillis = System.currentTimeMillis() / 1000;
                spacing = (int) (entryTime - currentTimeMillis);
            }
            // This is reached only when time runs out. An early return because the activity is
            // finishing never sends 200.
            Message msg = handler.obtainMessage();
            msg.what = 200;
            msg.sendToTarget();
        }
    }
}
