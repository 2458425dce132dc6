/*
 * Shows a three-tab bottom bar whose activities, labels and icons are fixed in init rather than
 * taken from the intent. onCreate publishes the instance through a static field and runs init,
 * initIntent and initView in that order. It then opens a DatabaseService and calls findtable1
 * before findtable. Tapping the first or third button switches tabs, while the middle one starts
 * FaBuActivity as a separate screen. The selected index goes into mCurTabId and, through the
 * static instance, into the application's last-tab value.
 */
package com.welberel.mole.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.welberel.mole.MoleApplication;
import com.welberel.mole.R;
import com.welberel.mole.db.DatabaseService;

/**
 * 
 * @description: with tab
 */
public class TabHostActivity2 extends TabActivity implements
		View.OnClickListener {
	private LinearLayout mFootBarLayout;
	/**
	 * This is static so that setCurrentTabByTag can reach it without an instance. releaseReferences sets
	 * it to null, so that call only works while an instance is alive.
	 */
	private static TabHost mTabHost;

	private DatabaseService mDatabaseService;
	private ImageView myiManagement, merManagement, msanManagement;
	private TextView myiManagementText, merManagementText, msanManagementText;
	private Intent Intent1, Intent2, Intent3;
	/**
	 * Tab tags in the order the tabs are added: "1" is index 0 and "3" is index 2.
	 */
	public static final String mTagyi = "1", mTager = "2", mTagsan = "3";
	public static int mCurTabId = -1;
	protected GestureDetector mGestureDetector;

	private Boolean flag = false;

	/**
	 * Set in onCreate and read in setSelectItem to reach the application; releaseReferences does
	 * not clear it.
	 */
	private static TabHostActivity2 instance;

	private String activity1, activity2, activity3, text1, text2, text3;
	private int pressed1, pressed2, pressed3, normal1, normal2, normal3;

	private Class<?> class1, class2, class3;

	@Override
	protected void onDestroy() {

		releaseReferences();

		super.onDestroy();
	}

	protected void releaseReferences() {
		text1 = null;
		text2 = null;
		text3 = null;
		mTabHost = null;
		mGestureDetector = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost_main2);
		instance = this;
		init();
		initIntent();
		initView();
		
		mDatabaseService = new DatabaseService(this);
		if (mDatabaseService != null) {
			mDatabaseService.findtable1();
			mDatabaseService.findtable();
		}
	}

	private void init() {
		// Reads the application's saved tab and resets it to -1. initView then selects index 0
		// whatever was saved.
		mCurTabId = ((MoleApplication)getApplication()).getLastTab();
		((MoleApplication)getApplication()).setLastTab(-1);
		activity1 = "ShiHouActivity";
		activity2 = "FaBuActivity";
		activity3 = "MyActivity";

		text1 = "识货";
		text2 = "";
		text3 = "我的";

		pressed1 = R.drawable.main_shihou_2;
		// The middle button uses the same drawable for pressed and normal, so its icon never
		// changes with selection.
		pressed2 = R.drawable.main_fubu;
		pressed3 = R.drawable.main_geren_2;

		normal1 = R.drawable.main_shihou_1;
		normal2 = R.drawable.main_fubu;
		normal3 = R.drawable.main_geren_1;

		try {
			// A missing class aborts the block at that line, which leaves that class and any later
			// one null; initIntent then builds its intents from these fields.
			class1 = Class.forName("com.welberel.mole.activity." + activity1);
			class2 = Class.forName("com.welberel.mole.activity." + activity2);
			class3 = Class.forName("com.welberel.mole.activity." + activity3);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mTabHost = getTabHost();
		myiManagement = (ImageView) findViewById(R.id.yi_management_image);
		merManagement = (ImageView) findViewById(R.id.er_management_image);
		msanManagement = (ImageView) findViewById(R.id.san_management_image);

		myiManagementText = (TextView) findViewById(R.id.yi_management_text);
		merManagementText = (TextView) findViewById(R.id.er_management_text);
		msanManagementText = (TextView) findViewById(R.id.san_management_text);
		// The order in which tabs are added fixes the mapping: index 0 shows class1, 1 shows
		// class2 and 2 shows class3.
		mTabHost.addTab(buildTabSpec(mTagyi, "", R.drawable.logistics_nav_bg,
				Intent1));
		mTabHost.addTab(buildTabSpec(mTager, "", R.drawable.logistics_nav_bg,
				Intent2));
		mTabHost.addTab(buildTabSpec(mTagsan, "", R.drawable.logistics_nav_bg,
				Intent3));
		mFootBarLayout = (LinearLayout) findViewById(R.id.foot_bar);
		for (int i = 0; i < mFootBarLayout.getChildCount(); i++) {
			mFootBarLayout.getChildAt(i).setOnClickListener(this);
		}

		// The screen always starts on the first tab.
		setSelectItem(0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.yi_management:
			Log.i("lisi", "不能这样划yi_management");

			setSelectItem(0);

			break;
		// This button does not call setSelectItem, so the tab index and the bar styling stay as
		// they were while FaBuActivity opens on top.
		case R.id.er_management:
			Log.i("lisi", "不能这样划er_management");

			openFaBu();
			break;

		case R.id.san_management:
			Log.i("lisi", "不能这样划san_management");
			setSelectItem(2);
			break;

		}

	}

	private void initIntent() {
		Intent1 = new Intent(this, class1);
		Intent2 = new Intent(this, class2);
		Intent3 = new Intent(this, class3);

	}

	/**
	 * Switches the tab and restyles the three buttons by the id of the foot-bar child at that
	 * index, so the children must be in tab order. For select 2, the third icon becomes pressed3
	 * and its label takes yssh_grey, while the other two labels take yssh_grey2.
	 */
	public void setSelectItem(int select) {
		mTabHost.setCurrentTab(select);
		for (int i = 0; i < mFootBarLayout.getChildCount(); i++) {}
		if (select != -1)

			switch (mFootBarLayout.getChildAt(select).getId()) {
			case R.id.yi_management:
				myiManagement.setImageResource(pressed1);
				merManagement.setImageResource(normal2);
				msanManagement.setImageResource(normal3);

				myiManagementText.setText(text1);
				merManagementText.setText(text2);
				msanManagementText.setText(text3);

				myiManagementText.setTextColor(getResources().getColor(
						R.color.yssh_grey));
				merManagementText.setTextColor(getResources().getColor(
						R.color.yssh_grey2));
				msanManagementText.setTextColor(getResources().getColor(
						R.color.yssh_grey2));

				break;
			case R.id.er_management:

				myiManagement.setImageResource(normal1);
				merManagement.setImageResource(pressed2);
				msanManagement.setImageResource(normal3);

				myiManagementText.setText(text1);
				merManagementText.setText(text2);
				msanManagementText.setText(text3);

				myiManagementText.setTextColor(getResources().getColor(
						R.color.yssh_grey2));
				merManagementText.setTextColor(getResources().getColor(
						R.color.yssh_grey));
				msanManagementText.setTextColor(getResources().getColor(
						R.color.yssh_grey2));

				break;
			case R.id.san_management:

				myiManagement.setImageResource(normal1);
				merManagement.setImageResource(normal2);
				msanManagement.setImageResource(pressed3);

				myiManagementText.setText(text1);
				merManagementText.setText(text2);
				msanManagementText.setText(text3);

				myiManagementText.setTextColor(getResources().getColor(
						R.color.yssh_grey2));
				merManagementText.setTextColor(getResources().getColor(
						R.color.yssh_grey2));
				msanManagementText.setTextColor(getResources().getColor(
						R.color.yssh_grey));

				break;

			case R.id.si_management:

				myiManagement.setImageResource(normal1);
				merManagement.setImageResource(normal2);
				msanManagement.setImageResource(normal3);

				myiManagementText.setText(text1);
				merManagementText.setText(text2);
				msanManagementText.setText(text3);

				myiManagementText.setTextColor(getResources().getColor(
						android.R.color.white));
				merManagementText.setTextColor(getResources().getColor(
						android.R.color.white));
				msanManagementText.setTextColor(getResources().getColor(
						android.R.color.white));

				break;
			}
		// mCurTabId is static and outlives this instance; the application is updated only through
		// the instance set in onCreate.
		mCurTabId = select;
		if (instance != null) {
			((MoleApplication)instance.getApplication()).setLastTab(mCurTabId);
		}

	}

	/**
	 * Starts a new FaBuActivity outside the tab host each time it is called.
	 */
	public void openFaBu() {
		Intent intent = new Intent(TabHostActivity2.this, FaBuActivity.class);
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private TabHost.TabSpec buildTabSpec(String tag, String resText,
			int resIcon, final Intent content) {

		return mTabHost.newTabSpec(tag).setIndicator(resText,
				getResources().getDrawable(resIcon)).setContent(content);
	}

	/**
	 * Accepts one of mTagyi to mTagsan; for example, "3" shows MyActivity's tab. It does not
	 * update the foot-bar styling or mCurTabId.
	 */
	public static void setCurrentTabByTag(String tab) {
		mTabHost.setCurrentTabByTag(tab);
	}

}
