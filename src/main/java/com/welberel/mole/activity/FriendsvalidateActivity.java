/*
 * Sends a friend-verification request to one user and closes with a success result when the server
 * accepts it. onCreate reads the target uid and portrait URL from the intent before initProcedure,
 * so init can wire the title bar and initView can load the portrait from imgUrl. Tapping the right
 * title button posts uid and the typed message. The reply comes back to onCallBackFromThread under
 * result code 1, where the server message is shown and status 200 ends the screen.
 */
package com.welberel.mole.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.parser.ParseException;

/**
 * 朋友验证：向指定用户发送好友验证消息
 */
public class FriendsvalidateActivity extends BaseActivity {
	ImageView mLeft;
	private TextView mTitle;
	private TextView mRight;
	private CircularImage mPortraitImg;
	private TextView pic_btn;
	private EditText et_message;
	private String uid;
	private String imgUrl;
	CircularImage my_image;
	 private Bitmap mBitmap;
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendsvalidate);
		// Both extras are read before initProcedure because initView loads the portrait from
		// imgUrl; a missing extra leaves its field null.
		uid = getIntent().getStringExtra("uid");
		imgUrl = getIntent().getStringExtra("imgurl");
		initProcedure();
	}

	@Override
	public void init() {
		mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText("朋友验证");
		mLeft = (ImageView) findViewById(R.id.title_bar_back);
		mLeft.setOnClickListener(this);
		mRight = (TextView) findViewById(R.id.title_bar_right_btn);
		mRight.setText("发送");
		mRight.setOnClickListener(this);
		et_message = (EditText) findViewById(R.id.login_name_input_et);
		// The portrait shown is the view with id pic_btn, which initView later fills from imgUrl.
		my_image = (CircularImage) findViewById(R.id.pic_btn);
		
	}

	@Override
	public void initView() {
		loadImage(my_image, imgUrl);  
		
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initValue() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		case R.id.title_bar_right_btn:
			List<RequestParameter> parameter = new ArrayList<RequestParameter>();
			// The message is sent as typed, including an empty string; no length or blank check is
			// made.
			String content = et_message.getText().toString();
			parameter.add(new RequestParameter("uid",  uid));
			parameter.add(new RequestParameter("content",  content));
			// The trailing 1 is the code this reply is matched against in onCallBackFromThread.
			startHttpRequst(
					"POST",
					"http://api.service.example:58080/thething/user/friend/toVerify",
					parameter, false, Constants.LOADING_CONTENTS, false, 10000,
					10000, 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		super.onCallBackFromThread(resultJson, resultCode);

		switch (resultCode) {
		case 1:
			try {
				EmptyResponse response = new EmptyResponse();
				response.parseResponse(resultJson);
			
				// The server message is toasted for every parsed reply, success or not, so a
				// refusal reason is shown while the screen stays open.
				showToast(response.getMessage());
				if (response.getStatus() == 200) {
					// RESULT_OK lets a caller that started this screen for a result tell a sent
					// request apart from a back tap, which finishes without setting a result.
					setResult(RESULT_OK);  
					finish();
				}
			} catch (ParseException e) {
				// A parse failure is only logged; the screen stays open and the user can tap send
				// again.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		}
	}
}
