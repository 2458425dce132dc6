/*
 * Startup screen that decides where the app goes first. On the first open of a version it jumps
 * straight to GuangGaoActivity and records the version. Otherwise it reads the saved account and
 * password from preferencesUtils. With no saved login it plays the logo animation and then opens
 * LoginActivity; with a saved login it posts an automatic login request, and the answer arrives in
 * onCallBackFromThread. A successful answer stores the session and opens TabHostActivity2, while
 * an empty, rejected or unparseable answer falls back to LoginActivity.
 */
package com.welberel.mole.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

/**
 * @apiNote:启动页面
 */
public class WelcomeActivity extends BaseActivity {

    ImageView logo;
    private String loginAccount, loginPassword;
    private LinearLayout ll_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first-open branch returns before push initialisation and setContentView, so no
        // layout is inflated; the version is saved only after the launch, so the next start takes
        // the normal path.
        if (isFirstOpenOfVersion()) {
            launchActivity(WelcomeActivity.this, GuangGaoActivity.class, null);
            saveOpenedVersion();
            finish();
            return;
        }
        PushManager.getInstance().initialize(this.getApplicationContext());
        setContentView(R.layout.activity_logo);

        ll_button = (LinearLayout) findViewById(R.id.ll_button);
        ll_button.setVisibility(View.GONE);


        logo = (ImageView) findViewById(R.id.logo);
        loginAccount = preferencesUtils.getString("account", "");
        loginPassword = preferencesUtils.getString("password", "");
        // Both keys default to an empty string, so a saved account with no password still counts
        // as no login and goes to manual login.
        if (loginAccount == null || loginPassword == null ||
                loginPassword.length() <= 0 || loginAccount.length() <= 0) {

            Animation logo_anim = AnimationUtils.loadAnimation(this, R.anim.logoanim);
            logo.startAnimation(logo_anim);
            // Navigation waits for onAnimationEnd, so the logo plays in full before LoginActivity
            // opens and this screen finishes.
            logo_anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                }
            });
        } else {
            List<RequestParameter> parameter = new ArrayList<RequestParameter>();

            // If encryption throws, the trace is printed and password stays null, and that null is
            // what gets added as the parameter.
            String password = null;
            try {
                password = AesCbcPKCS5Padding.encrypt(loginPassword, "AES_KEY_16_BYTES", "AES_IV_16_BYTES_");
            } catch (Exception e) {
                e.printStackTrace();
            }
            parameter.add(new RequestParameter("password", password));
            parameter.add(new RequestParameter("mobile", loginAccount));

            // The trailing 1 is the code handled by case 1 in onCallBackFromThread; no animation
            // runs on this path.
            startHttpRequst("POST", "http://api.app.example:58080/thething/user/login",
                    parameter, false, Constants.LOADING_CONTENTS, true, 10000,
                    10000, 1);
        }

    }

    @Override
    public void init() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initValue() {
    }


    /**
     * @Info:登陆
     */
    @Override
    public void onCallBackFromThread(String resultJson, int resultCode) {
        super.onCallBackFromThread(resultJson, resultCode);
        try {
            // An empty or null result is treated like a failed login and returns to LoginActivity.
            if (TextUtils.isEmpty(resultJson)) {
                startActivity(new Intent(this, LoginActivity.class));
                this.finish();
                return;
            }
            switch (resultCode) {
                case 1:
                    RegisterResponse response = new RegisterResponse();
                    response.parseResponse(resultJson);
                    // Only status 200 counts as success; any other status reopens LoginActivity
                    // and shows the server's message.
                    if (response.getStatus() == 200) {
                        PersonalDetailInfo personal = response.getResult();
                        PushManager.getInstance().turnOnPush(this.getApplicationContext());
                        // The bind result is only logged, so a failed alias bind does not stop the
                        // login.
                        boolean bindAlias = PushManager.getInstance().bindAlias(this.getApplicationContext(), personal.getId());
                        LogUtil.i("hanshuai", "==第三方回执接口调用===" + bindAlias + personal.getId());
                        preferencesUtils.putObject("user_info", personal);
                        preferencesUtils.putString("account", loginAccount);
                        preferencesUtils.putString("user_name", personal.getId());
                        // The plain loginPassword is saved again, not the encrypted value, so the
                        // next start encrypts it the same way for auto-login.
                        preferencesUtils.putString("password", loginPassword);
                        preferencesUtils.putString("remember_token", personal.getToken());
                        preferencesUtils.putString("remember_ukey", personal.getId());
                        // Also copied into static fields of Constants, which reset when the
                        // process restarts while the preference copies remain.
                        Constants.PREFERENSE__TOKEN = personal.getToken();
                        Constants.PREFERENSE__UKEY = personal.getId();
                        launchActivity(TabHostActivity2.class);
                        finish();
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                        this.finish();
                        showToast(response.getMessage());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while parsing or saving, for example a null result from getResult,
            // also sends the user to LoginActivity.
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
        }
    }

}
