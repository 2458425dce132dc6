/*
 * Lets the user set a remark for the user whose id arrives as the "postId" intent extra. onCreate
 * wires the title bar, and the right button reads the text field. When that text is non-empty,
 * getbaocun posts the remark with request tag 1. onCallBackFromThread handles that tag: on status
 * 200 it shows a toast and closes, otherwise it shows the server message. The init, initView,
 * initListener and initValue hooks are empty, so all setup happens in onCreate.
 */
package com.welberel.mole.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.adapter.GridViewAdapterdetail2;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

public class RemarksInformationActivity extends BaseActivity {

	public static final int END_DATE_TYPE = 1;
	public static final int END_TIME_TYPE = 3;
	public static final int START_DATE_TYPE = 0;
	public static final int START_TIME_TYPE = 2;
	private ImageView mLeftBtn; //左按钮
	private TextView mTopTitle; //标题
	private String postId;
	private TextView Buttonright;
	private TextView title_text; 
	private EditText search_shuru;
	private TextView TV_shangchu;
	private TextView TV_zuijia;
	private GridViewAdapterdetail2 adapter;
	private GridView grid;
	private String groupName;
	public String groupUId;
	private boolean groupmaster;
	private LinearLayout ll_xiugai;
	private String numbet;
	private EditText numbet_et;
	private CheckBox one_checkbox;
	private RelativeLayout rl_xiugai;
	private TextView search_sousuo;
	private TextView tv_gaiming;
	
	@Override
	protected void onDestroy() {
		// Drops these references before the base class runs its own teardown.
		onDestroy1();
		super.onDestroy();
	}
	
	protected void onDestroy1(){
	
		suosou = null;
		grid = null;
		adapter = null;
		groupName = null;
		groupUId = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remarksinformation);
		super.onCreate(savedInstanceState);
		// The remark target, later sent as toUid, so the caller must supply this extra.
		postId=getIntent().getStringExtra("postId");
		Buttonright=(TextView)findViewById(R.id.title_bar_right_btn);
		search_shuru=(EditText)findViewById(R.id.search_shuru);
		Buttonright.setText("保存");
		Buttonright.setVisibility(View.VISIBLE);
		Buttonright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name=search_shuru.getText().toString();
				// Only emptiness is rejected: a remark of two spaces has length 2 and is sent as
				// is.
				if(name !=null && name.length() > 0){
				getbaocun(name);
				}else {
					showToast("名称不能为空！");
				}
			}
		});
		title_text=(TextView)findViewById(R.id.title_text);
		title_text.setText("备注信息");
		mLeftBtn = (ImageView) findViewById(R.id.title_bar_back);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
	}
	
	/**
	 *保存设置备注
	 */
	public void getbaocun(String name){
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("remark",name));
		parameter.add(new RequestParameter("toUid",postId));
		// The trailing 1 tags this request so its reply is handled in case 1 of
		// onCallBackFromThread.
		startHttpRequst("POST", "http://api.app.example:58080/thething/user/friend/remark", parameter, true,Constants.LOADING_CONTENTS, false,10 * 1000, 10 * 1000, 1);
}


	
	@Override
	public void onCallBackFromThread(String json, int type) {
		super.onCallBackFromThread(json, type);
		// Any exception from parsing is only printed here, so the screen stays open without any
		// toast.
		try {
			switch (type) {
			case 1:
				EmptyResponse response = new EmptyResponse();
				response.parseResponse(json);
				if (response.getStatus() == 200) {
					showToast("保存成功！");
					// The screen closes only on success, so after a failure the typed remark is
					// still there for another try.
					finish();
				} else {
					showToast(response.getMessage());
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String suosou="";
	private boolean flag=false;
	
	@Override
	public void onResume() {
		super.onResume();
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

}
