/*
 * Base list adapter that keeps rows in dataList and tracks whether the list is loading, empty or
 * showing data, with a loading dialog shown while data is fetched. Every notifyDataSetChanged
 * first runs updateType, which sets CURRENT_TYPE and loadRow. getCount adds loadRow to the data
 * size, so an empty list can report one placeholder row, which getView fills with a full-height
 * blank view. The add methods clear isLoading and dismiss the dialog before refreshing, and
 * handler lets other code request the same refresh by message.
 */
package com.welberel.mole.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welberel.mole.R;
import com.welberel.mole.common.Constants;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.util.StringUtil;
import com.welberel.mole.widget.dialog.CustomLoadingDialog;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 基本的ListViewAdapter模版
 */
public abstract class YBaseAdapter extends BaseAdapter {
	
	/**
	 * Values of CURRENT_TYPE set by updateType; getView builds a view itself only for
	 * TYPE_IS_NULL.
	 */
	protected static final int TYPE_LOADING = 1;
	protected static final int TYPE_SHOW_DATA = 2;
	protected static final int TYPE_IS_NULL = 3;
	
	public static final int UPDATE_ADAPTER = 1;
	
	/**
	 * Self reference for use inside the anonymous handler, where this means the Handler.
	 */
	protected YBaseAdapter adapter = this;
	private int position;
	
	protected Boolean flag1;
	

