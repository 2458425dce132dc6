/*
 * Changes the account's mobile number. The user enters the new number, requests an SMS code for
 * it, and submits the code together with the account password. It reuses the registration layout,
 * hiding the second password row and relabelling the submit button. The code request is a POST
 * with request code 1 that also starts a 60-second countdown thread, and that thread and handler
 * share startGetVerifySecond and exchange messages 100 and 200 to drive the resend button. A
 * successful code reply sets isGetVerifyed, which register checks before sending a PUT with
 * request code 2. On success the number and password are saved to preferences and the login screen
 * opens.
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
import com.welberel.mole.utils.FormatCheckUtil;
import com.welberel.mole.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改手机号
 * 
 */
public class FixPhoneActivity extends BaseActivity {

    private EditText login_account, login_password;
    private Button login_button;
    private EditText login_yanzhen;
    private TextView account_yangzheng;
    private LinearLayout xieyi_ll;
    private LinearLayout password_layout2;
    private TextView remember_checkbox;
    private TextView mTitle;
    private ImageView mLeft;
    private TextView mRight;
    private String mPhone;
    /**
     * Epoch seconds of the code-request tap. It is set just before the countdown thread starts,
     * and that thread adds 60 to it to get its deadline.
     */
    private long startGetVerifySecond;
    private String captcha;// 手機號驗證碼
    /**
     * Plain text of the typed password. The success callback saves this, not the encrypted value,
     * to preferences.
     */
    private String loginpassword;// 登入密碼
    /**
     * A single Runnable shared by all countdowns; each code request runs it on a newly created
     * Thread.
     */
    private GetVerifyTimer mTimerRunable = new GetVerifyTimer();
    /**
     * AES-CBC output of loginpassword, sent as the "password" parameter.
     */
    String password;// 加密後的

