/*
 * Builds the compose screen for a new post and submits it. The user picks one of three post types
 * with the tabs, types the text, and optionally fills in brand and model. Tags come back from
 * TagSettingActivity. Photos are picked, written to a JPEG and uploaded with a token fetched in
 * onCreate. Visibility groups and mentioned friends are chosen in popups. Every network call
 * passes a number that onCallBackFromThread switches on: 1 is the token, 2 is the post, 3 is
 * friends and 4 is groups. The static tagresults/adapter pair holds the photo grid, and fields
 * such as tagids, groupIds and cueUids collect the choices that the send button reads.
 */
package com.welberel.mole.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.asy.image.ImageCache;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welberel.mole.R;
import com.welberel.mole.adapter.GridViewAdapterdetail2;
import com.welberel.mole.adapter.ckfriendslistAdapter;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.FriendsGroupInfo;
import com.welberel.mole.bean.friendlistInfo;
import com.welberel.mole.bean.tagsInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.FriendsGrouplistResponse;
import com.welberel.mole.procotol.ImgtokenResponse;
import com.welberel.mole.procotol.friendslistResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.FetchImageUtils;
import com.welberel.mole.utils.FetchImageUtils.OnPickFinishedCallback;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.dialog.CustomNoTitleDialog2;
import com.welberel.mole.widget.view.MyGridView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.json.simple.parser.ParseException;

@SuppressLint("ResourceAsColor")
public class FaBuActivity extends BaseActivity implements OnClickListener {

	private LayoutInflater mInflater;
	private View view;
	/**
	 * Holds the group chooser built when a code-4 response arrives; it is set back to null
	 * whenever the popup is confirmed or dismissed.
	 */
	private PopupWindow groupPopupWindow;
	/**
	 * Comma-separated ids of the friends checked in the friend popup. It is null until that popup
	 * is confirmed, and an empty string if it was confirmed with nothing checked.
	 */
	private String cueUids;
	private TextView tv_fasong;
	private TextView tv_quxiao;
	private TextView pengyou_ll;
	private EditText message_shuru;
	private EditText xinghao_et;
	private EditText pinpai_et;
	private LinearLayout ppxh_ll;
	private LinearLayout biaoqian_ll;
	private LinearLayout tixing_ll;
	private LinearLayout qiuzhu_ll;
	private LinearLayout xianbai_ll;
	private LinearLayout tuchao_ll;
	private ImageView qiuzhu_iv;
	private TextView qiuzhu_tv;
	private ImageView ivCursor1_iv;
	private ImageView xianbai_iv;
	private TextView xianbai_tv;
	private ImageView ivCursor2_iv;
	private ImageView tuchao_iv;
	private TextView tuchao_tv;
	private ImageView ivCursor3_iv;
	private ImageView shousuo_btn;
	private PopupWindow popupWindow;
	/**
	 * Post type sent as the "type" parameter: 1 for the first tab, 2 and 3 for the others. Types 2
	 * and 3 also require a brand before sending.
	 */
	private int type = 1;

	private TextView biaoqian_tv;
	private String pinpai;
	/**
	 * Bucket and Token are filled from the code-1 response; Token is handed as-is to every photo
	 * upload.
	 */
	private String Bucket;
	private String Token;
	private String content = null;
	private String xinghao;
	private String url;
	/**
	 * Comma-separated tag ids returned by TagSettingActivity under "ids"; sending is refused while
	 * it is null or empty.
	 */
	private String tagids;
	/**
	 * Comma-separated ids of the checked groups. It is "" after the user confirms "public", and
	 * null if the group popup was never confirmed.
	 */
	private String groupIds;
	Bitmap bitmap;
	private Bitmap mBitmap;
	/**
	 * Directory under the disk cache, set in onCreate, where each picked photo is written before
	 * upload.
	 */
	private String profilePath;
	String filePath;
	
	private MyGridView gv_GridView;
	/**
	 * Static so that addPhoto can reach the grid list from the upload callback. Its invariant is
	 * that the add cell (flag true) is always the last entry and photos come before it, newest
	 * first.
	 */
	private static ArrayList<tagsInfo> tagresults;
	private static GridViewAdapterdetail2 adapter;
	private FetchImageUtils mImageUtil;