	 public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the adapter; messages posted from other threads are handled there, and codes other than
	 * UPDATE_ADAPTER are ignored.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE_ADAPTER:
				adapter.notifyDataSetChanged();
				dismissLoadingDialog();
				break;
			}
		}
	};
	
	/**
	 * Static, so all adapters share one dialog; each constructor replaces it, and show and dismiss
	 * act on the most recently created one.
	 */
	public static CustomLoadingDialog loadingDialog;
	/**
	 * getCount, getItem and the add and remove methods read or change this list directly, and
	 * getlist returns this same instance.
	 */
	public List dataList = new ArrayList();
	
	protected String title = null;
	
	/**
	 * True from construction until an add or clear call; while true, updateType keeps the type at
	 * TYPE_LOADING.
	 */
	protected boolean isLoading = true;

	/**
	 * Rows counted by getCount beyond the data: 1 for the empty placeholder, otherwise 0.
	 */
	protected int loadRow = 0;
	protected int CURRENT_TYPE = TYPE_LOADING;
	
	protected ListView listView;
	
	protected ImageManager imageManager;

	protected ImageTagFactory imageTagFactory;

	protected Context context;
	
	protected LayoutInflater mInflater;

	public YBaseAdapter(Context ctx, ListView listView, String title, ImageTagFactory imageTagFactory, ImageManager imageManager) {
		this.title = title;
		this.context = ctx;
		this.listView = listView;
		this.imageManager = imageManager;
		this.imageTagFactory = imageTagFactory;
		this.listView.setSelector(ctx.getResources().getDrawable(R.color.main_body_bg));
		mInflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		initLoadingDialog();
		isLoading = true;
	}

	private void initLoadingDialog() {
		loadingDialog = new CustomLoadingDialog(context, R.string.loading_dialog_content, true);
	}

	public void showLoadingDialog() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 初始化数据，开始加载数据 例如：准备参数，初始化对象等 子类可重写该方法
	 */
	public void loadData() {
		// Only shows the dialog; it stays up until an add method or an UPDATE_ADAPTER message
		// dismisses it.
		showLoadingDialog();
	}
	 /**
     * 将某个集合插入列表顶部
     * 
     * @param dataList
     */
    public void addFirst(List dataList) {
        this.isLoading = false;
        dismissLoadingDialog();
        if(dataList != null) {
        	// Inserts the batch at index 0 in its given order, then empties the caller's list;
        	// with null, only the state change and refresh happen.
        	this.dataList.addAll(0, dataList);
        	dataList.clear();
        }
        notifyDataSetChanged();
    }
    public void addFirstRe(List dataList,Boolean flag) {
    	flag1 = flag;
    	this.isLoading = false;
    	dismissLoadingDialog();
		if(dataList != null) {
			this.dataList.addAll(0, dataList);
			dataList.clear();
		}
		notifyDataSetChanged();
	}
    public void addlist(List dataList) {
    	this.isLoading = false;
    	dismissLoadingDialog();
    	if(dataList != null) {
    		// Unlike addLast, the caller's list is left intact.
    		this.dataList.addAll(dataList);
    	}
    	notifyDataSetChanged();
    }
    /**
     * 加入一条记录
     * 
     * @param data
     */
    public void addItem(Object data){
    	// Null is ignored, and isLoading and the dialog are untouched, so a list still loading
    	// keeps TYPE_LOADING.
    	if(data != null) {
	        dataList.add(data);
	        notifyDataSetChanged();
    	}
    }
    
    /**
     * 移除指定位置的一条记录
     * @param position
     */
    public boolean remove(int position) {
        // No refresh is triggered and true is returned in every case, so the caller must call
        // notifyDataSetChanged.
        if (dataList != null && dataList.size() > position) {
            dataList.remove(position);
        }
        return true;
    }
    public List getlist(){   	 
       	return dataList;	
    }

    /**
     * 移除一条记录
     * @param data
     */
    public void remove(Object data) {
        if (dataList != null && data != null) {
            dataList.remove(data);
        }
        notifyDataSetChanged();
    }
    
    /**
     * 追加数据对象集合
     * 
     * @param dataList
     */
    public void addLast(List dataList) {
    	this.isLoading = false;
    	dismissLoadingDialog();
    	if(dataList != null) {
    		this.dataList.addAll(dataList);
    		dataList.clear();
    	}
    	notifyDataSetChanged();
    }

   /**
    * 清空所有记录
    */
    public void clear() {
        this.isLoading = false;
        // isLoading becomes false, so the refresh shows the empty state rather than loading.
        this.dataList.clear();
        notifyDataSetChanged();
    }
    public Object getItem(int index) {
		// Out-of-range indexes, including the placeholder row counted by getCount, return null
		// instead of throwing.
		if(index < 0 || index >= dataList.size())
			return null;
		return dataList.get(index);
	}

	public long getItemId(int position) {
		return 0;
	}

	public void setTypeLoading(){
		CURRENT_TYPE = TYPE_LOADING;
	}

	public void setTypeIsNull(){
		// Forces one placeholder row even when title is null; the next notifyDataSetChanged
		// recomputes both fields.
		if(dataList.size() == 0){
			CURRENT_TYPE = TYPE_IS_NULL;
			loadRow = 1;
		}
	}

	public int updateType() {
		// Loading wins over empty. Example: isLoading false, no data and a title gives
		// TYPE_IS_NULL with loadRow 1, so getCount returns 1; with a null title loadRow keeps its
		// previous value.
		if (isLoading) {
			CURRENT_TYPE = TYPE_LOADING;
			loadRow = 0;
		} else if(dataList.size() == 0){
			CURRENT_TYPE = TYPE_IS_NULL;
			if(title != null) {
				loadRow = 1;
			}
		} else {
			CURRENT_TYPE = TYPE_SHOW_DATA;
			loadRow = 0;
		}
		return CURRENT_TYPE;
	}

	@Override
	public void notifyDataSetChanged() {
		// Recomputes type and loadRow before the list view asks for getCount, so the count matches
		// the new state.
		updateType();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		// Example: 5 items gives 5; an empty list with a title gives 0 + 1 = 1.
		return dataList.size() + loadRow;
	}
	
	public int getSize(){
		return dataList == null?0:dataList.size();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// For TYPE_LOADING and TYPE_SHOW_DATA nothing is built here and null is returned.
		View v = null;
		if (CURRENT_TYPE == TYPE_IS_NULL) {
			// 空数据时用一个占满listview的空白视图
			v = mInflater.inflate(R.layout.list_is_null, null);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT);
			// Copies the list view's current height so the placeholder fills it; before the first
			// layout that height is 0.
			param.height = listView.getHeight();
			v.setLayoutParams(param);
			TextView loadText = (TextView) v.findViewById(R.id.null_text);
			loadText.setText("");
			v.setTag(TYPE_IS_NULL);
			setPosition(position);
		}
		return v;
	}
	protected void loadImage(ImageView ivAvatar, String headurl) {
		if(ivAvatar != null && StringUtil.isNotEmpty(headurl)) {
			// A URL containing http anywhere counts as remote; any other gets the default
			// background and no load.
			if(!headurl.contains("http")) {
				ivAvatar.setBackgroundResource(R.drawable.default_img);
			} else {
				// The tag carries the URL that the image loader reads from the view in load.
				ivAvatar.setTag(imageTagFactory.build(headurl, context));
				imageManager.getLoader().load(ivAvatar);
			}
		} else {
			LogUtil.d("loadImage", "ImageView or Url is null");
		}
	}
	
	/**
	 * 跳转到指定的Activity
	 * 
	 * @param cls 目标activity
	 */
	protected void launchActivity(Class<?> cls) {
		launchActivity(cls, null);
	}

	/**
	 * 跳转到指定的Activity，并携带参数
	 * 
	 * @param cls 目标activity
	 * @param param 参数
	 */
	protected void launchActivity(Class<?> cls, Bundle param) {
		Intent intent = new Intent(context, cls);
		if (param != null) {
			intent.putExtras(param);
		}
		context.startActivity(intent);
	}

	/**
	 * 跳转到指定的Activity，并携带参数，有返回值
	 * 
	 * @param cls 目标activity
	 * @param requestCode 此次请求的代码
	 */
	protected void launchActivityForResult(Class<?> cls, int requestCode) {
		launchActivityForResult(cls, null, requestCode);
	}
	
	/**
	 * 跳转到指定的Activity，并携带参数，有返回值
	 * 
	 * @param cls 目标activity
	 * @param param 参数
	 * @param requestCode 此次请求的代码
	 */
	protected void launchActivityForResult(Class<?> cls, Bundle param, int requestCode) {
		// The context is cast to Activity below, so an adapter built with any other context throws
		// ClassCastException here.
		Intent intent = new Intent(context, cls);
		if (param != null) {
			intent.putExtras(param);
		}
		((Activity) context).startActivityForResult(intent, requestCode);

	}
	/**
	 * 将文本中[first, last)区间的文字设为蓝色
	 */
	public void setTextColor(int first, int last, TextView textView) {
		// Empty or reversed ranges leave the text unchanged; otherwise the view's text is replaced
		// by a spannable copy colored from first inclusive to last exclusive.
		if (first < last) {
			SpannableString text = new SpannableString(textView.getText());
			text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_blue_light)), first, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(text);
		}	
	}
	/**
	 * 转换时间格式
	 * @param diffSec
	 * @return String
	 */
	protected String getDiffTimeString(long diffSec) {
		// Example: 3725 gives 3725 % 60 = 5 seconds and 62 % 60 = 2 minutes, so "02:05"; whole
		// hours are dropped.
		int diffSecs = (int) (diffSec % 60);
		int diffMin = (int) ((diffSec / 60) % 60);
		
		DecimalFormat decimalFormat = new DecimalFormat("00");
		StringBuilder sb = new StringBuilder(decimalFormat.format(diffMin)).append(":").append(decimalFormat.format(diffSecs));
		
		return sb.toString();
	}
	
	public void showToast(String pMessage) {
		// A null or empty message falls back to Constants.ERROR_MESSAGE.
		Toast toast = Toast.makeText(context, StringUtil.isEmpty(pMessage)?Constants.ERROR_MESSAGE:pMessage, Toast.LENGTH_LONG);
		toast.show();
	}

}