    private PersonalDetailInfo info;
    private boolean flag = false;
    /**
     * Toggled by the agreement checkbox in onClick; starts false.
     */
    private boolean remember;// true勾选协议，false不勾选
    /**
     * Becomes true only after a status-200 reply to the code request and is never cleared here.
     * register refuses to submit until it is set.
     */
    private boolean isGetVerifyed = false;// 是否获取到验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the registration layout; initView below adapts it to this screen.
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
        mTitle.setText("修改手机号");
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
        password_layout2 = (LinearLayout) findViewById(R.id.password_layout2);
        remember_checkbox = (TextView) findViewById(R.id.remember_checkbox);
        // Only one password is asked for here, so the second password row of the shared layout is
        // hidden.
        password_layout2.setVisibility(View.GONE);
        login_button.setText("确认修改");
    }

    @Override
    public void initListener() {
        // The activity handles clicks for all five views and tells them apart by id in onClick.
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
        // Back finishes the screen directly rather than going through super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_back:
            finish();
            break;
        // 获取验证码
        case R.id.account_yangzheng:
            mPhone = login_account.getText().toString().trim();
            if (mPhone != null && FormatCheckUtil.isMobileNumber(mPhone)) {
                // The countdown begins at the tap, regardless of how the server later answers the
                // code request.
                startGetVerifySecond = System.currentTimeMillis() / 1000;
                new Thread(mTimerRunable).start();
                getVerNum();
            } else {
                showToast(getResources().getString(R.string.phone_match_tips));
            }
            break;
        // 确认修改
        case R.id.login_button:
            register();
            break;
        // Flips remember and swaps the drawable to match: choose2_bg marks it checked and
        // choose1_bg unchecked.
        case R.id.remember_checkbox:
            // true勾选协议
            if (remember) {
                // 点击后不勾选协议
                remember = false;
                remember_checkbox.setBackgroundResource(R.drawable.choose1_bg);

            } else {
                // 点击后勾选协议
                remember = true;
                remember_checkbox.setBackgroundResource(R.drawable.choose2_bg);

            }
            break;
        default:
            break;
        }
    }

    // 获取验证码
    private void getVerNum() {
        // Sends the new number under the parameter name "parameter". Request code 1 sends the
        // reply to the first case of onCallBackFromThread.
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("parameter", mPhone));
        startHttpRequst("POST","http://api.app-server.example:58080/thething/user/mobile/sms/", parameter, true,
                Constants.LOADING_CONTENTS, true, 10000, 10000, 1);
    }

    /**
     * 提交修改手机号
     */
    public void register() {
        captcha = login_yanzhen.getText().toString().trim();
        loginpassword = login_password.getText().toString().trim();
        mPhone = login_account.getText().toString().trim();

        // Only the first failed check is reported. For example, a valid number with a code
        // requested and entered but an empty password field shows the input_password_tips string
        // and sends nothing.
        if (!FormatCheckUtil.isMobileNumber(mPhone)) {
            showToast(getResources().getString(R.string.phone_match_tips));
        } else if (!isGetVerifyed) {
            showToast("请先获取验证码");
        } else if (TextUtils.isEmpty(captcha)) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(loginpassword)) {
            showToast(getResources().getString(R.string.input_password_tips));
        } else {
            // Sends captcha, encrypted password and the new mobile number in that order, with
            // request code 2 for the reply.
            List<RequestParameter> parameter = new ArrayList<RequestParameter>();
            parameter.add(new RequestParameter("captcha", captcha));
            try {
                password = AesCbcPKCS5Padding.encrypt(loginpassword,
                        "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
                parameter.add(new RequestParameter("password", password));

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            parameter.add(new RequestParameter("mobile", mPhone));
            startHttpRequst("PUT", "http://api.app-server.example:58080/thething/user/mobile", parameter, true,
                    Constants.LOADING_CONTENTS, true, 10000, 10000, 2);
        }
    }

    @Override
    public void onCallBackFromThread(String resultJson, int resultCode) {
        super.onCallBackFromThread(resultJson, resultCode);
        // Code 1 is the SMS reply and code 2 the change reply; any other code is ignored.
        switch (resultCode) {
        case 1:
            try {
                EmptyResponse response = new EmptyResponse();
                response.parseResponse(resultJson);
                if (response.getStatus() == 200) {
                    isGetVerifyed = true;
                    showToast("注意接收验证码！");
                } else {
                    showToast(response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case 2:
            try {
                EmptyResponse response = new EmptyResponse();
                response.parseResponse(resultJson);

                if (response.getStatus() == 200) {
                    // Saves the new number as the login account along with the plain password,
                    // then finishes before opening the login screen.
                    preferencesUtils.putString("account", mPhone);// 登录手机号
                    preferencesUtils.putString("password", loginpassword);// 登入密码
                    showToast("修改手机号成功！");
                    finish();
                    launchActivity(LoginActivity.class);
                } else {
                    showToast(response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Runs on a worker thread and measures seconds left against the wall clock each pass. For
     * example, a tap at second 500 sets the deadline at 560. The first pass sends 100 with arg1 60
     * and sleeps one second. Later passes resend the remaining count until the clock reaches 560,
     * when 200 is sent.
     */
    class GetVerifyTimer implements Runnable {
        @Override
        public void run() {
            long endGetVerifySecond = startGetVerifySecond + 60;
            long currentSecond = System.currentTimeMillis() / 1000;
            int spacing = (int) (endGetVerifySecond - currentSecond);
            while (spacing > 0) {
                // Stops the loop early if the activity is gone or finishing; no 200 message
                // follows in that case.
                if (context == null || context.isFinishing()) {
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = 100;
                msg.arg1 = spacing;
                msg.sendToTarget();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                currentSecond = System.currentTimeMillis() / 1000;
                spacing = (int) (endGetVerifySecond - currentSecond);
            }
            Message msg = handler.obtainMessage();
            msg.what = 200;
            msg.sendToTarget();

        }
    }

    /**
     * Built as a field on the main thread during activity construction, so handleMessage runs
     * there and can update the button. It also ignores messages once the activity is finishing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (context == null || context.isFinishing()) {
                return;
            }
            switch (msg.what) {
            case 100:
                // While message 100 keeps arriving, the button stays disabled and shows the
                // seconds left from arg1.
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
}
