/*
 * Settings screen for one friend, named by the "postId" intent extra. The delete row sends a
 * DELETE request with that id, and on a 200 reply it shows a toast, sets result code 1 and
 * finishes; the settings row opens RemarksInformationActivity with the same id. onClick also flips
 * notification and sound flags by swapping which of two paired images is visible, and a logout
 * dialog stores null user info and opens LoginActivity.
 */
package com.welberel.mole.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 * 
 *
 */
public class DataSettingActivity extends BaseActivity  {
	
	RelativeLayout mVerUpdate;
	RelativeLayout mAbout;
	RelativeLayout mPwdModify;
	RelativeLayout mCall;
	TextView mVersionNum;
	TextView mTopTitle;
	ImageView mLeftBtn;
	RelativeLayout mQuit;
	RelativeLayout mFeedback;
	RelativeLayout mCertification;
	int width;
	private AlertDialog dialog;
	private TextView msg;	     
	private Button mConfirm;
	private Button mCancel;
	private ImageView iv_switch_open_notification;
	private ImageView iv_switch_close_notification;
	private ImageView iv_switch_open_sound;
	private ImageView iv_switch_close_sound;
	private RelativeLayout rl_switch_notification;
	private RelativeLayout rl_switch_sound;
	private RelativeLayout rl_switch_message;
	/**
	 * Both flags start true, which matches the "open" image being visible; each toggle in onClick
	 * flips the flag and swaps the two images.
	 */
	private boolean notificationOn = true;
	private boolean soundOn = true;
	private RelativeLayout rl_shezhi;
	private RelativeLayout rl_sanchu;
	private String postId;
	private TextView bg_gon;

	private ScrollView ScrollView;
	
	@Override
	protected void onDestroy() {
		// The onDestroy1 hook runs before the base teardown; in this class its body is empty.
		onDestroy1();
		super.onDestroy();
	}
	
	protected void onDestroy1() {
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datasetting);
		// getStringExtra returns null when the extra is absent, and getdelete and the remarks
		// screen then receive that null.
		postId = getIntent().getStringExtra("postId");
		initProcedure();
	}

	@Override
	public void init() {
		mTopTitle = (TextView) findViewById(R.id.title_text);
		mTopTitle.setText(getResources().getString(R.string.action_settings));
		mLeftBtn = (ImageView) findViewById(R.id.title_bar_back);
	
	}

	@Override
	public void initView() {
		rl_sanchu = (RelativeLayout) findViewById(R.id.rl_sanchu);
		rl_shezhi = (RelativeLayout) findViewById(R.id.rl_shezhi);

	}

	@Override
	public void initListener() {
		rl_sanchu.setOnClickListener(this);
		rl_shezhi.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		
	}

	@Override
	public void initValue() {
		
		
	}

	@Override
	public void onClick(View v) {
		// The base click handler runs before this activity's own dispatch by view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		case R.id.rl_sanchu:
			getdelete();
			break;
		case R.id.rl_shezhi:
			Intent intent = new Intent(context, RemarksInformationActivity.class);
			intent.putExtra("postId", postId);
			context.startActivity(intent);
			break;
		case R.id.rl_switch_notification:
			// Trace: the first tap sees true, sets it false, hides the open image and shows the
			// closed one; a second tap restores both.
			if (notificationOn) {
				notificationOn = false;
				iv_switch_open_notification.setVisibility(View.INVISIBLE);
				iv_switch_close_notification.setVisibility(View.VISIBLE);
			} else {
				notificationOn = true;
				iv_switch_open_notification.setVisibility(View.VISIBLE);
				iv_switch_close_notification.setVisibility(View.INVISIBLE);
			}

			break;
		case R.id.rl_switch_sound:
			if (soundOn) {
				soundOn = false;
				iv_switch_open_sound.setVisibility(View.INVISIBLE);
				iv_switch_close_sound.setVisibility(View.VISIBLE);
			} else {
				soundOn = true;
				iv_switch_open_sound.setVisibility(View.VISIBLE);
				iv_switch_close_sound.setVisibility(View.INVISIBLE);
			}

			break;

		default:
			break;
		}
	}
	
	/*
	 * 删除好友的请求
	 * */
	public void getdelete() {

		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// The friend id is sent under a parameter literally named "parameter", and the reply comes
		// back under result code 1.
		parameter.add(new RequestParameter("parameter", postId));
		startHttpRequst("DELETE", "http://api.host.example:58080/thething/user/friend/",
				parameter,false, Constants.LOADING_CONTENTS,
				false, 10000, 10000, 1);
	}
	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		super.onCallBackFromThread(resultJson, resultCode);
		switch (resultCode) {
		case 1:
			try {
				EmptyResponse response = new EmptyResponse();
				response.parseResponse(resultJson);
				// On 200 the activity returns result code 1 with an empty intent to whatever
				// started it for a result, then closes.
				if (response.getStatus() == 200) {
					showToast("删除好友成功！");
					final Intent intent = new Intent();
					setResult(1, intent);
					finish();
				} else {
					showToast(response.getMessage());
					
				}

			} catch (Exception e) {
				// A parse failure is only printed: the user gets no toast and the screen stays
				// open.
				e.printStackTrace();
			}

			break;

		default:
			break;

		}
	
	}

	private static final int REQUEST_NEW_VERSION_KEY = 0;
	private static final int REQUEST_HOTLINE_KEY = 1;
	private void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.custom_no_title_dialog, null);
		mConfirm = (Button) view.findViewById(R.id.custom_dialog_confirm);
		mCancel = (Button) view.findViewById(R.id.custom_dialog_cancel);
		msg = (TextView) view.findViewById(R.id.dialog_message);
		mConfirm.setText("确定");
		msg.setText("确定要退出圈往？");
		// The dialog field is assigned by create() before show(), so it is set by the time either
		// button can be tapped.
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The stored user is replaced with null before the login screen opens; this
				// activity is not finished here.
				preferencesUtils.putObject("user_info", null);
				Intent intent = new Intent(context,LoginActivity.class);
				context.startActivity(intent);
			}
		});
		
		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}
}
