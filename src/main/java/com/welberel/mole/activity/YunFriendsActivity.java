/*
 * Screen listing the user's cloud friends. Every onResume sends a GET request with no parameters.
 * The reply arrives in onCallBackFromThread, where code 1 is parsed into friendlistInfo items and
 * shown through a fresh ICloudFriendsListAdapter. The title bar gets its text, and its back image
 * finishes the activity through onClick.
 */
package com.welberel.mole.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.adapter.ICloudFriendsListAdapter;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.friendlistInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.friendslistResponse;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.parser.ParseException;

/***
 *@infor:云朋友
 ****/
public class YunFriendsActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private ImageView mLeftBtn;
    private TextView mTopTitle;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishseclassification);
        initProcedure();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting in onResume loads the list on first show and reloads it whenever the user
        // returns to this screen.
        getList();
    }

    @Override
    public void onCallBackFromThread(String resultJson, int resultCode) {
        Log.d("resultJson", resultJson);
        // Only code 1, the code getList sends with, is handled; other codes are ignored.
        switch (resultCode) {
            case 1:
                friendslistResponse response;
                try {
                    response = new friendslistResponse();
                    response.parseResponse(resultJson);
                    List<friendlistInfo> results = response.getResults();
                    // A null result list leaves the current adapter in place, and a parse failure
                    // is only printed, so the list keeps its previous contents.
                    if (results != null) {
                        // A new adapter is built for each reply rather than updating the old one,
                        // so each load replaces the list completely.
                        ICloudFriendsListAdapter adapter = new ICloudFriendsListAdapter(this, imageTagFactory, imageManager);
                        adapter.initData(results);
                        mListView.setAdapter(adapter);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void getList() {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        startHttpRequst("GET", "http://api.app.example:58080/thething/user/friend/cloud", parameter, true, Constants.LOADING_CONTENTS, false, 10000, 10000, 1);
    }

    @Override
    public void init() {//左上角图片设置
        mTopTitle = (TextView) this.findViewById(R.id.title_text);
        mTopTitle.setText("云朋友");

        mLeftBtn = (ImageView) this.findViewById(R.id.title_bar_back);
        // The activity itself is the click listener, so taps on the back image reach onClick
        // below.
        mLeftBtn.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mListView = (ListView) this.findViewById(R.id.ListView);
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
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

}
