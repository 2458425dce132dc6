/*
 * Lists the user's friend groups, fetched with request code 1 by init and again after a child
 * screen reports success. Tapping a group opens FriendsgroupAddActivity in edit mode with its id
 * and name; the "新建" button opens it in create mode. Both use request 1001, and a RESULT_OK result
 * reloads the list.
 */
package com.welberel.mole.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.adapter.FriendsGroupListAdapter;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.FriendsGroupInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.FriendsGrouplistResponse;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友分组界面
 */
public class FriendsgroupingActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private TextView mTopTitle;
	private ImageView mLeftBtn;
	private TextView Buttonright;
	private AlertDialog Alertdialog;
	private AlertDialog dialog;

	private EditText search_shuru;

	private TextView search_sousuo;

	private String suosou;

	private int page = 1;
	private int type;
	private ListView mListView;

	/**
	 * Created on the first successful reply and reused for later ones; row clicks read groups from
	 * it.
	 */
	private FriendsGroupListAdapter mFriendsGroupListAdapter;
	private PullToRefreshView mRefreshView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendsgroup);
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
		mTopTitle.setText("朋友分组");
		mLeftBtn = (ImageView) findViewById(R.id.title_bar_back);
		Buttonright = (TextView) findViewById(R.id.title_bar_right_btn);
		Buttonright.setText("新建");
		Buttonright.setVisibility(View.VISIBLE);
		Buttonright.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.ListView);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// First load happens as soon as the views are wired.
		getGroupList();
	}

	/**
	 * Rows exist only after the adapter has been set, so the adapter is non-null here; a null item
	 * is still skipped.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FriendsGroupInfo mFriendsGroupInfo = mFriendsGroupListAdapter
					.getItem(position);
			if (mFriendsGroupInfo != null) {
				String groupId = mFriendsGroupInfo.getId();
				Intent mIntent = new Intent(FriendsgroupingActivity.this,
						FriendsgroupAddActivity.class);
				mIntent.putExtra("groupId", groupId);
				mIntent.putExtra("groupName", mFriendsGroupInfo.getName());
				// 1001 must match the check in onActivityResult for the reload to happen.
				startActivityForResult(mIntent, 1001);
			}
		}
	};

	/**
	 * 获取分组列表
	 */
	private void getGroupList() {
		// GET with no parameters; the reply comes back as code 1.
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		startHttpRequst("GET", "http://api.app-server.example:58080/thething/user/group",
				parameter, true, Constants.LOADING_CONTENTS, false,
				10000, 10000, 1);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The child returns RESULT_OK only after a status-200 save or delete, so cancelling does
		// not trigger a reload.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			getGroupList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		case R.id.title_bar_right_btn:// 新建分组
			Intent mIntent = new Intent(FriendsgroupingActivity.this,
					FriendsgroupAddActivity.class);
			startActivityForResult(mIntent, 1001);
			break;
		}
	}

	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		super.onCallBackFromThread(resultJson, resultCode);
		switch (resultCode) {
		case 1:// 分组列表
			try {
				FriendsGrouplistResponse response = new FriendsGrouplistResponse();
				response.parseResponse(resultJson);
				List<FriendsGroupInfo> friendsGroupList = response.getResults();
				// A null result list leaves the previously shown groups in place.
				if (friendsGroupList != null) {
					if (mFriendsGroupListAdapter == null) {
						mFriendsGroupListAdapter = new FriendsGroupListAdapter(
								FriendsgroupingActivity.this);
					}
					// Reuses the adapter with the new data and sets it on the list again.
					mFriendsGroupListAdapter.initData(friendsGroupList);
					mListView.setAdapter(mFriendsGroupListAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}
}
