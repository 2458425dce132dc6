/*
 * Lets a user pick an avatar from the gallery or camera, upload it to Qiniu storage, and then
 * submit a nickname with that avatar. onCreate first requests an upload token (request code 1),
 * and its reply fills Token and Bucket. A picked bitmap goes through EnCodeTask, which writes it
 * as a JPEG into the disk cache and uploads it with Token. A successful upload stores the object
 * name in key and shows the image. register then requires both a nickname and key and posts them
 * (request code 2); a 200 reply opens the tag settings screen.
 */
package com.welberel.mole.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.asy.image.ImageCache;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.PersonalDetailInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.ImgtokenResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.FetchImageUtils;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.dialog.CustomNoTitleDialog2;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingUserpicActivity extends BaseActivity {

	ImageView mLeft;
	private TextView mRight;
	private TextView mTitle;
	private String name;
	private FetchImageUtils mImageUtil;
	private ImageView pic_btn;
	String filePath;
	/**
	 * Token must be filled by the code-1 reply before an upload starts. key stays null until an
	 * upload succeeds, which is what register checks.
	 */
	private String Token,Bucket,key;
	private EditText  login_name ;
	private Button login_button;
	private PersonalDetailInfo info;
	Bitmap bitmap;
	private String profilePath;
	private String url;
	
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingpic);
		// Avatar files are written under the app's disk cache dir in thumbs/avater. The path is
		// fixed once here and reused by every EnCodeTask.
		profilePath = ImageCache.getDiskCacheDir(SettingUserpicActivity.this, "thumbs/avater").getAbsolutePath();
		// Requested at creation, ahead of any photo pick, because EnCodeTask reads Token when it
		// uploads.
		gettoken();
		initProcedure();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mBitmap is the picked image, the same object shown in pic_btn after upload. It is
		// recycled only when this screen is destroyed.
		if(mBitmap != null){
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	public void init() {
		
		mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText("设置个人资料");
		mLeft = (ImageView) findViewById(R.id.title_bar_back);

	}

	@Override
	public void initView() {
		pic_btn = (ImageView) findViewById(R.id.pic_btn);
		login_name = (EditText) findViewById(R.id.login_name_input_et);
		login_button =(Button) findViewById(R.id.login_button);
	}

	@Override
	public void initListener() {
		mLeft.setOnClickListener(this);
		pic_btn.setOnClickListener(this);
		login_button.setOnClickListener(this);
	}

	@Override
	public void initValue() {

	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			finish();
			launchActivity(TabHostActivity2.class);
			return false;    //返回键由本页处理：关闭本页并打开 TabHostActivity2
		}else{
			return super.onKeyDown(keyCode,event);
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_btn:
			showPhotoSelector();
			break;
		 // Leaving by the title-bar back button, like the back key, reopens TabHostActivity2
		 // instead of returning to the previous screen.
		 case R.id.title_bar_back:
             finish();
             launchActivity(TabHostActivity2.class);
             break;
		 case R.id.login_button:
			register();
			break;
		default:
			break;
		}
	}
	private void setinfo(String name) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("nickname", name));
		// The avatar value is the storage object name set by a successful upload, not a local file
		// path.
		parameter.add(new RequestParameter("avatar", key));

		// Request code 2 routes the reply to the second case of onCallBackFromThread.
		startHttpRequst("POST", "http://api.app.example:58080/thething/user/reg/info", parameter, true,
				Constants.LOADING_CONTENTS, true, 10000, 10000, 2);
	}
	
	 /**
     * 获取图片口令接口请求
     */
	private void gettoken() {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		startHttpRequst("GET", "http://api.app.example:58080/thething/sys/imgToken", parameter,
				true,Constants.LOADING_CONTENTS, true, 10000, 10000, 1);
	}
	
	
	/**
	 * 注册
	 */
	public void register() {
		// Surrounding whitespace is dropped, so a name made only of spaces is rejected as empty.
		name = login_name.getText().toString().trim();
		// 校验
		if (TextUtils.isEmpty(name)) {
			showToast("请输入你的名字!");
			return;
		}
		// A null key means no upload has succeeded yet, even if an image was picked. An upload
		// still in flight also counts as missing.
		if(key==null){
			showToast("请添加头像！");
			return;
		}

		setinfo(name);
	}
	
	
	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		super.onCallBackFromThread(resultJson, resultCode);
		// 处理返回数据
		switch (resultCode) {
		case 1:
			try {
				ImgtokenResponse response = new ImgtokenResponse();
				response.parseResponse(resultJson);
				// On 200 the token and bucket are kept in fields for EnCodeTask; on any other
				// status they stay as they were.
				if (response.getStatus() == 200) {
					Bucket=response.getResult().getBucket();
					Token=response.getResult().getToken();
					LogUtil.i("hanshuai", "图片_获取token&bucketImgtokenResponse"+Bucket );
				} else {
					showToast(response.getMessage());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				EmptyResponse response = new EmptyResponse();
				response.parseResponse(resultJson);
				// Success shows a toast, closes this screen and opens TagSettingActivity with flag
				// 4 in the intent extras.
				if (response.getStatus() == 200) {
					showToast("个人信息设置成功！");
			    finish();
				Intent intent = new Intent(SettingUserpicActivity.this, TagSettingActivity.class);
				intent.putExtra("flag", 4);
				startActivity(intent);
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
	}
	
	/**
	 * Receives the result of the gallery or camera pick started in showPhotoSelector. A non-null
	 * bitmap is kept in mBitmap and handed to a new EnCodeTask, so each pick starts its own
	 * upload.
	 */
	private FetchImageUtils.OnPickFinishedCallback pickCallback = new FetchImageUtils.OnPickFinishedCallback() {

		@Override
		public void onPickSuccessed(Bitmap bm) {
			if(bm != null){
				mBitmap = bm;					
				showToast("请稍等头像上传中......");
				new EnCodeTask().execute(mBitmap);	
			}else{
				Toast.makeText(SettingUserpicActivity.this, R.string.errcode_photo, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPickFailed() {
			Toast.makeText(SettingUserpicActivity.this, R.string.errcode_take_photo, Toast.LENGTH_SHORT).show();
		}
	};
	private Bitmap mBitmap;

	/**
	 * 头像选择对话框
	 */
	private void showPhotoSelector() {
		if(mImageUtil == null){
			mImageUtil = new FetchImageUtils(this);
		}
				
		final CustomNoTitleDialog2 dialog=new CustomNoTitleDialog2(this, null);
		// Zero decor padding with a MATCH_PARENT width lets the dialog span the full screen width;
		// its height wraps its content.
		Window win = dialog.getWindow();  
		win.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = win.getAttributes();  
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
		dialog.show();
		// Each choice dismisses the dialog first, then starts the pick with pickCallback, which is
		// called once the result arrives through onActivityResult.
		dialog.setGalleryListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				mImageUtil.doPickPhotoFromGallery(pickCallback);
			}
		});
		dialog.setCameraListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				mImageUtil.doTakePhoto(pickCallback);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mImageUtil is created lazily in showPhotoSelector, so results that arrive before any
		// photo dialog was shown go only to the base class.
		if(mImageUtil != null){
			mImageUtil.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Runs off the main thread: it saves the bitmap to a file, then hands the file path to
	 * UploadManager, whose completion handler sets key.
	 */
	class EnCodeTask extends AsyncTask<Bitmap, Void, Void> {

		@Override
		protected Void doInBackground(Bitmap... params) {
			try {
				bitmap = params[0];
				// The current time in milliseconds makes the file name unique per pick. For
				// example, ukey X and time 12345 give avatar-X-12345.jpg, the same string later
				// used as the upload key.
				long imgname = System.currentTimeMillis();
				filePath = profilePath + File.separator + "avatar-"
						+ Constants.PREFERENSE__UKEY + "-"
						+ imgname + ".jpg";
				LogUtil.i("hanshuai", "filePath" + filePath);
 
				File file = new File(filePath);
				// An existing file of that name is deleted and recreated, so the write always
				// starts from an empty file.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				FileOutputStream fOut = null;
				try {

					fOut = new FileOutputStream(file);
				} catch (FileNotFoundException e) {

					e.printStackTrace();
				}

				// Quality 100 gives the largest JPEG. compress writes the whole image before the
				// stream is flushed and closed.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				try {

					fOut.flush();
					fOut.close();
				} catch (IOException e) {

					e.printStackTrace();
				}

				UploadManager uploadManager = new UploadManager();
				String data =filePath;  //要上传的本地文件来源
				// This local key shadows the field. The field is set only in the completion
				// handler, from the key the upload reports.
				String key ="avatar-"+ Constants.PREFERENSE__UKEY + "-"
						+ imgname + ".jpg";    //上传到七牛服务器文件的名称
				String token =Token;     //上传凭证
				uploadManager.put(data, key, token, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						
						LogUtil.i("hanshuai", "指定七牛服务上的文件名"+key + info.isOK() + info.error +info.statusCode);
						if(info.isOK()) {
							 // Only a successful upload sets the field that register checks. A
							 // failure leaves any earlier key in place and shows a failure toast.
							 SettingUserpicActivity.this.key = key;
							 showToast("头像上传成功！");
							 pic_btn.setImageBitmap(bitmap);
						 }else{
							 showToast("头像上传失败！");
						 }

					}

				}, null);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!TextUtils.isEmpty(url)) {

			}
			super.onPostExecute(result);
		}
	}

}
