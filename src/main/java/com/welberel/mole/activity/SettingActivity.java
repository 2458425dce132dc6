/*
 * Settings screen with three on/off switches and a logout row. Once the layout is set,
 * initProcedure wires the views, and onClick does one of three things: it flips a switch, closes
 * the screen, or sends a logout POST through startHttpRequst. The reply comes back in
 * onCallBackFromThread under the same request code. A 200 status there ends the session: the push
 * alias is unbound, the saved password is cleared and the login screen opens. Switch states live
 * only in this instance's boolean fields and start as on each time the screen is created.
 */
package com.welberel.mole.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.PersonalDetailInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.utils.RequestParameter;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses BaseActivity's preferencesUtils, context, startHttpRequst, showToast and launchActivity,
 * and acts as the click listener for every row it wires.
 */
public class SettingActivity extends BaseActivity {

	private static final int REQUEST_NEW_VERSION_KEY = 0;
	private static final int REQUEST_HOTLINE_KEY = 1;

	TextView mTopTitle;
	ImageView mLeftBtn;
	RelativeLayout mCall,mFeedback,mAbout, mPwdModify,mVerUpdate,mQuit,mCertification;
	TextView mVersionNum;

	private ScrollView ScrollView;
	private TextView bg_gon;
	int width;
	/**
	 * Each flag pairs with an open/close image pair below, and true means the open image is the
	 * one shown. Nothing in this class saves them, so every new instance starts with all three on.
	 */
	private boolean notificationOn = true;
	private boolean messageOn = true;
	private boolean soundOn = true;
	private RelativeLayout rl_switch_notification;
	private RelativeLayout rl_switch_message;
	private RelativeLayout rl_switch_sound;
	private RelativeLayout rl_tuichu;
	private ImageView iv_switch_open_notification;
	private ImageView iv_switch_close_notification;
	private ImageView iv_switch_open_message;
	
	private ImageView iv_switch_close_message;
	private ImageView iv_switch_open_sound;
	private ImageView iv_switch_close_sound;
	private PersonalDetailInfo personal;
	

