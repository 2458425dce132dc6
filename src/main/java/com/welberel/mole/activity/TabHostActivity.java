/*
 * Builds a bottom-tab screen whose four tabs, labels and icons all come from the launching
 * intent's extras. onCreate runs init, initIntent and initView in that order: init reads the
 * extras and resolves each activity name to a class, initIntent wraps those classes in intents,
 * and initView turns the intents into tabs and wires up the foot bar. setSelectItem switches the
 * tab, swaps the bar's pressed and normal icons and text colors, and records the index both in the
 * static mCurTabId and in the application's last-tab value. Two broadcast receivers toggle a flag
 * and the red dot on the third tab.
 */
package com.welberel.mole.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.welberel.mole.MoleApplication;
import com.welberel.mole.R;

/**
 * 
 * @description 底部带 tab 的类
 */
public class TabHostActivity extends TabActivity implements
		View.OnClickListener {
	/**
	 * Its children are in the same order as the tabs; setSelectItem maps a tab index to the child
	 * at that index to decide which icon is drawn as pressed.
	 */
	private LinearLayout mFootBarLayout;
	private TabHost mTabHost;

	private ImageView myiManagement, merManagement, msanManagement,
			msiManagement,dynamic_dot_txt,sixinhongdian_txt,yi_hongdian_txt;
	public ImageView qunzhuhongdian_txt;
	private TextView myiManagementText, merManagementText, msanManagementText,
			msiManagementText;
	private Intent Intent1, Intent2, Intent3, Intent4;
	/**
	 * Tags given to the four tabs in the order they are added, so tag "1" is index 0;
	 * setCurrentTabByTag expects one of these.
	 */
	public static final String mTagyi = "1", mTager = "2", mTagsan = "3",
			mTagsi = "4";
	/**
	 * Static, so every instance shares it. It holds the index last passed to setSelectItem, or the
	 * application's saved tab between init and the first selection.
	 */
	public static int mCurTabId = -1;
	protected GestureDetector mGestureDetector;

	private String activity1, activity2, activity3, activity4, text1, text2,
			text3, text4;
	/**
	 * Drawable resource ids read from the extras; any extra that is absent becomes 0.
	 */
	private int pressed1, pressed2, pressed3, pressed4, normal1, normal2,
			normal3, normal4, read1, read2, read3, read4;

	private Class<?> class1, class2, class3, class4;
	private ContentResolver mContentResolver;

	private Boolean flag = false;

	private boolean change;// 为 true 时在销毁时注销广播

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		private boolean isidentify;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the INVISIBLE and VISIBLE actions registered in registerBoradcastReceiver
			// arrive here, and the result is kept in isidentify.
			if (action.equals("com.way.xx.INVISIBLE")) {
				isidentify = false;

			} else if (action.equals("com.way.xx.VISIBLE")) {

				isidentify = true;

			}

		}
	};

	// 控制动态红点是否可见
	private BroadcastReceiver mDynaBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Shows or hides the red dot over the third tab; onClick hides the same dot when that
			// tab is tapped.
			if (action.equals("com.way.dynamic.INVISIBLE")) {
				dynamic_dot_txt.setVisibility(View.INVISIBLE);
			} else if (action.equals("com.way.dynamic.VISIBLE")) {
				dynamic_dot_txt.setVisibility(View.VISIBLE);
			}

		}
	};

	public LinearLayout LinearLayout1;
	public TextView bg_gon1;
	private boolean isgroup = false;

	Handler mainHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tabhost_main);

		init();
		initIntent();
		initView();

	}

	/**
	 * Reads every launch extra and resolves the four activity classes. It must run before
	 * initIntent, which builds its intents from class1 to class4.
	 */
	private void init() {

		// Takes the tab saved in the application and resets the saved value to -1, so each
		// creation reads it only once.
		mCurTabId = ((MoleApplication)getApplication()).getLastTab();
		((MoleApplication)getApplication()).setLastTab(-1);
		LinearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout1);
		bg_gon1 = (TextView) findViewById(R.id.bg_gon1);

		activity1 = this.getIntent().getStringExtra("activity1");
		activity2 = this.getIntent().getStringExtra("activity2");
		activity3 = this.getIntent().getStringExtra("activity3");
		activity4 = this.getIntent().getStringExtra("activity4");

		text1 = this.getIntent().getStringExtra("text1");
		text2 = this.getIntent().getStringExtra("text2");
		text3 = this.getIntent().getStringExtra("text3");
		text4 = this.getIntent().getStringExtra("text4");

		pressed1 = this.getIntent().getIntExtra("pressed1", 0);
		pressed2 = this.getIntent().getIntExtra("pressed2", 0);
		pressed3 = this.getIntent().getIntExtra("pressed3", 0);
		pressed4 = this.getIntent().getIntExtra("pressed4", 0);

		normal1 = this.getIntent().getIntExtra("normal1", 0);
		normal2 = this.getIntent().getIntExtra("normal2", 0);
		normal3 = this.getIntent().getIntExtra("normal3", 0);
		normal4 = this.getIntent().getIntExtra("normal4", 0);

		try {
			// Each extra is a simple class name inside this package; for example, "MyActivity"
			// loads com.welberel.mole.activity.MyActivity. A missing class stops the block at that
			// line, which leaves that class and every later one null.
			class1 = Class.forName("com.welberel.mole.activity." + activity1);
			class2 = Class.forName("com.welberel.mole.activity." + activity2);
			class3 = Class.forName("com.welberel.mole.activity." + activity3);
			class4 = Class.forName("com.welberel.mole.activity." + activity4);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		read1 = this.getIntent().getIntExtra("read1", 0);
		read2 = this.getIntent().getIntExtra("read2", 0);
		read3 = this.getIntent().getIntExtra("read3", 0);
		read4 = this.getIntent().getIntExtra("read4", 0);
		qunzhuhongdian_txt = (ImageView) findViewById(R.id.qunzhuhongdian_txt);
		sixinhongdian_txt = (ImageView) findViewById(R.id.sixinhongdian_txt);
		dynamic_dot_txt = (ImageView) findViewById(R.id.dynamic_dot_txt);
		yi_hongdian_txt = (ImageView) findViewById(R.id.yi_hongdian_txt);
		// Decides in onDestroy whether the two receivers are unregistered; it is false when the
		// extra is absent.
		change = this.getIntent().getBooleanExtra("change", false);

	}

	/**
	 * Registers both receivers with this context. Each registration needs a matching unregister,
	 * and onDestroy performs it only when change is true.
	 */
	public void registerBoradcastReceiver() {

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.way.xx.INVISIBLE");
		myIntentFilter.addAction("com.way.xx.VISIBLE");
		registerReceiver(mBroadcastReceiver, myIntentFilter);

		IntentFilter dyna_Filter = new IntentFilter();
		dyna_Filter.addAction("com.way.dynamic.INVISIBLE");
		dyna_Filter.addAction("com.way.dynamic.VISIBLE");
		registerReceiver(mDynaBroadcastReceiver, dyna_Filter);
		
	}

	protected void releaseReferences() {

		mContentResolver = null;

		text1 = null;
		text2 = null;
		text3 = null;
		text4 = null;
		mTabHost = null;
		mGestureDetector = null;

		mainHandler = null;
	}

	@Override
	public void onDestroy() {
		Log.i("zhangsan", " TabHostActivity====onDestroy()");
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// change may be true only when registerBoradcastReceiver has run.
		if (change) {
			unregisterReceiver(mBroadcastReceiver);
			unregisterReceiver(mDynaBroadcastReceiver);
		}
		
		// Clears the labels, tab host, gesture detector and handler, so setSelectItem and
		// setCurrentTabByTag cannot be used after this point.
		releaseReferences();
		super.onDestroy();

	}

	/**
	 * Needs initIntent to have run, because each tab's content is one of Intent1 to Intent4.
	 */
	private void initView() {
		mTabHost = getTabHost();
		myiManagement = (ImageView) findViewById(R.id.yi_management_image);
		merManagement = (ImageView) findViewById(R.id.er_management_image);
		msanManagement = (ImageView) findViewById(R.id.san_management_image);
		msiManagement = (ImageView) findViewById(R.id.si_management_image);

		myiManagementText = (TextView) findViewById(R.id.yi_management_text);
		merManagementText = (TextView) findViewById(R.id.er_management_text);
		msanManagementText = (TextView) findViewById(R.id.san_management_text);
		msiManagementText = (TextView) findViewById(R.id.si_management_text);

		// Tabs are added in tag order, so indices 0 to 3 match tags "1" to "4" and activity1 to
		// activity4.
		mTabHost.addTab(buildTabSpec(mTagyi, " ", R.drawable.top_bar, Intent1));
		mTabHost.addTab(buildTabSpec(mTager, " ", R.drawable.top_bar, Intent2));
		mTabHost.addTab(buildTabSpec(mTagsan, " ", R.drawable.top_bar, Intent3));
		mTabHost.addTab(buildTabSpec(mTagsi, "", R.drawable.top_bar, Intent4));

		mFootBarLayout = (LinearLayout) findViewById(R.id.foot_bar);
		// Every child of the foot bar gets this listener, but onClick reacts only to the four
		// management ids.
		for (int i = 0; i < mFootBarLayout.getChildCount(); i++) {
			mFootBarLayout.getChildAt(i).setOnClickListener(this);
		}

		// The first tab shown comes from the "which" extra, or 0 when that extra is absent.
		int id = this.getIntent().getIntExtra("which", 0);
		setSelectItem(id);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yi_management:
			setSelectItem(0);
			yi_hongdian_txt.setVisibility(View.INVISIBLE);
			break;
		case R.id.er_management:
			setSelectItem(1);
			sixinhongdian_txt.setVisibility(View.INVISIBLE);

			break;
		case R.id.san_management:
			setSelectItem(2);
			dynamic_dot_txt.setVisibility(View.INVISIBLE);
			break;

		case R.id.si_management:
			setSelectItem(3);
			qunzhuhongdian_txt.setVisibility(View.INVISIBLE);
			break;
		}

	}

	private void initIntent() {
		Intent1 = new Intent(this, class1);
		Intent2 = new Intent(this, class2);
		Intent3 = new Intent(this, class3);
		Intent4 = new Intent(this, class4);
	}

	/**
	 * Switches the tab, then restyles the foot bar by the id of the child at the same index. For
	 * select 2 the child is san_management, so the third icon gets pressed3, the others get their
	 * normal ids, and only the third label turns blue. A select of -1 skips the restyle but is
	 * still stored as the current tab.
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
				msiManagement.setImageResource(normal4);

				myiManagementText.setText(text1);
				merManagementText.setText(text2);
				msanManagementText.setText(text3);
				msiManagementText.setText(text4);

				myiManagementText.setTextColor(getResources().getColor(
						R.color.text_blue_light));
				merManagementText.setTextColor(getResources().getColor(
						R.color.transparent_text));
				msanManagementText.setTextColor(getResources().getColor(
						R.color.transparent_text));
				msiManagementText.setTextColor(getResources().getColor(
						R.color.transparent_text));

				break;
			case R.id.er_management:
				myiManagement.setImageResource(normal1);
				merManagement.setImageResource(pressed2);
				msanManagement.setImageResource(normal3);
				msiManagement.setImageResource(normal4);

				myiManagementText.setText(text1);
				merManagementText.setText(text2);
				msanManagementText.setText(text3);
				msiManagementText.setText(text4);

				myiManagementText.setTextColor(getResources().getColor(
						R.color.transparent_text));
				merManagementText.setTextColor(getResources().getColor(
						R.color.text_blue_light));
				msanManagementText.setTextColor(getResources().getColor(
						R.color.transparent_text));
				msiManagementText.setTextColor(getResources().getColor(
						R.color.transparent_text));

				break;
			case R.id.san_management:

				myiManagement.setImageResource(normal1);
				merManagement.setImageResource(normal2);
				msanManagement.setImageResource(pressed3);
				msiManagement.setImageResource(normal4);

				myiManagementText.setText(text1);
				merManagementText.setText(text2);
				msanManagementText.setText(text3);
				msiManagementText.setText(text4);

				myiManagementText.setTextColor(getResources().getColor(
						R.color.transparent_text));
				merManagementText.setTextColor(getResources().getColor(
						R.color.transparent_text));
				msanManagementText.setTextColor(getResources().getColor(
						R.color.text_blue_light));
				msiManagementText.setTextColor(getResources().getColor(
						R.color.transparent_text));

				break;

			case R.id.si_management:
				myiManagement.setImageResource(normal1);
				merManagement.setImageResource(normal2);
				msanManagement.setImageResource(normal3);
				msiManagement.setImageResource(pressed4);

				myiManagementText.setText(text1);
				merManagementText.setText(text2);
				msanManagementText.setText(text3);
				msiManagementText.setText(text4);

				myiManagementText.setTextColor(getResources().getColor(
						R.color.transparent_text));
				merManagementText.setTextColor(getResources().getColor(
						R.color.transparent_text));
				msanManagementText.setTextColor(getResources().getColor(
						R.color.transparent_text));
				msiManagementText.setTextColor(getResources().getColor(
						R.color.text_blue_light));

				break;
			}

		// Also stored in the application, so the next init of either tab activity starts from this
		// value.
		mCurTabId = select;
		((MoleApplication)getApplication()).setLastTab(mCurTabId);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Each indicator is the given label plus the drawable resource; the content intent starts that
	 * activity inside the tab.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, String resText, int resIcon,
			final Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(resText,
				getResources().getDrawable(resIcon)).setContent(content);
	}

	/**
	 * Accepts one of mTagyi to mTagsi. It changes only the visible tab, not the foot-bar styling
	 * or mCurTabId, and it relies on mTabHost, which releaseReferences clears.
	 */
	public void setCurrentTabByTag(String tab) {
		mTabHost.setCurrentTabByTag(tab);
	}

}
