/*
 * Runs a two-tab feed screen. The qiu tab lists posts filtered by a tag picked from a collapsible
 * grid, and the all tab lists every post. Each request goes through startHttpRequst with a numeric
 * code, and onCallBackFromThread switches on that same code to parse the reply. Both tabs feed one
 * ShiHuolistAdapter and share the page counter and the pull-to-refresh view. Pull down, tab taps,
 * the broadcast and onResume all reset page to 0 and reload, while pull up sends the id and create
 * time of the last item the server reported. At startup the screen also checks the server version
 * and may show an update dialog.
 */
package com.welberel.mole.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welberel.mole.MoleApplication;
import com.welberel.mole.R;
import com.welberel.mole.adapter.GridViewAdapterdetail1;
import com.welberel.mole.adapter.ShiHuolistAdapter;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.shihuolistInfo;
import com.welberel.mole.bean.tagsInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.AppInfoResponse;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.shihuolistResponse;
import com.welberel.mole.procotol.tagslistResponse;
import com.welberel.mole.service.versionService;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.dialog.CustomNoTitleDialog;
import com.welberel.mole.widget.view.MyGridView;
import com.welberel.mole.widget.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class ShiHouActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {
		
	/**
	 * Whether the tag grid is expanded. It starts true, but initListener sets it false and hides
	 * the grid. After that the yitianjiabiaoqian_ll click toggles it together with the arrow
	 * image.
	 */
	private boolean tagGridOpen  = true;
	private TextView Buttonback;
	private TextView tittelView;

	private CustomNoTitleDialog dialog;

	private RelativeLayout rl_pengyou;
	private ListView listView;
	private List<shihuolistInfo> results;
	/**
	 * Cursor for the next qiu page: the last item the server reported. Case 2 overwrites it only
	 * when the reply carries one, so an empty page keeps the previous cursor.
	 */
	private shihuolistInfo Lastresult;
	private List<shihuolistInfo> allresults;
	/**
	 * Same cursor for the all tab, updated only by case 5.
	 */
	private shihuolistInfo allLastresult;
	
	/**
	 * Grid items. The list always ends with one tagsInfo whose flag is true, and the grid click
	 * treats that item as the way into TagSettingActivity rather than as a filter.
	 */
	private List<tagsInfo> tagresults;
	
	private GridViewAdapterdetail1 adapter;
	private ImageView iv_pengyou;
	private ImageView updown_ImageView;
	private TextView tv_qiu,tv_quanbu;
	/**
	 * True while the qiu tab is selected. It decides which list pull down, pull up and onResume
	 * request.
	 */
	private Boolean qiuTab = true;
	private PullToRefreshView mRefreshView;
	private ShiHuolistAdapter mAdapter;
	private MyGridView gv_GridView;
	/**
	 * Tag filter sent with every qiu request. It stays -1 until a grid tag is picked, and tapping
	 * the qiu tab sets it back to -1.
	 */
	private String tagId = "-1";
	 private LinearLayout biaoqian_ll,yitianjiabiaoqian_ll;
	  /**
     * 广播接收者
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {		
		    // Switches to the all tab and reloads it from the first page. The receiver is
		    // registered in onCreate and unregistered in onDestroy, and those two calls must stay
		    // paired.
		    if (intent.getAction().equals("com.welberel.mole.ShiHouActivity")) {
		    	qiuTab = false;
		    	highlightTab(qiuTab);
		    	if(mAdapter != null){
		    		mAdapter.setFlag(true);
				}
		    	page = 0;
		    	getquanList("-1", "-1");
	        }
		    
		}
    };
    /**
     * Count of non-empty pages received since the last reset, shared by both tabs. While it is 0,
     * the next list reply replaces the adapter contents instead of appending.
     */
    int page = 0; 
    /**
     * Time of the last back press that only showed the toast; exit() compares against it.
     */
    private long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_shihuo);  
    	DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Stores the screen size in the shared Constants fields so other code can read it.
        Constants.SCREEN_WIDTH = metric.widthPixels;     	
        Constants.SCREEN_HEIGHT = metric.heightPixels; 
    	initProcedure();    	
    	// Sends the installed version code; case 6 handles the reply.
    	getversion();
    	registerBoradcastReceiver();
      }
 
    /**
     * 注册广播接收者
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.welberel.mole.ShiHouActivity");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
        
    // 下拉刷新
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    	
    	// Passing -1 for both cursor values asks for a fresh first page, and page 0 makes the
    	// reply replace what the adapter holds.
    	page = 0;
    	if(qiuTab){
    		getqiuList("-1", "-1"); 
    	}else{
    		getquanList("-1", "-1"); 
    	}
    	
       
    }

    // 上拉加载
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    	
    	if(qiuTab){
    		// Until a reply has supplied a cursor, load more falls back to a first-page request.
    		if(Lastresult != null){
    			getqiuList(Lastresult.getId(), Lastresult.getCreateTime()); 
        	}else{
        		getqiuList("-1","-1");
        	}
    	}else{
    		if(allLastresult !=null){
    			getquanList(allLastresult.getId(), allLastresult.getCreateTime()); 
    		}else{
    			getquanList("-1","-1");
        	}
    	}
    	
    }



	@Override
	public void init() {
		
		
	}

	
	 @Override
	    protected void onDestroy() {
		 // Unregistering before super lets go of the receiver registered in onCreate, so it is not
		 // leaked past the activity's lifetime.
		 unregisterReceiver(mBroadcastReceiver);
	        super.onDestroy();
	    }
	
	 

	@Override
	public void onResume() {
		super.onResume();		
		// Every return to the screen reloads the current tab from the start, and the qiu tab also
		// reloads its tag grid. The adapter flag follows the tab: false for qiu, true for all.
		if(qiuTab){
			if(mAdapter != null){
	    		mAdapter.setFlag(false);
	    	}
			page = 0;
			getbianqianList();
			getqiuList("-1","-1");
		}else{
			if(mAdapter != null){
	    		mAdapter.setFlag(true);
	    	}
			page = 0;
			getquanList("-1","-1");
		}
		
	}

	@Override
	public void initView() {
		
		rl_pengyou = (RelativeLayout) findViewById(R.id.rl_pengyou);
		biaoqian_ll = (LinearLayout) findViewById(R.id.biaoqian_ll);
		yitianjiabiaoqian_ll = (LinearLayout) findViewById(R.id.yitianjiabiaoqian_ll);
		iv_pengyou = (ImageView) findViewById(R.id.iv_pengyou);
		updown_ImageView = (ImageView) findViewById(R.id.updown_ImageView);
		tv_qiu = (TextView) findViewById(R.id.tv_qiu);
		tv_quanbu = (TextView) findViewById(R.id.tv_quanbu);
		
		rl_pengyou.setOnClickListener(this);
		tv_qiu.setOnClickListener(this);
		tv_quanbu.setOnClickListener(this);
		yitianjiabiaoqian_ll.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.ListView);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		// The only list adapter. Both tabs reuse it, and setFlag switches its mode.
		mAdapter = new ShiHuolistAdapter(context,listView,"求列表", imageTagFactory,imageManager);
		listView.setAdapter(mAdapter);
	
	}

	@Override
	public void initListener() {
		
		// The grid is looked up here rather than in initView. This method also uses
		// updown_ImageView, so initView must have run first.
		gv_GridView = (MyGridView)findViewById(R.id.gv_GridView);
		gv_GridView.setCacheColorHint(Color.TRANSPARENT);
		gv_GridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tagsInfo obj = (tagsInfo) parent.getItemAtPosition(position);
				
				// The flagged tile opens TagSettingActivity and passes it the tags already shown;
				// any other tile becomes the filter.
				if(obj != null && obj.getFlag()){
					Intent intent = new Intent(ShiHouActivity.this,TagSettingActivity.class);
					intent.putExtra("flag", 0);
					if(ShiHouActivity.this.tagresults!= null && ShiHouActivity.this.tagresults.size()>0){
						// Joins the names of the unflagged tags, each followed by a comma. For
						// example, tags a and b give a,b, with a trailing comma, and the flagged
						// tile is skipped.
						StringBuffer sb = new StringBuffer();
						for(tagsInfo item:ShiHouActivity.this.tagresults){
							if(!item.getFlag()){
								sb.append(""+item.getTag()+",");
							}
						}
						intent.putExtra("tags", sb.toString());
					}
					
					// Request code 1 makes onActivityResult reload the tags when the user comes
					// back.
					startActivityForResult(intent, 1);
				}else{
					if(obj != null)
					{
						// Picking a tag restarts the qiu list from page 0 with the new filter,
						// then collapses the grid.
						tagId = ""+obj.getId();
						page = 0;
						getqiuList("-1", "-1"); 	
						tagGridOpen = false;
						updown_ImageView.setImageResource(R.drawable.btn_move_dowe);
						gv_GridView.setVisibility(View.GONE);	
					}
					
				}
				
			
				
			}
    		
    	});
		// Seeds the grid with only the flagged tile, so something is clickable before the tag
		// reply arrives.
		tagresults = new ArrayList<tagsInfo>();
		tagsInfo tagsInfo = new tagsInfo();
    	tagsInfo.setFlag(true);
    	this.tagresults.add(tagsInfo);
    	adapter = new GridViewAdapterdetail1(this,this.tagresults,R.layout.item_gird_tab1,imageTagFactory,imageManager);
    	gv_GridView.setAdapter(adapter);
    	tagGridOpen = false;
    	updown_ImageView.setImageResource(R.drawable.btn_move_dowe);
		gv_GridView.setVisibility(View.GONE);	

	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Reloads the tags for any result code, cancel included, because only requestCode is
        // checked.
        if(requestCode==1)
        {
        	getbianqianList();
       
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	


	@Override
	public void initValue() {
		// Depends on tv_qiu, tv_quanbu and biaoqian_ll being set by initView.
		highlightTab(qiuTab);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pengyou:
			launchActivity(FriendsActivity.class);
			break;
		case R.id.tv_qiu:
			qiuTab = true;
			highlightTab(qiuTab);
			if(mAdapter != null){
				mAdapter.setFlag(false);
			}
			page = 0;
			tagId = "-1";
			getqiuList("-1", "-1");
			break;
		case R.id.tv_quanbu:
			qiuTab = false;
			highlightTab(qiuTab);
			if(mAdapter != null){
	    		mAdapter.setFlag(true);
			}
			page = 0;
			getquanList("-1", "-1");
			break;
		// Toggles the grid and swaps the arrow image between down and up to match.
		case R.id.yitianjiabiaoqian_ll:
			if(tagGridOpen){
				tagGridOpen = false;
				updown_ImageView.setImageResource(R.drawable.btn_move_dowe);
				gv_GridView.setVisibility(View.GONE);
			}else{
				tagGridOpen = true;
				updown_ImageView.setImageResource(R.drawable.btn_move_up);
				gv_GridView.setVisibility(View.VISIBLE);
			}
			
			break;
		default:
			break;
	
		}	
	}

	
		
	private void getbianqianList(){
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();			
		parameter.add(new RequestParameter("type", "2"));		
		// The trailing 1 matches case 1 of onCallBackFromThread, which parses the tag list.
		startHttpRequst("GET","http://api.host.example:58080/thething/post/tags", parameter,true,Constants.LOADING_CONTENTS,false,10000,10000,1);

	}
	
	
	private void getqiuList(String limitId,String limitCreatetime) {	
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// Every caller passes non-null strings, so tagId and both cursor values are always sent.
		if(limitId != null && limitCreatetime != null){			
			parameter.add(new RequestParameter("tagId", tagId));
			parameter.add(new RequestParameter("limitId", limitId));
			parameter.add(new RequestParameter("limitCreatetime", limitCreatetime));
			
		}
		// The trailing 2 routes the reply to case 2.
		startHttpRequst("GET","http://api.host.example:58080/thething/post/qiu", parameter,true,Constants.LOADING_CONTENTS,false,10000,10000,2);
	}
	private void getversion(){
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();			
			parameter.add(new RequestParameter("device", "android"));		
			// Case 6 compares the server's version number with this getAppVersion value.
			parameter.add(new RequestParameter("version", getAppVersion()+""));		
			startHttpRequst("GET","http://api.host.example:58080/thething/sys/version", parameter,true,Constants.LOADING_CONTENTS,false,10000,10000,6);
	}
	
	
	private void getquanList(String limitId,String limitCreatetime) {	
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		if(limitId != null && limitCreatetime != null){	
			parameter.add(new RequestParameter("limitId", limitId));
			parameter.add(new RequestParameter("limitCreatetime", limitCreatetime));
			
		}
		// Same paging as getqiuList but with no tagId, and the reply goes to case 5.
		startHttpRequst("GET","http://api.host.example:58080/thething/post/all", parameter,true,Constants.LOADING_CONTENTS,false,10000,10000,5);
		
	}
	
	//点赞
	public void getdianzhan(String id) {	
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();		
			// The like reply returns as code 3. Favorite and unfavorite both use code 4, so case 4
			// cannot tell which of them answered.
			parameter.add(new RequestParameter("parameter", id));			
		startHttpRequst("POST", "http://api.host.example:58080/thething/post/praise/", parameter,false,Constants.LOADING_CONTENTS,false,10000,10000,3);
	}
	
	//收藏
		public void getshoucan(String id) {	
			List<RequestParameter> parameter = new ArrayList<RequestParameter>();	
				parameter.add(new RequestParameter("parameter", id));			
			startHttpRequst("POST", "http://api.host.example:58080/thething/post/favorite/", parameter,false,Constants.LOADING_CONTENTS,false,10000,10000,4);
		}
		
		//取消收藏
				public void getdeleteshoucan(String id) {	
					List<RequestParameter> parameter = new ArrayList<RequestParameter>();	
						parameter.add(new RequestParameter("parameter", id));			
					startHttpRequst("DELETE", "http://api.host.example:58080/thething/post/favorite/", parameter,false,Constants.LOADING_CONTENTS,false,10000,10000,4);
				}
	

	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		// The base handler runs first, before this method parses anything.
		super.onCallBackFromThread(resultJson, resultCode);
		
		switch (resultCode) {
		case 1:
			try {
			tagslistResponse tagslistResponse = new tagslistResponse();
			tagslistResponse.parseResponse(resultJson);
			// On status 200 the server list replaces tagresults, and the flagged tile is appended
			// so it always comes last. A fresh adapter is then set on the grid.
			if(tagslistResponse.getStatus() == 200){
				tagresults = tagslistResponse.getResults();
				// If the server sent no list, the previous grid adapter stays in place.
				if(tagresults!= null){
					tagsInfo tagsInfo = new tagsInfo();
			    	tagsInfo.setFlag(true);
			    	this.tagresults.add(tagsInfo);
			    	adapter = new GridViewAdapterdetail1(this,this.tagresults,R.layout.item_gird_tab1,imageTagFactory,imageManager);
			    	gv_GridView.setAdapter(adapter);			    	
				}
				
			}else{
				showToast(tagslistResponse.getMessage());
			}
			 } catch (Exception e) {
                 	e.printStackTrace();
            }
			break;
			  case 2:
		            
		            try {
		            	shihuolistResponse shihuolistResponse1 = new shihuolistResponse();
		            	shihuolistResponse1.parseResponse(resultJson);
						if(shihuolistResponse1.getStatus() == 200){
							results = shihuolistResponse1.getResults();
							if(shihuolistResponse1.getLastresult() != null) Lastresult = shihuolistResponse1.getLastresult();
							if(results != null && results.size() >0){
								// A trace: a first reply of 10 items with page 0 clears the
								// adapter, adds the items and sets page to 1. A pull-up reply then
								// appends its items and sets page to 2. An empty reply at page 0
								// just clears the list.
								if(page == 0){
									mAdapter.clear();
									mAdapter.addFirst(results);
								}else{
									mAdapter.addlist(results);
								}
								page ++;
							} else {
								if(page==0){
									mAdapter.clear();
								}
							}
							
						} else {
							showToast(shihuolistResponse1.getMessage());
						}
						// Both completion calls run on every path, parse failures included, so
						// whichever refresh indicator started is stopped.
						mRefreshView.onFooterRefreshComplete();
						mRefreshView.onHeaderRefreshComplete();
		            } catch (Exception e) {
		            	e.printStackTrace();
						mRefreshView.onFooterRefreshComplete();
						mRefreshView.onHeaderRefreshComplete();
		            }
		        	break; 
		    case 3:
				try {
					EmptyResponse response = new EmptyResponse();
					response.parseResponse(resultJson);
					// Success needs no UI change; only a failure message is shown.
					if(response.getStatus() == 200){
						
					} else {
						showToast(response.getMessage());
					}
				} catch (Exception e) {
				e.printStackTrace();
				}
				break;
		    case 4:
				try {
					EmptyResponse response = new EmptyResponse();
					response.parseResponse(resultJson);
					if(response.getStatus() == 200){
						
					} else {
						showToast(response.getMessage());
					}
				} catch (Exception e) {
				e.printStackTrace();
				}
				break;
		        
		    case 5:
	        	
	        	
		            
		            try {
		            	shihuolistResponse shihuolistResponse1 = new shihuolistResponse();
		            	shihuolistResponse1.parseResponse(resultJson);
						if(shihuolistResponse1.getStatus() == 200){
							// Mirrors case 2 but fills allresults and allLastresult for the all
							// tab.
							allresults = shihuolistResponse1.getResults();
							if(shihuolistResponse1.getLastresult() != null) allLastresult = shihuolistResponse1.getLastresult();
							if(allresults != null && allresults.size() >0){
								if(page == 0){
									mAdapter.clear();
									mAdapter.addFirst(allresults);
								}else{
									mAdapter.addlist(allresults);
								}
								page ++;
							} else {
								if(page==0){
									mAdapter.clear();
								}
							}
							
						} else {
							showToast(shihuolistResponse1.getMessage());
						}
						mRefreshView.onFooterRefreshComplete();
						mRefreshView.onHeaderRefreshComplete();
		            } catch (Exception e) {
		            	e.printStackTrace();
						mRefreshView.onFooterRefreshComplete();
						mRefreshView.onHeaderRefreshComplete();
		            }
		        	break;
		    case 6:
		        try {
		        	final AppInfoResponse appInfoResponse = new AppInfoResponse();
		        	appInfoResponse.parseResponse(resultJson);
		            if (appInfoResponse.getStatus() == 200) {
		                // The dialog appears only for a newer server version and only when none is
		                // already showing. For example, a server value of 12 against an installed
		                // 11 shows it. A version string that is not a number throws, and the catch
		                // below swallows it.
		                if(appInfoResponse.getVersion()!=null && Integer.parseInt(appInfoResponse.getVersion()) > getAppVersion() && (dialog == null || (dialog != null && !dialog.isShowing()))) {
		                    dialog = new CustomNoTitleDialog(context, getResources().getString(R.string.update_new_version_tips),"立即升级","取消");
		                    dialog.show();
		                    dialog.setCancelable(false);
		                    LogUtil.i("appdev", "===AppInfoResponse=="+appInfoResponse.getForce()+appInfoResponse.getUrl());
		                    // When force is 1, closeOnBack is false for this dialog.
		                    if(appInfoResponse.getForce() !=null && Integer.parseInt(appInfoResponse.getForce()) == 1){
		                        dialog.closeOnBack = false;
		                    }else{
		                        dialog.closeOnBack = true;
		                    }
		                    dialog.setConfirmListener(new View.OnClickListener() {

		                        @Override
		                        public void onClick(View arg0) {
		                                // Confirm starts versionService with the download URL when
		                                // one is given. Under force it then closes this screen and
		                                // calls exit with false.
		                                if(appInfoResponse.getUrl()!=null){                            
		                                    Intent intent = new Intent(context, versionService.class);
		                                    intent.putExtra("downloadUrl", appInfoResponse.getUrl());
		                                    context.startService(intent);                          
		                                }
		                            if(appInfoResponse.getForce() !=null && Integer.parseInt(appInfoResponse.getForce()) == 1){
		                                dialog.dismiss();
		                                finish();
		                                MoleApplication.getInstance().exit(ShiHouActivity.this,false);
		                            }else{
		                                dialog.dismiss();
		                            }
		                        }
		                        
		                    });
		                    
		                    
		                    dialog.setCancelListener(new View.OnClickListener() {

		                        @Override
		                        public void onClick(View arg0) {
		                            // Cancel under force closes the screen and exits with true;
		                            // otherwise it only dismisses the dialog.
		                            if(appInfoResponse.getForce() !=null && Integer.parseInt(appInfoResponse.getForce()) == 1){
		                                dialog.dismiss();
		                                finish();                        
		                                MoleApplication.getInstance().exit(ShiHouActivity.this,true);
		                            }else{
		                                dialog.dismiss();
		                            }
		                        }
		                        
		                    });
		                    
		                }
		            } else {
		                showToast(appInfoResponse.getMessage());
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        break;
		}
		
	}
		
	public void   highlightTab(Boolean qiuTab ){
		Drawable line = getResources().getDrawable(R.drawable.blue_line); 
		line.setBounds(0, 0, line.getMinimumWidth(), line.getMinimumHeight()); 
		
		Drawable noLine = getResources().getDrawable(R.drawable.transparent); 
		// noLine gets line's size, so both tabs reserve the same space under their text and do not
		// shift when the selection changes.
		noLine.setBounds(0, 0, line.getMinimumWidth(), line.getMinimumHeight()); 
		
		// The tag row biaoqian_ll is visible only on the qiu tab.
		if(qiuTab){
			tv_qiu.setCompoundDrawables(null, null, null, line);
	        tv_qiu.setTextColor(getBaseContext().getResources().getColorStateList(R.color.yssh_blue));
	        tv_quanbu.setTextColor(getBaseContext().getResources().getColorStateList(R.color.yssh_grey2));
	        tv_quanbu.setCompoundDrawables(null, null, null, noLine); 
	        biaoqian_ll.setVisibility(View.VISIBLE);
		}else{
			tv_qiu.setCompoundDrawables(null, null, null, noLine); 
			tv_quanbu.setCompoundDrawables(null, null, null, line); 
			tv_qiu.setTextColor(getBaseContext().getResources().getColorStateList(R.color.yssh_grey2));
			tv_quanbu.setTextColor(getBaseContext().getResources().getColorStateList(R.color.yssh_blue));
		    biaoqian_ll.setVisibility(View.GONE);
		}
	}
	/** 捕捉返回事件按钮 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and handled by exit() instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void exit() {
		 // The first press is compared against exitTime of 0, so it shows the toast and records
		 // the time. A second press 1500 ms later is within 2000, so the app exits; after 2500 ms
		 // the toast shows again instead.
		 if ((System.currentTimeMillis() - exitTime) > 2000) {
	            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
	            exitTime = System.currentTimeMillis();
	        } else {
	            MoleApplication.getInstance().exit(this,true);
	            finish();
	        }
	}

}
