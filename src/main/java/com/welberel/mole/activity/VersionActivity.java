/*
 * Shows the newest app version and its notes from the server, and starts versionService to
 * download it when the update row is tapped. onCreate runs initProcedure and then requests the
 * version info with code 1. A successful reply fills the two text views and stores the download
 * link in Url. A tap on the row passes that link on as "downloadUrl".
 */
package com.welberel.mole.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.AppInfoResponse;
import com.welberel.mole.service.versionService;
import com.welberel.mole.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本更新
 *
 */
public class VersionActivity extends BaseActivity {

    TextView mVersionNum;
    ImageView mLeftBtn;
    TextView mTopTitle;
    private TextView my_verwion;
    private TextView tv_verwion, tv_message;
    private RelativeLayout rl_sanchu;
    /**
     * The download link. It stays null until a successful code 1 reply, and until then, taps on
     * the update row do nothing.
     */
    private String Url;
    private String postId;


    @Override
    protected void onDestroy() {
        // Calls the empty onDestroy1 hook before the base class tears down.
        onDestroy1();
        super.onDestroy();
    }

    protected void onDestroy1() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        postId = getIntent().getStringExtra("postId");

        initProcedure();
        getversion();

    }

    @Override
    public void init() {
        mTopTitle = (TextView) findViewById(R.id.title_text);
        tv_verwion = (TextView) findViewById(R.id.tv_verwion);
        tv_message = (TextView) findViewById(R.id.tv_message);
        mTopTitle.setText("版本更新");
        mLeftBtn = (ImageView) findViewById(R.id.title_bar_back);
    }

    @Override
    public void initView() {
        rl_sanchu = (RelativeLayout) findViewById(R.id.rl_sanchu);
    }

    @Override
    public void initListener() {
        rl_sanchu.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
    }

    @Override
    public void initValue() {
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the switch handles this page's views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_sanchu:
                if (Url != null) {
                    Intent intent = new Intent(context, versionService.class);
                    intent.putExtra("downloadUrl", Url);
                    // The download runs in versionService, so it does not depend on this page
                    // staying open.
                    context.startService(intent);
                }
                break;
            case R.id.title_bar_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取版本更新
     */
    private void getversion() {
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        parameters.add(new RequestParameter("device", "android"));
        // Sends the installed version, turned into a string by concatenation, with device
        // "android". Code 1 routes the reply to onCallBackFromThread.
        parameters.add(new RequestParameter("version", getAppVersion() + ""));
        startHttpRequst("GET",
                "http://api.service-host.example:58080/thething/sys/version", parameters, true,
                Constants.LOADING_CONTENTS, false, 10000, 10000, 1);
    }

    @Override
    public void onCallBackFromThread(String jsonstring, int code) {
        super.onCallBackFromThread(jsonstring, code);
        switch (code) {
            case 1:
                try {
                    AppInfoResponse response = new AppInfoResponse();
                    response.parseResponse(jsonstring);
                    // On a non-200 status, the server message is shown and Url keeps its previous
                    // value. A parse exception is printed and swallowed.
                    if (response.getStatus() == 200) {
                        tv_verwion.setText(response.getVersionNo());
                        tv_message.setText(response.getInfo());
                        Url = response.getUrl();

                    } else {
                        showToast(response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

        }


    }
}
