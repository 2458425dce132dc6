/*
 * Image viewer that shows the image whose address arrives in the "url" extra and closes when that
 * image is tapped.
 */
package com.welberel.mole.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;

/**
 * 查看大图：显示 extra "url" 的图片，点击图片返回
 */
public class ShowPicActivity extends BaseActivity {

	private ImageView iv_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showpic);
		initProcedure();
	}

	@Override
	public void init() {
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initListener() {
		iv_pic.setOnClickListener(this);
	}

	@Override
	public void initValue() {
		// BaseActivity.loadImage loads only addresses that contain "http". A missing extra or any
		// other value is only logged.
		loadImage(iv_pic, getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
