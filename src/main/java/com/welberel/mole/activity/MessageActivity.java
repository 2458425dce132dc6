/*
 * Shows one post with its comment thread and lets the user reply with text, an emoticon, a photo
 * or one of their favorites. A right-hand sliding menu lists and searches those favorites. Each
 * request passes a request code to startHttpRequst, and onCallBackFromThread switches on that code
 * to fill the comment adapter, the favorites adapter or the upload credentials. Several fields are
 * shared across these steps: postId comes from the launching Intent, replyCid and replyUid hold
 * the reply target, sendMode sets what the right-hand button does, and Lastresult and
 * collLastresult are the paging cursors. Photos are saved as JPEG files, uploaded with Token, and
 * then posted as an image comment that carries the file key.
 */
package com.welberel.mole.activity;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.asy.image.ImageCache;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welberel.mole.MoleApplication;
import com.welberel.mole.Myutils.CirclePageIndicator;
import com.welberel.mole.R;
import com.welberel.mole.adapter.FaceAdapter;
import com.welberel.mole.adapter.FacePageAdeapter;
import com.welberel.mole.adapter.collectionlistAdapter;
import com.welberel.mole.adapter.messagelistAdapter;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.collectionInfo;
import com.welberel.mole.bean.pinglunlistInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.ImgtokenResponse;
import com.welberel.mole.procotol.collectionlistResponse;
import com.welberel.mole.procotol.detailResponse;
import com.welberel.mole.procotol.pinglunResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.FetchImageUtils;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.dialog.CustomNoTitleDialog2;
import com.welberel.mole.widget.view.PullToRefreshView;
import com.welberel.mole.xlistview.MsgListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor") 
public class MessageActivity extends BaseActivity implements MsgListView.IXListViewListener,OnTouchListener{
	/**
	 * Comment list: pull-to-refresh reloads the whole detail through onRefresh, and load-more
	 * pages backwards through onLoadMore.
	 */
	private MsgListView listView;
	/**
	 * Holds the most recently received page, whether it came from the DETAIL reply or the
	 * MORE_COMMENTS reply.
	 */
	private List<pinglunlistInfo> results;
	private messagelistAdapter mAdapter;
	private ImageView mLeftBtn,send_pic,send_face,send_yinyong,iv_yijiejue,iv_yunpengyou;
	private TextView mTopTitle;
	/**
	 * Both come from the launching Intent's extras; every post-related request sends postId, while
	 * uId is only logged in this class.
	 */
	private String postId,uId;
	private EditText mChatEditText,tv_input;
	private ViewPager mFaceViewPager;
	private LinearLayout mFaceRoot;
	private RelativeLayout inputBar_rl;
	private WindowManager.LayoutParams mWindowManagerParams;
	/**
	 * Reset to 0 in onResume and not read anywhere else in this class.
	 */
	public long exitTime = 0;
	/**
	 * Matches the shortest run of non-whitespace between square brackets, e.g. "[ab]" inside
	 * "x[ab]y"; group 0 keeps the brackets, which is the form the face map keys are looked up in.
	 */
	private static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
	/**
	 * Ordered copy of the face map keys; index count in getGridView must name the same face as
	 * values().toArray()[count], so both lists rely on the same map iteration order.
	 */
	private List<String> mFaceMapKeys;
	private FetchImageUtils mImageUtil;
	private Bitmap mBitmap;
	/**
	 * Screen size in pixels, measured in onCreate; width sets the sliding menu's behind width.
	 */
	private int width, height;
	Bitmap bitmap;
	private String url;
	String filePath;
	/**
	 * Filled from a successful GET_TOKEN reply; Token is handed to the upload call, and Bucket is
	 * only logged.
	 */
	private String Bucket,Token;
	/**
	 * Reply target: null at start, set by showbar, and reset to "" after a successful post or when
	 * the delete key is pressed on an empty input.
	 */
	private String replyCid=null;
	private String replyUid=null;
	/**
	 * True once the input holds text; it decides whether send_yinyong opens the favorites menu or
	 * sends the text.
	 */
	private boolean sendMode;
	/**
	 * Paging cursor: its id and createTime become the path segments of the next comment page
	 * request.
	 */
	private pinglunlistInfo Lastresult;
	public void onRefresh() {
		getdetail();
	}