	@Override
	protected void onDestroy() {
		onDestroy1();
		super.onDestroy();
	}
	protected  void  onDestroy1(){}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initProcedure so that the findViewById calls it leads to can
		// find the views.
		setContentView(R.layout.activity_setting_layout);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		initProcedure();
		// Read after the views are wired. The cast expects the object stored under user_info to be
		// a PersonalDetailInfo or null.
		personal=(PersonalDetailInfo) preferencesUtils.getObject("user_info");
	}

	@Override
	public void init() {
		mTopTitle = (TextView) findViewById(R.id.title_text);
		mTopTitle.setText("设置");

		mLeftBtn = (ImageView) findViewById(R.id.title_bar_back);
	}

	@Override
	public void initView() {
		
		rl_switch_notification=(RelativeLayout) findViewById(R.id.rl_switch_notification);
		rl_switch_message=(RelativeLayout) findViewById(R.id.rl_switch_message);
		rl_switch_sound=(RelativeLayout) findViewById(R.id.rl_switch_sound);
		rl_tuichu= (RelativeLayout) findViewById(R.id.rl_tuichu);
		iv_switch_open_notification=(ImageView) findViewById(R.id.iv_switch_open_notification);
		iv_switch_close_notification=(ImageView) findViewById(R.id.iv_switch_close_notification);
		iv_switch_open_message=(ImageView) findViewById(R.id.iv_switch_open_message);
		
		iv_switch_close_message=(ImageView) findViewById(R.id.iv_switch_close_message);
		iv_switch_open_sound=(ImageView) findViewById(R.id.iv_switch_open_sound);
		iv_switch_close_sound=(ImageView) findViewById(R.id.iv_switch_close_sound);
	}

	@Override
	public void initListener() {
		// The click targets are the row layouts, not the images inside them, so a tap anywhere on
		// a row toggles it.
		rl_switch_notification.setOnClickListener(this);
		rl_switch_message.setOnClickListener(this);
		rl_switch_sound.setOnClickListener(this);
		rl_tuichu.setOnClickListener(this);
		
		mLeftBtn.setOnClickListener(this);
	}

	@Override
	public void initValue() {

	}
	private void requestServicePhone() {
	}
	@Override
	public void onClick(View v) {
		// Base click handling runs first for every view, then the id switch below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
     case R.id.rl_switch_notification:
    	 // Flips the flag and swaps visibility between the two images so exactly one shows.
    	 // INVISIBLE keeps the hidden image's space, so the row does not shift. Example: a first
    	 // tap with notificationOn true leaves it false with the close image showing, and a second
    	 // tap restores both.
    	 if (notificationOn) {
    		 notificationOn = false;
    		 iv_switch_open_notification.setVisibility(View.INVISIBLE);
    		 iv_switch_close_notification.setVisibility(View.VISIBLE);
    		 
    	 }else {
    		 notificationOn = true;
    		 iv_switch_open_notification.setVisibility(View.VISIBLE);
    		 iv_switch_close_notification.setVisibility(View.INVISIBLE);
    		 
    	 }
		break;
     case R.id.rl_switch_message:
    	 if (messageOn) {
    		 messageOn = false;
    		 iv_switch_open_message.setVisibility(View.INVISIBLE);
    		 iv_switch_close_message.setVisibility(View.VISIBLE);
    	 }else {
    		 messageOn = true;
    		 iv_switch_open_message.setVisibility(View.VISIBLE);
    		 iv_switch_close_message.setVisibility(View.INVISIBLE);
    	 }

		break;
     case R.id.rl_switch_sound:
    	 if (soundOn) {
    		 soundOn = false;
    		 iv_switch_open_sound.setVisibility(View.INVISIBLE);
    		 iv_switch_close_sound.setVisibility(View.VISIBLE);
    	 }else {
    		 soundOn = true;
    		 iv_switch_open_sound.setVisibility(View.VISIBLE);
    		 iv_switch_close_sound.setVisibility(View.INVISIBLE);
    	 }
		break;
     case R.id.rl_tuichu:
    	 // Tapping the row sends the logout request at once.
    	 gettuichu();
         break;
		}
	}
	private Button mConfirm, mCancel;
	private TextView msg;
	private AlertDialog dialog;
	private void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.custom_no_title_dialog, null);
		mConfirm = (Button) view.findViewById(R.id.custom_dialog_confirm);
		mCancel = (Button) view.findViewById(R.id.custom_dialog_cancel);
		msg = (TextView) view.findViewById(R.id.dialog_message);
		mConfirm.setText("确定");
		msg.setText("确定要退出圈往？");
		mCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				preferencesUtils.putObject("user_info", null);
				Intent intent=new Intent (context,LoginActivity.class);
				context.startActivity(intent);
			}
		});
		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}
     public void gettuichu() {
 		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
 		// The request carries no parameters. The last argument, 1, is the code that
 		// onCallBackFromThread switches on to recognise this reply.
 		startHttpRequst("POST", "http://api.app.example:58080/thething/user/logout", parameter, true,
 				Constants.LOADING_CONTENTS, false, 10000, 10000, 1);
 	}

	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		super.onCallBackFromThread(resultJson, resultCode);
		// Only code 1 is handled here; other codes are left to the base class, which has already
		// seen them.
		switch (resultCode) {
		case 1:
			try {
				EmptyResponse response = new EmptyResponse();
				response.parseResponse(resultJson);
				// Only status 200 counts as success. Any other status shows the server's message
				// and keeps the user on this screen. A parse exception is caught and does nothing,
				// so the screen also stays.
				if (response.getStatus() == 200) {
					finish();
					// finish() only schedules the close, so these calls still run in order: unbind
					// the push alias for Constants.PREFERENSE__UKEY, set the stored password to an
					// empty string, then open the login screen.
					PushManager.getInstance().unBindAlias(getApplicationContext(), Constants.PREFERENSE__UKEY, true);
					preferencesUtils.putString("password", "");
					launchActivity(LoginActivity.class);
					
				} else {
					showToast(response.getMessage());
				}

			} catch (Exception e) {
			}
			break;
		}
	}

	private Double getNewVersion() {
		String version = getAppVersion() + "";
		version = version.substring(0, 1) + "." + version.substring(1);
		return Double.parseDouble(version);
	}
}
