/*
 * Binds rows from a message cursor into the item_list_message layout, reading time, content, type,
 * avatar, good, uid, pid and _id from each row. The numeric type column decides which parts of a
 * row show and whether tapping it opens MessageActivity with the row's pid and uid. Images go
 * through loadImage, which hands URLs containing "http" to the shared ImageManager and
 * ImageTagFactory. Row buttons report back to the owning MessageListActivity through
 * answerFriendRequest.
 */
package com.welberel.mole.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.activity.MessageActivity;
import com.welberel.mole.activity.MessageListActivity;
import com.welberel.mole.db.Model;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.util.StringUtil;
import com.welberel.mole.widget.view.CircularImage;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class newsListAdapter extends CursorAdapter{

	private Cursor mCursor;
	private Model mModel;
	private LayoutInflater mInflater;
	/**
	 * Typed as MessageListActivity, not Context, so row listeners can both start activities and
	 * call answerFriendRequest on it.
	 */
	private MessageListActivity mContext;
	protected ImageManager imageManager;
	protected ImageTagFactory imageTagFactory;
	
	public newsListAdapter(MessageListActivity context,Cursor c, Model model ,ImageTagFactory imageTagFactory, ImageManager imageManager) {
		super(context, c);
		this.mContext = context;
		this.mCursor = c;
		this.mModel = model;
		this.imageManager = imageManager;
		this.imageTagFactory = imageTagFactory;
		// The inflater comes from the constructor's context and is reused by every newView call.
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing the parent with attachToRoot false gives the row the list's layout params, while
		// CursorAdapter attaches the view itself.
		return mInflater.inflate(R.layout.item_list_message, parent, false);
	}
	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		// Views are found again on every bind, as no holder is kept on the row.
		final CircularImage iv_head = (CircularImage) view.findViewById(R.id.iv_head);
		final ImageView iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
		final ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
		final TextView type = (TextView) view.findViewById(R.id.tv_type);
		final TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		final TextView newTitle = (TextView) view.findViewById(R.id.tv_news_title);
		final TextView tongguoyanzheng = (TextView) view.findViewById(R.id.tongguoyanzheng);
		final TextView jujue = (TextView) view.findViewById(R.id.jujue);
		final TextView hulue = (TextView) view.findViewById(R.id.hulue);
		final LinearLayout ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
		final RelativeLayout rl_text = (RelativeLayout) view.findViewById(R.id.rl_text);
		final LinearLayout ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
		
		//取出游标数据
		long time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
		String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
		String stype = cursor.getString(cursor.getColumnIndexOrThrow("type"));
		String avatar =  cursor.getString(cursor.getColumnIndexOrThrow("avatar"));
		String good = cursor.getString(cursor.getColumnIndexOrThrow("good"));
		final String uid =  cursor.getString(cursor.getColumnIndexOrThrow("uid"));
		final String pid =  cursor.getString(cursor.getColumnIndexOrThrow("pid"));
		final int  id =  cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		
		// A null or non-numeric type throws NumberFormatException here. A value outside 1 to 6
		// matches no branch below, so the views that only those branches set keep their last state.
		int typeint=Integer.parseInt(stype);
		// 复用的行先恢复默认状态
		type.setVisibility(View.VISIBLE);
		tv_time.setVisibility(View.VISIBLE);
		// Types 1, 5 and 6 set no row listener, so clearing it here stops a recycled row from
		// keeping the previous row's MessageActivity click.
		ll_message.setOnClickListener(null);
			
	//判断消息类型
		if(typeint==1){		//验证
			iv_goods.setVisibility(View.GONE);
			rl_text.setVisibility(View.GONE);
			ll_btn.setVisibility(View.VISIBLE);
			
		}else if(typeint==2){
			// For types 2 and 3 the good column holds an image URL for iv_goods, while type 6 uses
			// it as label text.
			loadImage(iv_goods, good);
			iv_goods.setVisibility(View.VISIBLE);
			rl_text.setVisibility(View.VISIBLE);
			ll_btn.setVisibility(View.GONE);
			// Type 2 shows the iv_type icon in place of the type text, which types 3, 4 and 6 fill
			// instead.
			type.setVisibility(View.GONE);
			iv_type.setVisibility(View.VISIBLE);
			ll_message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MessageActivity.class);
					intent.putExtra("postId", pid);
					intent.putExtra("uId", uid);
					mContext.startActivity(intent);
				}
			});
		}else if(typeint==3){
			loadImage(iv_goods, good);
			iv_goods.setVisibility(View.VISIBLE);
			rl_text.setVisibility(View.VISIBLE);
			ll_btn.setVisibility(View.GONE);
			iv_type.setVisibility(View.GONE);
			type.setText("同时提到了你");
			ll_message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MessageActivity.class);
					intent.putExtra("postId", pid);
					intent.putExtra("uId", uid);
					mContext.startActivity(intent);
				}
			});
		}else if(typeint==4){
			// Type 4 is a reply row: text and label but no goods image.
			iv_goods.setVisibility(View.GONE);
			rl_text.setVisibility(View.VISIBLE);
			ll_btn.setVisibility(View.GONE);
			iv_type.setVisibility(View.GONE);
			type.setText("回复");
			ll_message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MessageActivity.class);
					intent.putExtra("postId", pid);
					intent.putExtra("uId", uid);
					mContext.startActivity(intent);
				}
			});
		}else if(typeint==5){
			// Type 5 uses the same layout as type 1, with the button row in place of the text
			// block.
			iv_goods.setVisibility(View.GONE);
			rl_text.setVisibility(View.GONE);
			ll_btn.setVisibility(View.VISIBLE);
		}else if(typeint==6){
			iv_goods.setVisibility(View.GONE);
			rl_text.setVisibility(View.VISIBLE);
			ll_btn.setVisibility(View.GONE);
			// Type 6 hides the time and shows the good column as its label.
			tv_time.setVisibility(View.GONE);
			iv_type.setVisibility(View.GONE);
			type.setText(good);
		}
		
		
		// The avatar is loaded for every row, whatever its type.
		loadImage(iv_head, avatar);
		
		// Date and time are formatted in the default time zone. A time of 14:05 on 7 March gives
		// "03-07", "14:05" and, being after noon, "03-07   下午 14:05"; HH keeps 24-hour digits next
		// to the half-day word.
		Date currentTime = new Date(time);
		SimpleDateFormat dformatter = new SimpleDateFormat("MM-dd");
		SimpleDateFormat tformatter = new SimpleDateFormat("HH:mm");
		String dateString = dformatter.format(currentTime);
		String timeString = tformatter.format(currentTime);
		final Calendar mCalendar= Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		String datetime;
		// Calendar.AM is 0, so this branch covers times before noon.
		if(mCalendar.get(Calendar.AM_PM)==0){
			 datetime=dateString+"   上午 "+timeString ;
		}else{
			 datetime=dateString +"   下午 "+timeString;
		}
		
		tv_time.setText(datetime);
		
		newTitle.setText(content );
		
		
		// The three action buttons all call answerFriendRequest with this row's uid and _id. Ignore sends
		// ("2", 3), accept sends ("1", 1) and reject sends ("2", 2).
		hulue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.answerFriendRequest(uid,"2",3,id);
			}
		});
		tongguoyanzheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.answerFriendRequest(uid,"1", 1,id);
			}
		});
		
		jujue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.answerFriendRequest(uid,"2", 2,id);
			}
		});
	}
	
	/**
	 * A null view or empty URL only logs and leaves the view as it is. A URL without "http" gets
	 * the default background, and anything else is loaded asynchronously.
	 */
	protected void loadImage(ImageView view, String url) {
		if (view == null || !StringUtil.isNotEmpty(url)) {
			LogUtil.d("loadImage", "ImageView or Url is null");
		} else {
			if (!url.contains("http")) {
				view.setBackgroundResource(R.drawable.default_background);
			}else {
				// The tag is built from the URL before load, since the loader reads the view's tag
				// to know what to fetch.
				view.setTag(imageTagFactory.build(url, mContext));
				imageManager.getLoader().load(view);
			}
		}
	}
	
	
}
