/*
 * Shows messages stored in the local database as a paged list and records the user's answer to
 * friend requests. A Model holds the page index and a page size of 30. onCreate loads the first
 * page into newsListAdapter, header pulls and refresh reload page 0, and footer pulls grow the
 * cursor one page at a time. A broadcast with this screen's action, or clearing all messages,
 * triggers refresh. answerFriendRequest posts an answer and keeps the outcome and row id in
 * fields, so its callback can write the result text into that row.
 */
package com.welberel.mole.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.adapter.newsListAdapter;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.common.Constants;
import com.welberel.mole.db.DatabaseService;
import com.welberel.mole.db.Model;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{

	private ImageView mIbBack;
	private TextView mTvTitle;
	private TextView title_bar_right_btn;
	private PullToRefreshView mRefreshView;
	/**
	 * outcome and id hold the most recent answerFriendRequest call until its reply arrives;
	 * outcome 1 is written as verified, 2 as refused, anything else as ignored.
	 */
	private int outcome = 1;
	private int id;
	private ListView mListView;
	public DatabaseService mDatabaseService;
	private newsListAdapter mnewsListAdapter;
	private Model mModel;
	private Cursor mCursor;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);
		
		mTvTitle = (TextView) findViewById(R.id.title_text);
		title_bar_right_btn = (TextView) findViewById(R.id.title_bar_right_btn);
		mTvTitle.setText("消息列表");
		
		mIbBack = (ImageView) findViewById(R.id.title_bar_back);
		mIbBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mDatabaseService=new DatabaseService(MessageListActivity.this);
		
		// 清空全部消息
		title_bar_right_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				mDatabaseService
						.deleteall();
				refresh();
				}
			});
		
		mRefreshView=(PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mListView=(ListView) findViewById(R.id.ListView);
		// Index 0 with page size 30 means the first query starts at row 0 and asks for 30 rows.
		mModel = new Model(0, 30);
		mCursor = mDatabaseService.getAllItems(mModel.getIndex() * mModel.getView_Count(),mModel.getView_Count());
		System.out.println("mCursor = " + mCursor);
		
		 mnewsListAdapter = new newsListAdapter(this, mCursor, mModel,imageTagFactory,imageManager);
		
		mListView.setAdapter(mnewsListAdapter);
		// The receiver is registered here and unregistered in onDestroy, so the two calls must
		// stay paired.
		registerBoradcastReceiver();
	}
	  /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.welberel.mole.MessageListActivity");
        // 注册广播        
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    
    /**
     * 动态注册的广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        // 当收到广播时回调
		@Override
		public void onReceive(Context context, Intent intent) {
			    // Any broadcast with this action rebuilds the list from page 0, so messages stored
			    // elsewhere appear without a manual pull.
			    if (intent.getAction().equals("com.welberel.mole.MessageListActivity")) {
			    	 refresh();
			    }
		}
    };
    
    
    @Override
	public void onResume() {
    	super.onResume();
    }
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	 // Only the cursor currently held is closed here; earlier cursors were swapped out through
    	 // changeCursor.
    	 mCursor.close();
    	 // 待注销的广播	 
        unregisterReceiver(mBroadcastReceiver);
    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    	   mModel.setIndex(0);
           mCursor = mDatabaseService.getAllItems(mModel.getIndex() * mModel.getView_Count(),mModel.getView_Count());
           mnewsListAdapter.changeCursor(mCursor);
           mnewsListAdapter.notifyDataSetChanged();
           // Both completion calls are made so whichever pull indicator is showing is cleared.
           mRefreshView.onFooterRefreshComplete();
           mRefreshView.onHeaderRefreshComplete();
    }
  /**
   * refresh does the same reload as a header pull but leaves the pull indicators alone, for use by
   * the clear button, the broadcast and the answer callback.
   */
  public void refresh(){
    	   mModel.setIndex(0);
           mCursor = mDatabaseService.getAllItems(mModel.getIndex() * mModel.getView_Count(),mModel.getView_Count());
           mnewsListAdapter.changeCursor(mCursor);
           mnewsListAdapter.notifyDataSetChanged();
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    	Log.i("moledev", "onFooterRefresh(PullToRefreshView view)" 
    			+ mDatabaseService.getCount() + "    "
    			+ mModel.getIndex() * mModel.getView_Count()  + "    "
    			+ mModel.getView_Count());
    	// 还有未加载的消息时，加载下一页
    	 if (mDatabaseService.getCount() -  mModel.getIndex() * mModel.getView_Count() > mModel.getView_Count()) {
    		  mModel.setIndex(mModel.getIndex() + 1);
              // Unlike the header reload, this query always starts at row 0 and asks for (index +
              // 1) * 30 rows, so every loaded page stays in the list; at index 1 that is 60 rows.
              mCursor = mDatabaseService.getAllItems(0, (mModel.getIndex() + 1) * mModel.getView_Count());
              mnewsListAdapter.changeCursor(mCursor);
              // Selecting row (index - 1) * 30 keeps the view at the start of the previous page,
              // which is row 0 when index becomes 1.
              mListView.setSelection((mModel.getIndex() - 1) * mModel.getView_Count());
              mnewsListAdapter.notifyDataSetChanged();
         }
      
    	 mRefreshView.onFooterRefreshComplete();
         mRefreshView.onHeaderRefreshComplete();
	}

    public void answerFriendRequest(String uid,String type,int outcome,int id) {

    	List<RequestParameter> parameter = new ArrayList<RequestParameter>();
    	this.outcome = outcome;
    	this.id = id;
    	// The address built from uid and type travels as a parameter of a fixed request, and
    	// request code 1 routes the reply to onCallBackFromThread.
    	parameter.add(new RequestParameter("parameterurl", "http://api.service.example:58080/thething/user/friend/" + uid + "/" + type)); 
    			
		startHttpRequst("POST",
				"http://api.service.example:58080/thething/post/favorite/", parameter,
				true, Constants.LOADING_CONTENTS, false, 10000, 10000, 1);
}
    @Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		super.onCallBackFromThread(resultJson, resultCode);
		switch (resultCode) {
			case 1:
				try {
					EmptyResponse response = new EmptyResponse();
					response.parseResponse(resultJson);

					if (response.getStatus() == 200) {
						DatabaseService mDatabaseService = new DatabaseService(
								MessageListActivity.this);
						// The stored outcome picks the status text written into row id, and
						// refresh then redraws the list with it.
						if (outcome == 1) {
							mDatabaseService.upDate(id, "6", "已验证");
						} else if (outcome == 2){
							mDatabaseService.upDate(id, "6", "已拒绝");
						}else{
							mDatabaseService.upDate(id, "6", "已忽略");
						}
						refresh();
					} else {
						showToast(response.getMessage());
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	@Override
	public void onClick(View v) {
		v.getId();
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
