/*
 * Lets the user tick friends from their friend list and returns the ticked ones to the caller.
 * init wires the title bar and search box, then requests the list with tag 1. The callback hands
 * the JSON to initFriendList, which gives each friend a sort letter via filledData and
 * getCharacterPinYin, sorts them with PinyinComparator and shows them in a
 * SelectFriendSortAdapter. Typing in the search box rebuilds tempList from results. The confirm
 * button sends every checked friend from results back as a parcelable list under "list"; the
 * pull-to-refresh callbacks do nothing.
 */
package com.welberel.mole.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.friendlistInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.friendslistResponse;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.sortlistview.PinyinComparator;
import com.welberel.mole.widget.sortlistview.SelectFriendSortAdapter;
import com.welberel.mole.widget.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.simple.parser.ParseException;

/**
 * 选择联系人
 * 
 */
public class SelectContactActivity extends BaseActivity  implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	
	private TextView Buttonright;
	private ImageView mLeftBtn; //左按钮
	private TextView mTopTitle; //标题
	private ListView mListView;
	private int page = 1;
	private SelectFriendSortAdapter adapter;
	private List<friendlistInfo> results;
	private PullToRefreshView mRefreshView;
	private String suosou;
	private EditText search_shuru;
	private TextView search_sousuo;
	private int type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcontact);
		initProcedure();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
		
	@Override
	public void init() {
		page = 1;
		// 设置标题
		mTopTitle = (TextView) findViewById(R.id.title_text);
		mTopTitle.setText("选择联系人");
		mLeftBtn = (ImageView) findViewById(R.id.title_bar_back);
		Buttonright = (TextView) findViewById(R.id.title_bar_right_btn);
		search_shuru = (EditText) findViewById(R.id.search_shuru);
		Buttonright.setText("确认");
		Buttonright.setVisibility(View.VISIBLE);
		Buttonright.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		search_shuru.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String key = s.toString();
				// Rebuilt from scratch on each keystroke, so the filter always starts from the
				// full results list.
				tempList.clear();
				if(results != null){
					for (int i = 0; i < results.size(); i++) {
						friendlistInfo friend = results.get(i);
						// Checked friends are kept whatever the key, so ticks stay visible. The
						// key is a plain case-sensitive contains, and an empty key matches every
						// non-null nickname, restoring the full list except unticked friends with
						// no nickname.
						if(friend.isChecked() || (friend.getNickname() != null && friend.getNickname().contains(key))){
							tempList.add(friend);
						}
					}
					// adapter is non-null here because results only becomes non-null in
					// initFriendList, which creates the adapter at the same step. tempList holds
					// the same objects as results, so ticks made while filtered are what confirm
					// reads.
					adapter.refreshData(tempList);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		getfriendList();
		}
	
	private List<friendlistInfo> tempList = new ArrayList<friendlistInfo>();

	/**
	 *好友列表
	 */
	private void getfriendList() {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		startHttpRequst("GET",
				"http://api.app.example:58080/thething/user/friends", parameter, true,
				Constants.LOADING_CONTENTS, false, 10 * 1000, 10 * 1000, 1);
	}
	
	
	@Override
	public void initView() {
		mListView = (ListView)findViewById(R.id.ListView);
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
		case R.id.title_bar_back: //左键（返回）
			finish();
			break;
		case R.id.title_bar_right_btn:
			Intent data=new Intent();
			// Before the list arrives there is nothing to return; finishing without setResult
			// leaves the caller with the default canceled result.
			if (results==null){ //好友列表未加载时直接关闭
				finish();
				break;
			}

			ArrayList<friendlistInfo> list=new ArrayList<friendlistInfo>();
			for(friendlistInfo info : results){
				if(info.isChecked())
				list.add(info);
			}
			// Only ticked friends are sent, taken from the full results rather than the filtered
			// view.
			data.putParcelableArrayListExtra("list",list);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets each friend's sort letter in place and returns the same list, with null returned as
	 * null. An empty nickname gets "#", and a Latin first character gets its upper case. Otherwise
	 * it takes the first letter of the first character's pinyin, e.g. a character read "zhang"
	 * gives "Z". A digit has no pinyin, comes back as " " and falls to "#".
	 */
	private List<friendlistInfo> filledData(List<friendlistInfo> mSortList) {
		if(mSortList != null){
			for (int i = 0; i < mSortList.size(); i++) {
				String nickname = mSortList.get(i).getNickname();
				if(nickname == null || nickname.length() == 0){
					mSortList.get(i).setSortLetters("#");
				}else{
					String head = nickname.substring(0, 1);
					if("QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm".contains(head)){
						mSortList.get(i).setSortLetters(head.toUpperCase());
					}else{
	                String pinyin = getCharacterPinYin(nickname.charAt(0));
	                String sortString = pinyin.substring(0, 1).toUpperCase();
	                if (sortString.matches("[A-Z]")) {
	                	mSortList.get(i).setSortLetters(sortString);
					} else {
						mSortList.get(i).setSortLetters("#");
					}
					}
				}
			}
		return mSortList;
		}
		return mSortList;
	}

	HanyuPinyinOutputFormat mFormat;
	public String getCharacterPinYin(char c) {
		 
		String[] pinyin = null;
		// Built once and reused; tones are dropped so a reading starts with a plain letter.
		if(mFormat == null){
		mFormat = new HanyuPinyinOutputFormat();
		mFormat
				.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		}
		try {
			pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// A character without a pinyin reading, or a failed conversion, gives " ", which
		// filledData turns into "#".
		if (pinyin == null)
			return " ";
		// For a character with several readings only the first is used.
		return pinyin[0];
	}
	
	private void initFriendList(String json) {
		friendslistResponse friendslistresponse = new friendslistResponse();
		try {
			friendslistresponse.parseResponse(json);
			// On a non-200 status results keeps its previous value, so a failed first load leaves
			// it null and confirm just closes.
			if (friendslistresponse.getStatus() == 200) {
				results = friendslistresponse.getResults();
				if(results != null){
					// Letters are assigned before sorting, and results keeps the same list object.
					results = filledData(results);
					Collections.sort(results, new PinyinComparator());
					// The adapter is created once and reused by later loads.
					if(adapter == null){
						adapter = new SelectFriendSortAdapter(this,imageTagFactory,imageManager);
					}
					adapter.refreshData(results);
					mListView.setAdapter(adapter);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCallBackFromThread(String json, int type) {
		// Logs the raw reply before the base class handles it.
		Log.d("resultJson", json);
		super.onCallBackFromThread(json, type);
		try {
			switch (type) {
			case 1:
				initFriendList(json);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}
}
