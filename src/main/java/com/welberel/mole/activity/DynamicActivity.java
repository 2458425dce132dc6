/*
 * Shows the user's posts in a pull-to-refresh list with cursor paging. onCreate asks for the first
 * batch from the posts endpoint, and the reply reaches onCallBackFromThread under result code 1. A
 * header pull resets page to 0 so the next rows replace the list; a footer pull sends the stored
 * last item's pid and create time so rows are appended. The page counter, the adapter and the
 * Lastresult cursor are the state shared between the request and reply paths.
 */
package com.welberel.mole.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.adapter.dynamiclistAdapter;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.dynamicInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.dynamiclistResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 */
public class DynamicActivity extends BaseActivity implements
		 PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private ListView listView;
	private dynamiclistAdapter mAdapter;
private PullToRefreshView mRefreshView;
/**
 * init() sets this to 1. A value of 0 means the next result replaces the list.
 */
private int page=0;
	private TextView mTopTitle;
	ImageView mLeft;
	private AlertDialog dialog;
	private TextView Buttonright;
	private ImageView mLeftBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic);
		initProcedure();
		// Both limits are "-1", the same pair a header pull uses, so the first request carries the
		// userId and limit parameters.
		getList("-1", "-1");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void init() {
		// With page at 1, the first reply appends through addlist instead of clearing the adapter.
		page=1;
		mTopTitle = (TextView) findViewById(R.id.title_text);
		mTopTitle.setText("动态");
		mLeftBtn = (ImageView) findViewById(R.id.title_bar_back);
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
		mAdapter = new dynamiclistAdapter(context, listView, "动态",imageTagFactory,imageManager);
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

	
	/**
	 * 获取 动态列表
	 * */
	private void getList(String limitId,String limitCreatetime) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// A null limit skips all three parameters, so the request is sent with none.
		if(limitId!=null&&limitCreatetime!=null){
		parameter.add(new RequestParameter("userId",Constants.PREFERENSE__UKEY));
		parameter.add(new RequestParameter("limitId",limitId));
		parameter.add(new RequestParameter("limitCreatetime",limitCreatetime));}
		// Result code 1 here selects the list-parsing branch in onCallBackFromThread.
		startHttpRequst("GET", "http://api.host.example:58080/thething/user/posts", parameter,true, Constants.LOADING_CONTENTS,
				false, 10000, 10000, 1);
	}

	

	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		super.onCallBackFromThread(resultJson, resultCode);
		switch (resultCode) {

		case 1:
			try {
				dynamiclistResponse response = new dynamiclistResponse();
				response.parseResponse(resultJson);

				// A non-200 status shows the server message and keeps the current rows and cursor.
				if (response.getStatus() == 200) {
					
					LogUtil.i("tester", "dynamiclistResponse" +response.getStatus());
					List<dynamicInfo> results = response.getResults();
					LogUtil.i("tester", "dynamiclistResponse" +(results != null ? results.size() : 0));
					// The cursor is replaced on every 200 reply, so a reply with no last item
					// stops further footer loads.
					Lastresult = response.getLastresult();
					
			if (results != null && results.size() > 0) {
				// Trace: after a header pull page is 0, so a reply with 5 rows clears the list,
				// adds those 5 first, and page becomes 1.
				if(page==0){
				mAdapter.clear();
				mAdapter.addFirst(results);
				}else {
				mAdapter.addlist(results);
				}
				// Incremented only when rows arrive, so an empty reply after a header refresh
				// leaves page at 0 and clears the list.
				page++;
			} else if (page == 0) {
				mAdapter.clear();
			}
		} else {
			showToast(response.getMessage());

		}
		mRefreshView.onFooterRefreshComplete();
		mRefreshView.onHeaderRefreshComplete();	
				
			} catch (Exception e) {
				e.printStackTrace();

			}
			break;

		case 2:
			try {
				EmptyResponse response = new EmptyResponse();
				response.parseResponse(resultJson);
				if (response.getStatus() == 1) {
					

				} else {
					showToast(response.getMessage());

				}
			} catch (Exception e) {

				e.printStackTrace();

			}
			break;

		default:
			break;
		}
		// Runs after every reply, including exceptions and other result codes, so neither refresh
		// indicator is left spinning.
		mRefreshView.onFooterRefreshComplete();
		mRefreshView.onHeaderRefreshComplete();
	}
	private dynamicInfo Lastresult;
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		// Makes the next reply clear the adapter first.
		page=0;
		getList("-1", "-1");
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Without a cursor from a 200 reply, a footer pull sends nothing and ends at once.
		if (Lastresult != null)
			getList(Lastresult.getPid()+"",Lastresult.getCreateTime()+"");
		else
			view.onFooterRefreshComplete();
		
	}
}