	private LinearLayout gongkai_ll;
	private TextView gongkai_tv;
	/**
	 * True after the user taps the partial-visibility row and false after the public row. The
	 * confirm button reads it to choose between collecting checked groups and resetting to public.
	 * It is a field, so it keeps its value across popup rebuilds.
	 */
	boolean groupflag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mInflater == null) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// The inflated root is kept in the view field because both popups use it as their
		// showAtLocation anchor.
		view = LayoutInflater.from(this).inflate(R.layout.fabu_layout_fragment,
				null);
		setContentView(view);
		initProcedure();
		// Photos are saved under the "thumbs/avater" cache subdirectory; EnCodeTask builds each
		// file path from profilePath.
		File dir = ImageCache.getDiskCacheDir(this, "thumbs/avater");
		profilePath = dir.getAbsolutePath();
		// The upload token is requested as soon as the screen opens, because uploads read the
		// Token field without checking it.
		gettoken();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmap and dismisses any open popup before the activity window goes away,
		// so no popup is left attached to a destroyed window.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (groupPopupWindow != null) {
			groupPopupWindow.dismiss();
			groupPopupWindow = null;
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		// Broadcasts this action every time the screen closes, whether after a successful post or
		// a cancel.
		Intent mIntent = new Intent("com.welberel.mole.ShiHouActivity");
		sendBroadcast(mIntent);
		
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab highlights itself, sets type, and toggles two rows: the brand/model row is
		// hidden for type 1, while the friend-mention row is shown only for type 1.
		case R.id.qiuzhu_ll:
			setCurrentItem(0);
			type = 1;
			ppxh_ll.setVisibility(View.GONE);
			pengyou_ll.setVisibility(View.VISIBLE);
			message_shuru.setHint("说一说你的问题 比如：哪家的净化器比较好？哪家的装修做的好？……");
			break;
		case R.id.xianbai_ll:
			setCurrentItem(1);
			type = 2;
			ppxh_ll.setVisibility(View.VISIBLE);
			pengyou_ll.setVisibility(View.GONE);
			message_shuru.setHint("晒一晒你得意的宝贝 比如：玩具手办的支持者、自己摄影作品……");
			break;
		case R.id.tuchao_ll:
			setCurrentItem(2);
			type = 3;
			ppxh_ll.setVisibility(View.VISIBLE);
			pengyou_ll.setVisibility(View.GONE);
			message_shuru.setHint("八卦一下来自周边的事 比如：天气、心情、商品差……");
			break;
		case R.id.biaoqian_ll:
			// Request code 1 is the one onActivityResult treats as a tag result.
			Intent intent = new Intent(this, TagSettingActivity.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.gongkai_ll:
			// The group list is fetched again on every tap; the popup itself is only built once
			// the code-4 response arrives.
			getGroupList();

			break;
		case R.id.tixing_ll:
			getfriendList();
			break;
		case R.id.tv_quxiao:
			this.finish();
			break;
		case R.id.tv_fasong:

			// Content and tags are always required. Brand is required only for types 2 and 3; for
			// type 1 whatever is in the hidden brand field is still sent.
			content = message_shuru.getText().toString();
			pinpai = pinpai_et.getText().toString();
			if (type == 1) {// 求助
				if (content == null || content.length() == 0) {
					showToast("请输入你发布的帖子内容！");
					return;
				} else if (tagids == null || tagids.length() == 0) {
					showToast("请对你的帖子内容选择标签！");
					return;
				}
			} else {// 晒、吐槽
				if (content == null || content.length() == 0) {
					showToast("请输入你发布的帖子内容！");
					return;
				} else if (tagids == null || tagids.length() == 0) {
					showToast("请对你的帖子内容选择标签！");
					return;
				} else if (pinpai == null || pinpai.length() == 0) {
					showToast("请输入产品名称！");
					return;
				}
			}
			// Joins the upload keys of the photo cells and drops the trailing comma. For example,
			// [photoA, photoB, addCell] becomes "keyA,keyB". A grid holding only the add cell
			// leaves imgids null.
			String imgids = null;
			if (adapter != null) {
				if (adapter.getList().size() > 1) {
					StringBuffer sb1 = new StringBuffer();
					for (tagsInfo item : adapter.getList()) {
						if (!item.getFlag()) {
							sb1.append(item.getImg() + ",");
						}
					}
					if (sb1.toString().length() > 0) {
						imgids = sb1.toString().substring(0,
								sb1.toString().length() - 1);
					}
				}
			}
			// Model is optional and is sent even when empty.
			xinghao = xinghao_et.getText().toString();
			sendPost(type, content, imgids, pinpai, xinghao, tagids, groupIds,
					cueUids);
			break;
		default:
			break;
		}

	}

	@Override
	public void init() {

		// Binds the three type tabs and selects tab 0, which matches the initial type value of 1.
		qiuzhu_iv = (ImageView) findViewById(R.id.qiuzhu_iv);
		ivCursor1_iv = (ImageView) findViewById(R.id.ivCursor1_iv);
		xianbai_iv = (ImageView) findViewById(R.id.xianbai_iv);
		ivCursor2_iv = (ImageView) findViewById(R.id.ivCursor2_iv);
		tuchao_iv = (ImageView) findViewById(R.id.tuchao_iv);
		ivCursor3_iv = (ImageView) findViewById(R.id.ivCursor3_iv);
		qiuzhu_tv = (TextView) findViewById(R.id.qiuzhu_tv);
		xianbai_tv = (TextView) findViewById(R.id.xianbai_tv);
		tuchao_tv = (TextView) findViewById(R.id.tuchao_tv);
		qiuzhu_ll = (LinearLayout) findViewById(R.id.qiuzhu_ll);
		qiuzhu_ll.setOnClickListener(this);
		xianbai_ll = (LinearLayout) findViewById(R.id.xianbai_ll);
		xianbai_ll.setOnClickListener(this);
		tuchao_ll = (LinearLayout) findViewById(R.id.tuchao_ll);
		tuchao_ll.setOnClickListener(this);

		setCurrentItem(0);
	}

	@Override
	public void initView() {
		gv_GridView = (MyGridView) findViewById(R.id.gv_GridView);

		gv_GridView.setCacheColorHint(Color.TRANSPARENT);
		gv_GridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_GridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the add cell opens the photo picker; tapping a photo cell deletes it.
				tagsInfo obj = (tagsInfo) parent.getItemAtPosition(position);
				if (obj != null) {
					if (obj.getFlag()) {
						showPhotoSelector();
					} else {
						if (adapter != null && adapter.getList() != null) {
							// After the removal, the remaining cells are copied back into
							// tagresults and handed to the adapter again, so the static list that
							// addPhoto uses stays the one being shown.
							adapter.getList().remove(position);
							tagresults.clear();
							tagresults.addAll(adapter.getList());
							adapter.getList().clear();
							adapter.setList(tagresults);
							adapter.notifyDataSetChanged();
							LogUtil.i("hanshuai", "onItemClick"
									+ tagresults.size());
						}
					}

				}
			}
		});
		// The grid starts with a single add cell flagged true; photos are later inserted in front
		// of it.
		tagresults = new ArrayList<tagsInfo>();
		tagsInfo addCell = new tagsInfo();
		addCell.setFlag(true);
		tagresults.add(addCell);
		adapter = new GridViewAdapterdetail2(this, R.layout.item_gird_tab2,
				tagresults, imageTagFactory, imageManager);
		gv_GridView.setAdapter(adapter);

	}

	@Override
	public void initListener() {
		// Binds the form widgets and registers this activity as click listener, so all taps go
		// through the onClick switch.
		tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);

		tv_fasong = (TextView) findViewById(R.id.tv_fasong);
		pengyou_ll = (TextView) findViewById(R.id.pengyou_ll);
		message_shuru = (EditText) findViewById(R.id.message_shuru);
		xinghao_et = (EditText) findViewById(R.id.xinghao_et);
		pinpai_et = (EditText) findViewById(R.id.pinpai_et);
		gongkai_ll = (LinearLayout) findViewById(R.id.gongkai_ll);
		ppxh_ll = (LinearLayout) findViewById(R.id.ppxh_ll);
		biaoqian_ll = (LinearLayout) findViewById(R.id.biaoqian_ll);
		tixing_ll = (LinearLayout) findViewById(R.id.tixing_ll);
		shousuo_btn = (ImageView) findViewById(R.id.shousuo_btn);
		biaoqian_tv = (TextView) findViewById(R.id.biaoqian_tv);
		gongkai_tv = (TextView) findViewById(R.id.gongkai_tv);
		tv_fasong.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		gongkai_ll.setOnClickListener(this);
		biaoqian_ll.setOnClickListener(this);
		shousuo_btn.setOnClickListener(this);
		tixing_ll.setOnClickListener(this);

	}

	@Override
	public void initValue() {

	}

	/**
	 * Inserts an uploaded photo in front of the add cell. It does nothing while tagresults is null
	 * or empty. Worked case with one photo: [p1, add] reverses to [add, p1], p2 is appended to
	 * give [add, p1, p2], and reversing again gives [p2, p1, add].
	 */
	public static void addPhoto(tagsInfo item) {

		if (tagresults != null && tagresults.size() > 0) {
			// With only the add cell present, appending and then reversing turns [add] into [item,
			// add].
			if (tagresults.size() == 1) {
				tagresults.add(item);
				LogUtil.i("hanshuai", "GridView" + tagresults.size());
				Collections.reverse(tagresults);
				adapter.setList(tagresults);
				adapter.notifyDataSetChanged();
			} else {
				Collections.reverse(tagresults);
				tagresults.add(item);
				LogUtil.i("hanshuai", "GridView" + tagresults.size());
				Collections.reverse(tagresults);
				adapter.setList(tagresults);
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 取照片
	 */
	private void showPhotoSelector() {
		// The image helper is created lazily and kept, because onActivityResult forwards results
		// to this same instance.
		if (mImageUtil == null) {
			mImageUtil = new FetchImageUtils(FaBuActivity.this);
		}
		final CustomNoTitleDialog2 dialog = new CustomNoTitleDialog2(
				FaBuActivity.this, null);
		// Removes the window padding and sets full width with wrap height before showing the
		// dialog.
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		dialog.show();
		// Both the gallery and camera choices close the dialog and deliver the result to
		// pickCallback.
		dialog.setGalleryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mImageUtil.doPickPhotoFromGallery(pickCallback);
			}
		});
		dialog.setCameraListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mImageUtil.doTakePhoto(pickCallback);
			}
		});
	}

	private OnPickFinishedCallback pickCallback = new OnPickFinishedCallback() {
		@Override
		public void onPickSuccessed(Bitmap bm) {
			// A non-null bitmap starts the save-and-upload task; a null bitmap only shows the
			// photo error.
			if (bm != null) {
				showToast("请稍等图片上传中......");
				new EnCodeTask().execute(bm);
			} else {

				Toast.makeText(FaBuActivity.this, R.string.errcode_photo,
						Toast.LENGTH_SHORT).show();// 获取照片失败
			}

		}

		@Override
		public void onPickFailed() {
			Toast.makeText(FaBuActivity.this, R.string.errcode_take_photo,
					Toast.LENGTH_SHORT).show();// 获取图片失败
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a tag result arriving with data is handled here. Everything else, including a
		// cancelled tag screen with null data, is passed to the image helper once it exists.
		if (data != null && requestCode == 1) {
			String names = data.getStringExtra("names");
			tagids = data.getStringExtra("ids");
			biaoqian_tv.setText(names);
		} else {
			if (mImageUtil != null) {
				mImageUtil.onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the form with result code 2. imgs, groupIds and cueUids are passed as they stand and
	 * may be null when the user never set them.
	 */
	private void sendPost(int type, String content, String imgs, String brand,
			String model, String tagIds, String groupIds, String cueUids) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("type", type));
		parameter.add(new RequestParameter("content", content));
		parameter.add(new RequestParameter("imgs", imgs));
		parameter.add(new RequestParameter("brand", brand));
		parameter.add(new RequestParameter("model", model));
		parameter.add(new RequestParameter("tagIds", tagIds));
		parameter.add(new RequestParameter("groupIds", groupIds));
		parameter.add(new RequestParameter("cueUids", cueUids));
		// The trailing number on each request is the code that onCallBackFromThread switches on.
		startHttpRequst("POST", "http://api.app.example:58080/thething/post/new",
				parameter, true, Constants.LOADING_CONTENTS, true, 10 * 1000,
				10 * 1000, 2);
	}

	private void gettoken() {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// Code 1: fetches the bucket and upload token.
		startHttpRequst("GET", "http://api.app.example:58080/thething/sys/imgToken", parameter, true,
				Constants.LOADING_CONTENTS, true, 10 * 1000, 10 * 1000, 1);
	}

	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		super.onCallBackFromThread(resultJson, resultCode);
		// Each case parses its own response type. A parse or other exception is only printed, so
		// the user sees nothing for that response.
		switch (resultCode) {
		case 1:
			try {
				ImgtokenResponse response = new ImgtokenResponse();
				response.parseResponse(resultJson);
				// A status of 200 stores Bucket and Token; any other status shows the server
				// message.
				if (response.getStatus() == 200) {
					Bucket = response.getResult().getBucket();
					Token = response.getResult().getToken();
					LogUtil.i("hanshuai", "图片_获取token&bucketImgtokenResponse"
							+ Bucket);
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
				// On a successful post the screen finishes, which runs onDestroy and its
				// broadcast.
				if (response.getStatus() == 200) {
					showToast("发帖成功！");
					finish();
				} else {
					showToast(response.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:

			try {
				// A new friend popup is built from the results on each response, replacing the
				// previous one, and is shown centred over the root view.
				friendslistResponse response = new friendslistResponse();
				try {
					response.parseResponse(resultJson);
					List<friendlistInfo> results = response.getResults();
					initPopWindowFriends(results);
					popupWindow.setAnimationStyle(R.style.PopupAnimation);
					popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
					popupWindow.update();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				// Same flow as the friends case, but for groups; the popup is rebuilt each time.
				FriendsGrouplistResponse response = new FriendsGrouplistResponse();
				response.parseResponse(resultJson);
				List<FriendsGroupInfo> results = response.getResults();
				initPopWindowGroups(results);
				groupPopupWindow
						.setAnimationStyle(R.style.PopupAnimation);
				groupPopupWindow.showAtLocation(view,
						Gravity.CENTER, 0, 0);
				groupPopupWindow.update();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Code 4: loads the groups used for visibility.
	 */
	private void getGroupList() {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		startHttpRequst("GET", "http://api.app.example:58080/thething/user/group",
				parameter, true, Constants.LOADING_CONTENTS, false, 10 * 1000,
				10 * 1000, 4);
	}

	/**
	 * Code 3: loads the friends that can be mentioned.
	 */
	private void getfriendList() {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		startHttpRequst("GET", "http://api.app.example:58080/thething/user/friends",
				parameter, true, Constants.LOADING_CONTENTS, false, 10 * 1000,
				10 * 1000, 3);
	}

	/**
	 * Highlights one tab and dims the other two. 0 selects the first tab, 1 the second, and any
	 * other value the third. The selected tab gets the _2 drawable, grey2 text and a visible
	 * cursor.
	 */
	public void setCurrentItem(int i) {
		if (i == 0) {
			qiuzhu_iv.setImageResource(R.drawable.qiuzhu_2);
			qiuzhu_tv.setTextColor(getBaseContext().getResources()
					.getColorStateList(R.color.yssh_grey2));
			ivCursor1_iv.setVisibility(View.VISIBLE);

			xianbai_iv.setImageResource(R.drawable.xianbai_1);
			xianbai_tv.setTextColor(getBaseContext().getResources()
					.getColorStateList(R.color.yssh_grey1));
			ivCursor2_iv.setVisibility(View.INVISIBLE);

			tuchao_iv.setImageResource(R.drawable.tuchao_1);
			tuchao_tv.setTextColor(getBaseContext().getResources()
					.getColorStateList(R.color.yssh_grey1));
			ivCursor3_iv.setVisibility(View.INVISIBLE);

		} else if (i == 1) {

			qiuzhu_iv.setImageResource(R.drawable.qiuzhu_1);
			qiuzhu_tv.setTextColor(getBaseContext().getResources()
					.getColorStateList(R.color.yssh_grey1));
			ivCursor1_iv.setVisibility(View.INVISIBLE);

			xianbai_iv.setImageResource(R.drawable.xianbai_2);
			xianbai_tv.setTextColor(getBaseContext().getResources()
					.getColorStateList(R.color.yssh_grey2));
			ivCursor2_iv.setVisibility(View.VISIBLE);

			tuchao_iv.setImageResource(R.drawable.tuchao_1);
			tuchao_tv.setTextColor(getBaseContext().getResources()
					.getColorStateList(R.color.yssh_grey1));
			ivCursor3_iv.setVisibility(View.INVISIBLE);
		} else {

			qiuzhu_iv.setImageResource(R.drawable.qiuzhu_1);
			qiuzhu_tv.setTextColor(getBaseContext().getResources()
					.getColorStateList(R.color.yssh_grey1));
			ivCursor1_iv.setVisibility(View.INVISIBLE);

			xianbai_iv.setImageResource(R.drawable.xianbai_1);
			xianbai_tv.setTextColor(getBaseContext().getResources()
					.getColorStateList(R.color.yssh_grey1));
			ivCursor2_iv.setVisibility(View.INVISIBLE);

			tuchao_iv.setImageResource(R.drawable.tuchao_2);
			tuchao_tv.setTextColor(getBaseContext().getResources()
					.getColorStateList(R.color.yssh_grey2));
			ivCursor3_iv.setVisibility(View.VISIBLE);
		}

	}

	// 保存图片并上传到七牛
	class EnCodeTask extends AsyncTask<Bitmap, Void, Void> {

		@Override
		protected Void doInBackground(Bitmap... params) {
			try {
				// Declared final because the upload completion handler stores this bitmap in the
				// new photo cell.
				final Bitmap bitmap = params[0];
				// The timestamp makes the name unique per millisecond. For example, "post-" + ukey
				// + "-" + millis + ".jpg" is both the file name and the storage key.
				long imgname = System.currentTimeMillis();
				filePath = profilePath + File.separator + "post-"
						+ Constants.PREFERENSE__UKEY + "-" + imgname + ".jpg";
				LogUtil.i("hanshuai", "filePath" + filePath);
				File file = new File(filePath);
				// Any file with the same name is deleted and recreated, so the upload always sees
				// the freshly compressed image.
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

				// Compresses at JPEG quality 100, the format's highest setting.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				try {
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				UploadManager uploadManager = new UploadManager();
				// The key is the file name without its directory. It is stored in the photo cell
				// as img and later joined into imgids.
				final String key = "post-" + Constants.PREFERENSE__UKEY + "-" + imgname
						+ ".jpg";
				uploadManager.put(filePath, key, Token, new UpCompletionHandler() {
					@Override
					public void complete(String resultKey, ResponseInfo info,
							JSONObject res) {
						LogUtil.i("hanshuai",
								"指定七牛服务上的文件名" + resultKey + info.isOK());
						if (info.isOK()) {
							showToast("图片上传成功！");
							// A successful upload creates a non-add cell holding the preview
							// bitmap and the key; a failure only shows a toast and the grid is
							// unchanged.
							tagsInfo photo = new tagsInfo();
							photo.setFlag(false);
							photo.setBtp(bitmap);
							photo.setImg(key);
							addPhoto(photo);
						} else {
							showToast("图片上传失败！");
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
			if (TextUtils.isEmpty(url)) {

			}
			super.onPostExecute(result);
		}
	}

	public void initPopWindowGroups(List<FriendsGroupInfo> results) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard before covering the screen with the popup.
		View view = getWindow().peekDecorView();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		View layout = LayoutInflater.from(this).inflate(
				R.layout.layout_gongkai, null);
		final LinearLayout ll_gongkai = (LinearLayout) layout
				.findViewById(R.id.ll_gongkai);
		LinearLayout ll_bufen = (LinearLayout) layout
				.findViewById(R.id.ll_bufen);
		RelativeLayout rl_xuanhaole = (RelativeLayout) layout
				.findViewById(R.id.rl_xuanhaole);
		final ListView groupListView = (ListView) layout
				.findViewById(R.id.ListView);
		final ImageView my_image1 = (ImageView) layout
				.findViewById(R.id.my_image1);
		final ImageView my_image2 = (ImageView) layout
				.findViewById(R.id.my_image2);

		// The same adapter class serves groups and friends; setFlag(false) is used here, and the
		// friend popup uses true.
		final ckfriendslistAdapter mAdapter = new ckfriendslistAdapter(
				context, groupListView, "", imageTagFactory, imageManager);
		groupListView.setAdapter(mAdapter);
		mAdapter.setFlag(false);
		mAdapter.clear();
		mAdapter.addFirst(results);

		// Alpha 130 out of 255 makes the popup background about 51% opaque, so the form shows
		// dimly behind it.
		layout.getBackground().setAlpha(130);
		// 刷新布局
		layout.invalidate();

		groupPopupWindow = new PopupWindow(layout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rl_xuanhaole.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In partial mode the checked group ids and names are joined. For example, checked
				// groups 3 "A" and 7 "B" give groupIds "3,7" and the label "A,B". If nothing is
				// checked, groupIds and the label keep their previous values.
				if (groupflag) {
					List<FriendsGroupInfo> results = mAdapter.getlist();
					StringBuffer sb = new StringBuffer();
					StringBuffer sb1 = new StringBuffer();
					for (FriendsGroupInfo item : results) {
						if (item.isChecked()) {
							sb.append(item.getId() + ",");
							sb1.append(item.getName() + ",");
						}
					}
					if (sb.toString().length() > 0) {
						groupIds = sb.toString().substring(0,
								sb.toString().length() - 1);
						gongkai_tv.setText(sb1.toString().substring(0,
								sb1.toString().length() - 1));
					}
				} else {
					// Public mode clears groupIds to "" and resets the label.
					groupIds = "";
					gongkai_tv.setText("公开");
				}

				if (groupPopupWindow != null) {
					groupPopupWindow.dismiss();
					groupPopupWindow = null;
				}
			}
		});

		ll_bufen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing partial swaps the radio images and toggles the group list, so a second
				// tap hides the list again.
				groupflag = true;
				my_image1.setBackgroundResource(R.drawable.transparent);
				my_image2.setBackgroundResource(R.drawable.tuiguo);
				if (groupListView.getVisibility() == View.VISIBLE) {
					groupListView.setVisibility(View.INVISIBLE);
				} else {
					groupListView.setVisibility(View.VISIBLE);
				}
			}
		});

		ll_gongkai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing public swaps the images back and always hides the list.
				groupflag = false;
				my_image2.setBackgroundResource(R.drawable.transparent);
				my_image1.setBackgroundResource(R.drawable.tuiguo);
				groupListView.setVisibility(View.INVISIBLE);
			}
		});

		// Whichever way the popup closes, the field is set back to null so the next code-4
		// response builds a fresh popup.
		groupPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (groupPopupWindow != null) {
					groupPopupWindow.dismiss();
					groupPopupWindow = null;
				}
			}
		});
		// A focusable popup with a background drawable closes when the user taps outside it.
		groupPopupWindow.setFocusable(true);// 获取焦点
		// 设置允许在外点击消失
		groupPopupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * Builds the mention popup, following the same steps as the group popup, but with a checkable
	 * friend list and no public/partial switch.
	 */
	public void initPopWindowFriends(List<friendlistInfo> results) {

		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getWindow().peekDecorView();
		if (view != null) {

			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		View layout = LayoutInflater.from(this).inflate(
				R.layout.layout_findfriends, null);
		EditText shuru = (EditText) view.findViewById(R.id.search_shuru);

		RelativeLayout rl_xuanhaole = (RelativeLayout) layout
				.findViewById(R.id.rl_xuanhaole);
		ListView friendListView = (ListView) layout.findViewById(R.id.ListView);

		final ckfriendslistAdapter mAdapter = new ckfriendslistAdapter(
				context, friendListView, "", imageTagFactory, imageManager);
		friendListView.setAdapter(mAdapter);
		mAdapter.setFlag(true);
		mAdapter.clear();
		mAdapter.addFirst(results);

		layout.getBackground().setAlpha(130);
		// 刷新布局
		layout.invalidate();

		popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		rl_xuanhaole.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joins the checked friend ids into cueUids, or sets it to "" if none are checked.
				// Unlike the group popup, no on-screen label is updated.
				List<friendlistInfo> results = mAdapter.getlist();
				StringBuffer sb = new StringBuffer();
				for (friendlistInfo item : results) {
					if (item.isChecked()) {
						sb.append(item.getId() + ",");
					}
				}
				if (sb.toString().length() > 0) {
					cueUids = sb.toString().substring(0,
							sb.toString().length() - 1);
				} else {
					cueUids = "";
				}

				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});

		// Nulls the field on any dismissal so a new friend list response builds a fresh popup.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		popupWindow.setFocusable(true);// 获取焦点
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

}
