/*
 * Lists the answers of the post given by the "postId" intent extra and lets one be marked as the
 * fix. getdaanList loads pages with tag 1. It passes "-1","-1" for the first page, and the last
 * loaded answer's comment id and creation time as the cursor for later pages. The pull-to-refresh
 * header restarts from the first page, and the footer continues from the cursor. The page field
 * decides whether a reply replaces or extends the adapter's list. getbiaoweiyijiujue posts the
 * chosen answer with tag 2, and a successful reply closes the screen.
 */
package com.welberel.mole.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.adapter.selectlistAdapter;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.selectInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.selectlistResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private TextView mTopTitle; // 标题
	private String postId;
	ImageView mLeft;
	private PullToRefreshView mRefreshView;
	private selectInfo Lastresult;
	private ListView listView ;
	private selectlistAdapter mAdapter;
	private TextView Buttonright;
	private int page = 0;
	private AlertDialog dialog;
	private  TextView  mLeftBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		postId = getIntent().getStringExtra("postId");
		initProcedure();
		// Loads the first page, where "-1" for both cursor parts means no cursor.
		getdaanList("-1", "-1");

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mAdapter is only created in initValue, so the check covers a screen destroyed before
		// that ran.
		if (mAdapter != null) {
			mAdapter.clear();
		}
	}

	@Override
	public void init() {
		// page becomes 1 here, so a reply that arrives before any header refresh goes through the
		// append branch; only onHeaderRefresh sets it back to 0.
		page = 1;
		// 设置标题
		mTopTitle = (TextView)findViewById(R.id.title_text);
		mTopTitle.setText("选择答案");
		mLeftBtn = (TextView)findViewById(R.id.title_bar_back);
		mLeftBtn.setOnClickListener(this);
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.ListView);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void initListener() {

	}
	
	@Override
	public void initValue() {
		mAdapter = new selectlistAdapter(context, listView, "", imageTagFactory, imageManager);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/***
	 * 将所选答案标为已解决
	 */
	public void getbiaoweiyijiujue(String commentId,String content) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("pid", postId));
		parameter.add(new RequestParameter("commentId", commentId));
		parameter.add(new RequestParameter("content", content));
		// Tag 2 routes the reply to case 2 of onCallBackFromThread, which closes the screen on
		// status 200.
		startHttpRequst("POST", "http://api.app.example:58080/thething/post/fixed", parameter, true,Constants.LOADING_CONTENTS, false,10 * 1000, 10 * 1000, 2);
    }
	

	private void getdaanList(String limitId, String limitCreatetime) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// The full answers path is built from the post id and the cursor, e.g. comment 42 created
		// at 1500 gives ".../answers/42/1500". It travels as the parameterurl parameter, while the
		// request URL is only the common post prefix.
		parameter.add(new RequestParameter("parameterurl","http://api.app.example:58080/thething/post/" + postId + "/answers/"
				+ limitId + "/" + limitCreatetime));
		startHttpRequst("GET", "http://api.app.example:58080/thething/post/", parameter, true,
				Constants.LOADING_CONTENTS, false, 10 * 1000, 10 * 1000, 1);

	}

	@Override
	public void onCallBackFromThread(String json, int type) {
		super.onCallBackFromThread(json, type);
		try {
			switch (type) {
			case 1:
				selectlistResponse response = new selectlistResponse();
				response.parseResponse(json);
				if (response.getStatus() == 200) {
					LogUtil.i("devlog", "dynamiclistResponse"
							+ response.getStatus());
					List<selectInfo> results = response
							.getResults();
					LogUtil.i("devlog", "dynamiclistResponse" + results.size());
					// Stored even when the page is empty, so a null last result stops footer
					// paging in onFooterRefresh.
					Lastresult = response.getLastresult();
					if (results != null && results.size() > 0) {
						// page 0, set by a header refresh, replaces the list; any other value
						// appends. page then advances, e.g. after a refresh 0 becomes 1, so the
						// next footer load appends.
						if (page == 0) {
							mAdapter.clear();
							mAdapter.addFirst(results);
						} else {
							mAdapter.addlist(results);
						}
						// Not advanced on an empty page, so the replace-or-append mode stays as it
						// was.
						page++;
					}
				} else {
					showToast(response.getMessage());
				}
				mRefreshView.onFooterRefreshComplete();
				mRefreshView.onHeaderRefreshComplete();
				break;
			case 2:
				EmptyResponse emptyResponse = new EmptyResponse();
				emptyResponse.parseResponse(json);
				if (emptyResponse.getStatus() == 200) {
					showToast("选择答案成功！");
					finish();
				} else {
					showToast(emptyResponse.getMessage());
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Repeated after the try so both refresh indicators stop even when parsing throws or the
		// reply belongs to tag 2.
		mRefreshView.onFooterRefreshComplete();
		mRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 0;
		getdaanList("-1",  "-1");
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Without a cursor there is nothing further to request, so the footer spinner is stopped
		// at once instead of waiting for a callback.
		if (Lastresult != null) {
			getdaanList(Lastresult.getCommentId() + "",
					Lastresult.getCreateTime() + "");
		} else {
			view.onFooterRefreshComplete();
		}
	}

	
}