	/**
	 * Without a cursor (no detail yet, or a failed one) a load-more falls back to a full detail
	 * reload.
	 */
	public void onLoadMore() {
		if(Lastresult!=null){
			getfenyeList(Lastresult.getId(), Lastresult.getCreateTime() + "");
		}else{
			getdetail();
		}
	}

	public void init() {
		
	}

	/**
	 * Order matters: width is measured before slidingmenu, because setBehindWidth uses width*4/5,
	 * and initData fills mFaceMapKeys before any face tap can index into it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		postId = getIntent().getStringExtra("postId");
		uId = getIntent().getStringExtra("uId");
		LogUtil.i("devlog", "===MessageActivity==postId"+postId+"uId"+uId);
		initProcedure();
		getdetail();
		DisplayMetrics dm = new DisplayMetrics();    
        getWindowManager().getDefaultDisplay().getMetrics(dm);   
        width = dm.widthPixels;   
        height = dm.heightPixels;
        slidingmenu(savedInstanceState);
        initData();
        gettoken();
	}

	/**
	 * Android calls onResume right after onCreate, so a first launch issues two detail requests;
	 * later returns to the screen refresh the thread.
	 */
	public void onResume() {
		super.onResume();
		exitTime = 0;
		getdetail();
	}
	
	  /**
	   * Subfolder of the image disk cache; profilePath, resolved in initView, is where picked
	   * photos are written before upload.
	   */
	  static final String DIR = "thumbs/avater";
	  private String profilePath ;
	public void initView() {
		profilePath = ImageCache.getDiskCacheDir(this, DIR).getAbsolutePath();
		mTopTitle = (TextView)findViewById(R.id.title_text);
		tv_input = (EditText)findViewById(R.id.tv_input);
		mTopTitle.setText("详情");
		mLeftBtn = (ImageView)findViewById(R.id.title_bar_back);
		mLeftBtn.setOnClickListener(this);
		mWindowManagerParams = this.getWindow().getAttributes();
		listView = (MsgListView) findViewById(R.id.msg_listView);
		listView.setOnTouchListener(this);
		listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // Stays hidden until the first DETAIL reply decides visibility.
        listView.setVisibility(View.INVISIBLE);
		// imageTagFactory and imageManager are not declared here, so they come from the base
		// class; the same pair is passed to the favorites adapter.
		mAdapter = new messagelistAdapter(this, listView,"列表",imageTagFactory,imageManager);
        listView.setAdapter(mAdapter);
        
		/* EditText */
		mChatEditText = (EditText) findViewById(R.id.et_input);
		/* Face */
		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
		/* LinearLayoutView */
		mFaceRoot = (LinearLayout) findViewById(R.id.face_ll);
		inputBar_rl = (RelativeLayout) findViewById(R.id.inputBar_rl);

		send_pic = (ImageView)this.findViewById(R.id.send_pic);
		send_face =(ImageView)this.findViewById(R.id.send_face);
		send_yinyong =(ImageView)this.findViewById(R.id.send_yinyong);
		send_pic.setOnClickListener(this);
		send_face.setOnClickListener(this);
		send_yinyong.setOnClickListener(this);
		
		initFacePage();
		 mChatEditText.setOnKeyListener(new OnKeyListener() {

         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
             if (keyCode == KeyEvent.KEYCODE_BACK && mWindowManagerParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                 return true;
             }
             return false;
         }
     });
		 
		 //文本框的监听
		  mChatEditText.addTextChangedListener(new TextWatcher() {
				//在文本改变时执行
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				//在文本改变前执行
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				//在文本改变后执行
				public void afterTextChanged(Editable s) {
					// Only switches into send mode; switching back happens in the delete-key
					// listener when the field is empty.
					if(s.length()>0){
						send_yinyong.setBackgroundResource(R.drawable.fasong);
						sendMode=true;
					}
				
				}
			}); 
		  
