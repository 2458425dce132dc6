/*
 * Sets up a classification screen with a title bar, a search field and a pull-to-refresh list, and
 * the back button closes it.
 */
package com.welberel.mole.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.widget.view.PullToRefreshView;

public class TabClassificationActivity extends BaseActivity implements
		 PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private TextView Buttonright;
	private View mLeftBtn;
	private TextView mTopTitle;
	private TextView search_sousuo;
	private EditText search_shuru;
	private ListView ListView;
	private PullToRefreshView mRefreshView;	
	private AlertDialog dialog;
	private AlertDialog Alertdialog;
	

	private String info;
	/**
	 * Starts at 1, and init sets it back to 1.
	 */
	private int page = 1;
	private int type;
	private String suosou;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dishseclassification);
		initProcedure();

	}

	@Override
	public void onResume() {
		super.onResume();
		
		
	}
	@Override
	public void init() {
		page = 1;		
		mTopTitle = (TextView) findViewById(R.id.title_text);
		mTopTitle.setText("商品分类");
		mLeftBtn = findViewById(R.id.title_bar_back);
		// The right button is hidden and then made visible two lines below, so it ends up visible
		// with this activity as its click listener.
		findViewById(R.id.title_bar_right_btn).setVisibility(View.INVISIBLE);
		Buttonright = (TextView) findViewById(R.id.title_bar_right_btn);
		Buttonright.setVisibility(View.VISIBLE);  
		
		Buttonright.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		search_sousuo = (TextView) findViewById(R.id.search_sousuo);
		search_shuru = (EditText) findViewById(R.id.search_shuru);
		search_sousuo.setOnClickListener(this);
		
		
	}

	@Override
	public void initView() {

		ListView = (ListView) findViewById(R.id.ListView);			
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		// Both refresh listeners are registered here, and their handlers are the two methods at
		// the end of the class.
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
	}		
	
	@Override
	public void initListener() {
		
	}
	
	@Override
	public void initValue() {
	}

	@Override
	public void onClick(View v) {
		// Only title_bar_back has a case; clicks from the other registered views reach no branch.
		switch (v.getId()) {
		
		case R.id.title_bar_back:
			finish();
			break;

		}
	}

	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {

	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
	}



	
}
