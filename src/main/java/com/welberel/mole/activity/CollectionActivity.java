/*
 * Shows the user's favourites in a pull-to-refresh list that pages by cursor. onCreate requests
 * the first batch, and the reply comes back to onCallBackFromThread under result code 1, where it
 * is parsed and its rows either replace the adapter contents or are appended. Each 200 reply
 * stores its last item as the cursor, and a footer pull sends that item's pid and create time as
 * limitId and limitCreatetime. Tapping a row opens FavoriteMessageActivity with the row's fid as
 * "postId".
 */
package com.welberel.mole.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.adapter.collectionlistAdapter;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.collectionInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.collectionlistResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public class CollectionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private ListView listView;
	private collectionlistAdapter mAdapter;
private PullToRefreshView mRefreshView;
/**
 * init() sets this to 1. A value of 0 means the next result replaces the list instead of
 * appending.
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
		setContentView(R.layout.activity_colletion);
		initProcedure();
		// The "-1" pair is the same reset cursor a header pull sends, used here for the initial
		// load.
		getList("-1", "-1");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void init() {

		// Starting at 1 means the initial load's rows go through addlist, not the
		// clear-and-addFirst path that page 0 selects.
		page=1;
		mTopTitle = (TextView) findViewById(R.id.title_text);
		mTopTitle.setText("收藏");
		mLeftBtn = (ImageView) findViewById(R.id.title_bar_back);
		mLeftBtn.setOnClickListener(this);
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.ListView);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initValue() {
		mAdapter = new collectionlistAdapter(context, listView, "收藏",imageTagFactory,imageManager);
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
	 * 获取 我的收藏
	 * */
	private void getList(String limitId,String limitCreatetime) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// Both limits must be non-null for any parameter to be added; otherwise the request goes
		// out with an empty parameter list.
		if(limitId!=null&&limitCreatetime!=null){
		parameter.add(new RequestParameter("userId",Constants.PREFERENSE__UKEY));
		parameter.add(new RequestParameter("limitId",limitId));
		parameter.add(new RequestParameter("limitCreatetime",limitCreatetime));}
		// The final 1 is the result code that onCallBackFromThread switches on to route this reply
		// to its first case.
		startHttpRequst("GET", "http://api.host.example:58080/thething/user/favorite", parameter,true, Constants.LOADING_CONTENTS,
				false, 10000, 10000, 1);
	}

	

	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		super.onCallBackFromThread(resultJson, resultCode);
		switch (resultCode) {

		case 1:
			try {
				collectionlistResponse response = new collectionlistResponse();
				response.parseResponse(resultJson);

				// Only status 200 counts as success; any other status shows the server message and
				// leaves both the list and the cursor unchanged.
				if (response.getStatus() == 200) {
					
					LogUtil.i("tester", "dynamiclistResponse" +response.getStatus());
					List<collectionInfo> results = response.getResults();
					LogUtil.i("tester", "dynamiclistResponse" +(results != null ? results.size() : 0));
					// This is overwritten on every 200 reply, even an empty one, so a reply with
					// no last item turns off footer paging until a later reply sets it again.
					Lastresult = response.getLastresult();
					
			if (results != null && results.size() > 0) {
				// Trace: the initial load runs with page 1, appends its rows, and page becomes 2;
				// a header pull sets page to 0, so its reply clears the list, adds its rows with
				// addFirst, and page becomes 1.
				if(page==0){
				mAdapter.clear();
				mAdapter.addFirst(results);
				}else {
				mAdapter.addlist(results);
				}
				// Page advances only when rows arrive. After a header refresh with an empty reply,
				// page stays 0 and the old rows are cleared.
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
		// Repeated after the switch so the refresh indicators also stop when parsing throws or the
		// result code is not 1.
		mRefreshView.onFooterRefreshComplete();
		mRefreshView.onHeaderRefreshComplete();
	}
	private collectionInfo Lastresult;
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		// Makes the next reply clear the adapter before adding its rows.
		page=0;
		getList("-1", "-1");
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Without a cursor (Lastresult null), a footer pull sends no request and ends at once.
		if (Lastresult != null)
			getList(Lastresult.getPid()+"",Lastresult.getCreateTime()+"");
		else
			view.onFooterRefreshComplete();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter at the tapped position; the null check skips rows that
		// have no item.
		collectionInfo obj = (collectionInfo) parent.getItemAtPosition(position);
		if (obj!=null) {
			Intent intent = new Intent(context, FavoriteMessageActivity.class);
			// The favourite's fid, turned into a string, is what the detail screen receives under
			// "postId".
			intent.putExtra("postId", obj.getFid()+"");
			context.startActivity(intent);
		}
	}
}