		  //文本框退格键监听
		 mChatEditText.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// When the field is already empty at a delete key event, the screen leaves
					// send mode and drops the reply target and its label. Returning false lets the
					// EditText still handle the key.
					if (keyCode ==KeyEvent.KEYCODE_DEL) {
						String content=mChatEditText.getText().toString();
						int length=content.length();
						if (length==0) {
							sendMode=false;
							send_yinyong.setBackgroundResource(R.drawable.yinyong);
							replyCid="";
							replyUid="";
							tv_input.setText("");
							tv_input.setVisibility(View.INVISIBLE);
						}
				}

					return false;
				}
			});
		
	}

	
	
	public void initListener() {
		
	}

	public void initValue() {
		
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		// Hides the emoticon panel so it does not stay open behind the photo dialog.
		case R.id.send_pic:
			showPhotoSelector(); 
			mFaceRoot.setVisibility(View.GONE);
			break;
		case R.id.send_face:
			if(mFaceRoot.getVisibility()==View.GONE){
				   mFaceRoot.setVisibility(View.VISIBLE);
			}else{
				mFaceRoot.setVisibility(View.GONE);
			}
			break;
		case R.id.send_yinyong:
			// The same button serves two roles: outside send mode it toggles the favorites menu,
			// and in send mode it posts the text as type "1" with the current reply target.
			if(!sendMode){
				sm.toggle();
			}else{
				String content=mChatEditText.getText().toString();
				if(content!=null && content.length()>0 ){
					 getchat("1", content, "", replyCid, replyUid);
					 mFaceRoot.setVisibility(View.GONE);
				}else{
					showToast("不可发空信息！");
				}
			}
			break;

		default:
			break;
		}

	}
	/**
	 * Request codes passed to startHttpRequst and switched on in onCallBackFromThread; every write
	 * request shares POST_ACTION, so any successful write clears the input bar and reloads the
	 * thread.
	 */
	private static final int MORE_COMMENTS = 2;
	private static final int DETAIL =1;
	private static final int GET_TOKEN =10;
	private static final int POST_ACTION =3;
	private static final int GET_COLLECTION_LIST =4;
	/**
	 * The cursor travels as path segments in "parameterurl" (postId, then comments, limitId and
	 * limitCreatetime); e.g. a cursor with id 57 and createTime 1400 ends the path in "/57/1400".
	 */
	private void getfenyeList(String limitId,String limitCreatetime) {  
		List<RequestParameter> parameter = new ArrayList<RequestParameter>(); 
		parameter.add(new RequestParameter("parameterurl", "http://api.app.example:58080/thething/post/"+postId+"/comments/"+limitId+"/"+limitCreatetime));
		startHttpRequst("GET", "http://api.app.example:58080/thething/post/", parameter, true, Constants.LOADING_CONTENTS, false, 10000,
				10000, MORE_COMMENTS);
	}	
	
	public void getzhaohuanyun() {  
		List<RequestParameter> parameter = new ArrayList<RequestParameter>(); 
		parameter.add(new RequestParameter("parameter",postId));
		startHttpRequst("POST", "http://api.app.example:58080/thething/post/cloud/", parameter, false, Constants.LOADING_CONTENTS, false, 10000,
				10000, POST_ACTION);
	}	
	
	/**
	 * Fetches the post detail plus the first comment page; the DETAIL reply replaces the list
	 * contents.
	 */
	public void getdetail() {  
		List<RequestParameter> parameter = new ArrayList<RequestParameter>(); 
		parameter.add(new RequestParameter("parameter",postId));
		startHttpRequst("GET", "http://api.app.example:58080/thething/post/detail", parameter, true, Constants.LOADING_CONTENTS, false, 10000,
				10000, DETAIL);
	}	
	public void showbar(String nickname,String id,String uid) {
		LogUtil.i("devlog", "===messagelistAdapter==showbar(String nickname"+nickname+uid+id);
		replyCid = id;
		replyUid = uid;
		tv_input.setVisibility(View.VISIBLE);
		tv_input.setText(" @" + nickname + "  ");
	}
	 /**
	  * type "1" is text, "2" is an uploaded image key in content, and "3" is a favorite passed as
	  * favId. The replyCid and replyUid parameters shadow the fields, and callers pass either the
	  * fields or null.
	  */
	 public void getchat(String type,String content,String favId,String replyCid,String replyUid ) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>(); 
		LogUtil.i("devlog", "===messagelistAdapter==showbar(String nickname"+replyCid+content+replyCid);
		parameter.add(new RequestParameter("type",type));
		parameter.add(new RequestParameter("pid",postId));
		parameter.add(new RequestParameter("favId",favId));
		parameter.add(new RequestParameter("content",content));
		parameter.add(new RequestParameter("replyCid",replyCid));
		parameter.add(new RequestParameter("replyUid",replyUid));
		startHttpRequst("POST", "http://api.app.example:58080/thething/post/comment", parameter, true, Constants.LOADING_CONTENTS, false, 10000,
				10000, POST_ACTION);
	}	
	
	 /**
	  * All three post writes use POST_ACTION, so a success also clears the input bar and reloads
	  * the detail.
	  */
	 public void getdianzhan() {  
			List<RequestParameter> parameter = new ArrayList<RequestParameter>(); 
			parameter.add(new RequestParameter("parameter",postId));
			startHttpRequst("POST", "http://api.app.example:58080/thething/post/praise/", parameter, false, Constants.LOADING_CONTENTS, false, 10000,
					10000, POST_ACTION);
		}	
	
	 public void getshoucan() {  
			List<RequestParameter> parameter = new ArrayList<RequestParameter>(); 
			parameter.add(new RequestParameter("parameter",postId));
			startHttpRequst("POST", "http://api.app.example:58080/thething/post/favorite/", parameter, false, Constants.LOADING_CONTENTS, false, 10000,
					10000, POST_ACTION);
		}	
	 
	 public void getdeleteshoucan() {  
			List<RequestParameter> parameter = new ArrayList<RequestParameter>(); 
			parameter.add(new RequestParameter("parameter",postId));
			startHttpRequst("DELETE", "http://api.app.example:58080/thething/post/favorite/", parameter, false, Constants.LOADING_CONTENTS, false, 10000,
					10000, POST_ACTION);
		}	
	
	/**
	 * Parsing or UI errors in any branch land in the catch, which stops both lists' refresh
	 * indicators so they do not spin forever.
	 */
	public void onCallBackFromThread(String resultJson, int resultCode) {
		super.onCallBackFromThread(resultJson, resultCode);
		try {
			switch (resultCode) {
			case DETAIL:
				detailResponse detailResponse = new com.welberel.mole.procotol.detailResponse();
				detailResponse.parseResponse(resultJson);
				// Only the result code "ERROR.HTTP.001" hides the list; any other reply, including
				// a non-200 status, makes it visible.
				if (detailResponse.getResultCode() != null && detailResponse.getResultCode().equals("ERROR.HTTP.001")) {
					listView.setVisibility(View.INVISIBLE);
                }else {
                	listView.setVisibility(View.VISIBLE);
                }
				if (detailResponse.getStatus() == 200) {
					mAdapter.setDetailResponse(detailResponse);
					results = detailResponse.getResults();
					Lastresult =  detailResponse.getLastresult();
					// A non-empty first page replaces every row; an empty one leaves the old rows
					// and only notifies the adapter.
					if (results != null && results.size() > 0) {
						mAdapter.clear();
						mAdapter.addFirst(results);
					}else{
						mAdapter.notifyDataSetChanged();
					}
					listView.stopRefresh();
					listView.stopLoadMore();
				}else{
					 showToast(detailResponse.getMessage());
				}
				break;
			case MORE_COMMENTS:
				pinglunResponse pinglunResponse = new pinglunResponse();
				pinglunResponse.parseResponse(resultJson);
				if (pinglunResponse.getStatus() == 200) {
					results = pinglunResponse.getResults();
					// Keeps the previous cursor when the reply carries no last result.
					if (pinglunResponse.getLastresult() != null) Lastresult =  pinglunResponse.getLastresult();
					if (results != null && results.size() > 0) {
						mAdapter.addlist(results);
						// Scrolls to the end so the rows just appended are in view.
						listView.setSelection(mAdapter.getCount());
					}
				}else{
					 showToast(pinglunResponse.getMessage());
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				break;
                case POST_ACTION:
				EmptyResponse response = new EmptyResponse();
				response.parseResponse(resultJson);
				// After a successful write, the reply target, label, text and send mode are all
				// reset, and the thread reloads. The setSelection runs on the old count, because
				// the reload reply arrives later.
				if (response.getStatus() == 200) {
					replyCid = "";
					replyUid = "";
					tv_input.setText("");
					tv_input.setVisibility(View.INVISIBLE);
					mChatEditText.setText("");
					send_yinyong.setBackgroundResource(R.drawable.yinyong);
					sendMode =false;
					getdetail();
					listView.setSelection(mAdapter.getCount());
				}else{
					 showToast(response.getMessage());
				}
				break;
              case GET_COLLECTION_LIST:
				
            	  collectionlistResponse collectionlistResponse = new collectionlistResponse();
            	  collectionlistResponse.parseResponse(resultJson);
  				// favoritePage 0 marks a fresh query: the adapter is cleared, then the rows go
  				// through addFirst. Later pages append. The page only advances when rows arrived,
  				// e.g. typing a search resets it to 0, and a footer pull with page 1 appends.
  				if (collectionlistResponse.getStatus() == 200) {
					LogUtil.i("devlog", "dynamiclistResponse"+collectionlistResponse.getStatus());
					List<collectionInfo> results = collectionlistResponse.getResults();
					LogUtil.i("devlog", "dynamiclistResponse"+(results != null ? results.size() : 0));
					collLastresult =  collectionlistResponse.getLastresult();
					if (favoritePage == 0) collmAdapter.clear();
					if (results != null && results.size() > 0) {
						if(favoritePage==0){
						collmAdapter.addFirst(results);
						}else{
							collmAdapter.addlist(results);
						}
						favoritePage++ ;
					}
				}else{
					 showToast(collectionlistResponse.getMessage());
				}
				collmRefreshView.onFooterRefreshComplete();
				collmRefreshView.onHeaderRefreshComplete();
				break;
           case GET_TOKEN:
				ImgtokenResponse tokenResponse = new ImgtokenResponse();
				tokenResponse.parseResponse(resultJson);
				if (tokenResponse.getStatus() == 200) {
				Bucket = tokenResponse.getResult().getBucket();
				Token =tokenResponse.getResult().getToken();
				LogUtil.i("devlog", "图片_获取token&bucketImgtokenResponse"+Bucket);
				}else{
					 showToast(tokenResponse.getMessage());
				}
				break;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			listView.stopRefresh();
			listView.stopLoadMore();
			collmRefreshView.onFooterRefreshComplete();
			collmRefreshView.onHeaderRefreshComplete();
		}

	}
	
	  
	 
		/**
		 * Favorites query: "-1","-1" asks for the first page, and otherwise the last item's pid
		 * and createTime form the cursor in "parameterurl2"; content is the search text.
		 */
		private void getList(String limitId,String limitCreatetime,String content) {  
			List<RequestParameter> parameter = new ArrayList<RequestParameter>();
			parameter.add(new RequestParameter("parameterurl2", "http://api.app.example:58080/thething/post/favorite/"+limitId+"/"+limitCreatetime));
			parameter.add(new RequestParameter("content", content));
			startHttpRequst("POST", "http://api.app.example:58080/thething/post/favorite/", parameter, true, Constants.LOADING_CONTENTS, false, 10000,
					10000, GET_COLLECTION_LIST);
		}	  
	  
	private PullToRefreshView collmRefreshView;
	private collectionlistAdapter collmAdapter;
	private collectionInfo collLastresult;
	/**
	 * Current favorites search text; null until the first edit, and reused by header and footer
	 * refreshes.
	 */
	String shuru = null;
	private SlidingMenu sm;
	private LocalActivityManager lam;
	/**
	 * Builds a right-side menu that slides over the content from the screen margin, sized to four
	 * fifths of the width (e.g. 1080 px gives 864), and starts an unfiltered favorites load.
	 */
	protected void slidingmenu(Bundle savedInstanceState) {
        // 加载slidingmenu中的界面
		lam = new LocalActivityManager(this, true);
		lam.dispatchCreate(savedInstanceState);
		
        sm = new SlidingMenu(this);
        sm.setMode(SlidingMenu.RIGHT);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        sm.setBehindWidth(width*4/5);  
        sm.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        sm.setMenu(R.layout.activity_slidingmenu);

        View view =  findViewById(R.id.slidingmenu_layout);
         final EditText search_shuru = (EditText)view.findViewById(R.id.search_shuru);  
         ListView favoriteListView = (ListView)view.findViewById(R.id.ListView);  
         collmAdapter = new collectionlistAdapter(this, favoriteListView,"收藏",imageTagFactory,imageManager);
         favoriteListView.setAdapter(collmAdapter);
         getList("-1", "-1", "");
         collmRefreshView = (PullToRefreshView)view.findViewById(R.id.pull_refresh_view);
        
         search_shuru.addTextChangedListener(new TextWatcher() {			
 			public void onTextChanged(CharSequence s, int start, int before,
 					int count) {
 			}
 			public void beforeTextChanged(CharSequence s, int start, int count,
 					int after) {
 			}
 			// Every edit restarts the favorites query at page 0 with the new filter, so each
 			// keystroke sends a request.
 			public void afterTextChanged(Editable s) {
 				shuru = search_shuru.getText().toString();
 				favoritePage = 0;
 				getList("-1", "-1", shuru);
 			}
 		});
       
      //设置pulltofresh的监听
        collmRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				 favoritePage = 0;
				getList("-1", "-1", shuru);
				
			}
		});
        
        collmRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
        	
			// With no cursor there is nothing older to load, so the footer animation is simply
			// ended.
			public void onFooterRefresh(PullToRefreshView view) {
				if(collLastresult!=null){
				getList(collLastresult.getPid() + "", collLastresult.getCreateTime() + "",shuru);
				}else{
				view.onFooterRefreshComplete();
				}
			}
		});
        
      //listview的点击事件
 		favoriteListView.setOnItemClickListener( new OnItemClickListener(){

 			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
 			{
 				 LogUtil.i("devlog", "ListView.setOnItemClickListener"+position);
 				 //返回点击行的数据对象
 				collectionInfo obj =(collectionInfo) parent.getItemAtPosition(position);
 				// Tapping a favorite shares it in the thread as a type "3" comment carrying its
 				// fid, with no reply target, and closes the menu.
 				if(obj!=null){
 					getchat("3", "", obj.getFid()+"", null, null);
 					sm.toggle();
 				}
 			}  
 	    });
	}
	/**
	 * Number of favorites pages loaded for the current query; 0 means the next reply replaces the
	 * list.
	 */
	int favoritePage= 0;
	/**
	 * Builds six pages of emoticon grids under a page indicator and starts with the panel hidden.
	 * onPageSelected keeps mCurrentPage current, because grid positions are only page-local.
	 */
	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		final FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mFaceRoot.setVisibility(View.GONE);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}

	/**
	 * One 7-column grid per page, each page fed by FaceAdapter with page index i; the touch
	 * listener stops the grid from scrolling inside the pager.
	 */
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position FACES_PER_PAGE is the delete cell after the faces. It removes a whole
				// "[..]" token when the character before the cursor is ']' and the text from the
				// last '[' is a known key, otherwise one character; e.g. "hi[ab]" with the cursor
				// at 6 deletes 2..6 and leaves "hi".
				if (position ==MoleApplication.FACES_PER_PAGE) {
					int selection = mChatEditText.getSelectionStart();
					String text = mChatEditText.getText().toString();
					if (selection > 0) {
						String charBefore = text.substring(selection - 1, selection);
						if ("]".equals(charBefore)) {
							int start = text.lastIndexOf("[", selection - 1);
							int end = selection;
							if (start < 0 || !mFaceMapKeys.contains(text.substring(start, end))) start = end - 1;
							mChatEditText.getText().delete(start, end);
						} else {
							mChatEditText.getText().delete(selection - 1,selection);
						}
					}

				} else {
					// Turns the page-local position into a global face index, e.g. page 2,
					// position 3 with 20 faces per page gives 43. That index selects both the
					// drawable and its key.
					int count = mCurrentPage * MoleApplication.FACES_PER_PAGE+ position;
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),(Integer) MoleApplication.getInstance().getFaceMap().values().toArray()[count]); 
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight(); 
					    int rawWidth = bitmap.getWidth(); 
								// Scales to 40x40 px whatever the source aspect; e.g. an 80x60
								// image gets factors 0.5 and about 0.667.
								int newHeight =  40;
								int newWidth =  40;
								// 计算缩放因子
								float heightScale = ((float) newHeight) / rawHeigh;
								float widthScale = ((float) newWidth) / rawWidth;
								// 新建立矩阵
								Matrix matrix = new Matrix();
								matrix.postScale(widthScale, heightScale);
								// 对图片进行缩放
								Bitmap newBitmap = Bitmap.createBitmap(bitmap,0, 0, rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(MessageActivity.this,newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						// The span covers the key from '[' to ']', so the text shows the image
						// while the string sent keeps the key. It is appended at the end of the
						// text, not at the cursor.
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['),emojiStr.indexOf(']') + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mChatEditText.append(spannableString);
					} else {
						// If decoding gives no bitmap, the raw key is inserted at the cursor and
						// the cursor moves past it.
						String ori = mChatEditText.getText().toString();
						int index = mChatEditText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						mChatEditText.setText(stringBuilder.toString());
						mChatEditText.setSelection(index + mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	// 表情转换
	private void initData() {
		// Copies the keys once; mFaceMapKeys must exist before any face tap or delete-cell tap.
		Set<String> keySet = MoleApplication.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
	}

	private int mCurrentPage = 0;// 当前显示表情页

	/**
	 * Consumes only MOVE events, so taps still reach the grid items while drag scrolling is
	 * blocked.
	 */
	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Renders stored text: each known bracket token shorter than 8 characters becomes an image
	 * span, and when small is true the image is scaled to 30x30 px. Unknown tokens and undecodable
	 * resources stay as plain text.
	 */
	public static CharSequence convertNormalStringToSpannableString(
			Context context, String message, boolean small) {

		String hackTxt;
		// A message that both starts with '[' and ends with ']' gets a trailing space, so a span
		// never ends at the last character of the string.
		if (message.startsWith("[") && message.endsWith("]")) {
			hackTxt = message + " ";
		} else {
			hackTxt = message;
		}
		SpannableString value = SpannableString.valueOf(hackTxt);

		Matcher localMatcher = EMOTION_URL.matcher(value);

		while (localMatcher.find()) {
			String emoji = localMatcher.group(0);
			int start = localMatcher.start();
			int end = localMatcher.end();
			// The length includes the brackets, so "[abcde]" (7) can match while "[abcdef]" (8) is
			// skipped.
			if (end - start < 8) {
				if (MoleApplication.getInstance().getFaceMap().containsKey(emoji)) {
					int face = MoleApplication.getInstance().getFaceMap().get(emoji);
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),face);
					if (bitmap != null) {
						if (small) {
						
							int rawHeigh = bitmap.getHeight(); 
						    int rawWidth = bitmap.getWidth(); 
									int newHeight =  30;
									int newWidth =  30;
									// 计算缩放因子
									float heightScale = ((float) newHeight) / rawHeigh;
									float widthScale = ((float) newWidth) / rawWidth;
									// 新建立矩阵
									Matrix matrix = new Matrix();
									matrix.postScale(widthScale, heightScale);
								bitmap = Bitmap.createBitmap(bitmap,0, 0, rawWidth, rawHeigh, matrix, true);
						}
						ImageSpan localImageSpan = new ImageSpan(context,bitmap, ImageSpan.ALIGN_BASELINE);
						value.setSpan(localImageSpan, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		return value;
	}
	
	
	//=============上传图片==========================================
	
	
	private void gettoken() {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		startHttpRequst("GET", "http://api.app.example:58080/thething/sys/imgToken", parameter, true, Constants.LOADING_CONTENTS, true,
				10000, 10000, GET_TOKEN);
	}
	/**
	 * Creates the image helper once and reuses it. The dialog is stretched to full width, and both
	 * the gallery choice and the camera choice close it and report to pickCallback.
	 */
	private void showPhotoSelector() {
		if (mImageUtil == null) {
			mImageUtil = new FetchImageUtils(MessageActivity.this);
		}
		final CustomNoTitleDialog2 dialog = new CustomNoTitleDialog2(MessageActivity.this,null);
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		dialog.show();
		
		dialog.setGalleryListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				mImageUtil.doPickPhotoFromGallery(pickCallback);
			}
		});
		
		dialog.setCameraListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				mImageUtil.doTakePhoto(pickCallback);
			}
		});
	}
	
	/**
	 * A picked bitmap is kept in mBitmap and handed to EnCodeTask for saving and upload; a null
	 * bitmap or a failed pick only shows a toast.
	 */
	private FetchImageUtils.OnPickFinishedCallback pickCallback = new FetchImageUtils.OnPickFinishedCallback() {
		@Override
		public void onPickSuccessed(Bitmap bm) {
			// 处理选择图片成功结果
			if (bm != null) {
				mBitmap = bm;
				showToast("请稍等图片发送传中......");
				new EnCodeTask().execute(mBitmap);
			} else {
				Toast.makeText(MessageActivity.this, R.string.errcode_photo, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPickFailed() {
			// 处理选择失败
			Toast.makeText(MessageActivity.this, R.string.errcode_take_photo, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Forwards every result to the image helper first, so gallery and camera picks reach
	 * pickCallback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mImageUtil != null)
			mImageUtil.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Returning false leaves the list's own scrolling and pull handling untouched.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}
	/**
	 * Runs in the background: it saves the bitmap as a quality-100 JPEG in profilePath, uploads it
	 * under the same name as the key, and on success posts a type "2" comment whose content is
	 * that key.
	 */
	class EnCodeTask extends AsyncTask<Bitmap, Void, Void> {
		@Override
		protected Void doInBackground(Bitmap... params) {
			try {
				bitmap = params[0];
				long imgname = System.currentTimeMillis();
				 // The name combines "co-", Constants.PREFERENSE__UKEY and the current
				 // millisecond, so two picks in different milliseconds get different files.
				 filePath = profilePath + File.separator + "co-"+ Constants.PREFERENSE__UKEY   +imgname  + ".jpg";
				LogUtil.i("devlog", "filePath"+filePath);
				File file = new File(filePath);
				// An existing file with the same name is removed and recreated, so the write
				// always starts from an empty file.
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
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				try {
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				UploadManager uploadManager = new UploadManager();
			
				final String key="co-"+Constants.PREFERENSE__UKEY+imgname+ ".jpg";

				// 上传文件管理器的上传方法
				uploadManager.put(filePath, key, Token,new UpCompletionHandler() {
							// 上传完成后会执行得返回方法
							public void complete(String data, ResponseInfo info,JSONObject response) {
								
								LogUtil.i("devlog","指定七牛服务上的文件名"+data+info.isOK());
								// Only a successful upload posts the comment; that POST_ACTION
								// reply then clears the input bar and reloads the thread.
								if(info.isOK()){
									showToast("图片发送成功！");
									getchat("2", key, "", null, null);
								}else{
									showToast("图片发送失败！");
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
			TextUtils.isEmpty(url);
			super.onPostExecute(result);
		}
	}
	
}
