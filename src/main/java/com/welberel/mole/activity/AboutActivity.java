/*
 * Shows the about screen: it titles the page, wires the back button and three row layouts to this
 * activity's click handler, and opens VersionActivity from the version row. When the intent's
 * "flag" extra is false, onCreate first loads a stored bitmap and user info from preferences, and
 * onDestroy later recycles that bitmap.
 */
package com.welberel.mole.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.asy.image.ImageCache;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.PersonalDetailInfo;
import com.welberel.mole.utils.FetchImageUtils;
import com.welberel.mole.widget.view.CircularImage;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
	
	private LinearLayout huanying_ll;
	private LinearLayout xieyi_ll;
	private LinearLayout banben_ll;

	private PersonalDetailInfo info;
	/**图片工具类*/
	private FetchImageUtils mImageUtil;
	/**头像*/
	private CircularImage mPortraitImg;

	private boolean flag = false;
	private Bitmap mBitmap;
	private String profilePath;
	private EditText EditText_houquyangzheng;
	private EditText EditText_yanzheng;

	private EditText mRealName;
	private EditText mEmail;
	private EditText mPhoneNum;
	private EditText mPwd;
	private EditText mResetPwd;
	private TextView mRight;
	private TextView mTitle;
	ImageView mLeft;
	private String mPhone;
	private long startGetVerifySecond;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// The default is false, so the preference loads below run unless the caller passes "flag"
		// as true.
		flag = getIntent().getBooleanExtra("flag", false);
		
		if(!flag){
			mBitmap = preferencesUtils.getBitmapObject("bitmap");
			info = (PersonalDetailInfo) preferencesUtils.getObject("regi_user_info");			   						
		}
		// Resolves to a "thumbs/avater" folder under the image disk cache; the result is kept as
		// an absolute path string.
		profilePath = ImageCache.getDiskCacheDir(this, "thumbs/avater").getAbsolutePath();
		initProcedure();
	}
	
	/**回收图片资源*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mBitmap stays null when flag is true or nothing was stored, hence the check; nulling it
		// afterwards keeps the field from pointing at a recycled bitmap.
		if(mBitmap != null){
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	public void init() {
	
			mTitle = (TextView) findViewById(R.id.title_text);
			mTitle.setText("关于识货");
			mLeft = (ImageView) findViewById(R.id.title_bar_back);
	
	}

	@Override
	public void initView() {
		huanying_ll = (LinearLayout) findViewById(R.id.huanying_ll);
		xieyi_ll = (LinearLayout) findViewById(R.id.xieyi_ll);
		banben_ll = (LinearLayout) findViewById(R.id.banben_ll);

		
	}                       

	@Override
	public void initListener() {
		// mLeft comes from init() and the rows from initView(), so both must have run before this,
		// or these calls throw NullPointerException.
		mLeft.setOnClickListener(this);
		huanying_ll.setOnClickListener(this);
		xieyi_ll.setOnClickListener(this);
		banben_ll.setOnClickListener(this);

	
	}

	@Override
	public void initValue() {


	}



	@Override
	public void onClick(View v) {

		// Only the back button and the version row act here; any other id falls to the default
		// branch and does nothing.
		switch (v.getId()) {
		
		case R.id.title_bar_back:
			finish();
			break;
		case R.id.banben_ll:
			launchActivity(VersionActivity.class);
			break;
		
		default:
			break;
		}
	}

}
