/*
 * Shows dynamic posts as rows with a cover image, a type badge, content text and a creation time
 * printed as yyyy/MM/dd HH:mm. Tapping a row's info area starts MessageActivity and passes the
 * post id and user id as string extras. Views come from a Hodler cached in the row's tag. When
 * CURRENT_TYPE equals TYPE_IS_NULL, the row comes from YBaseAdapter. showSetupPwdDialog builds a
 * custom two-button dialog and keeps it in the dialog field so the listeners can dismiss it.
 */
package com.welberel.mole.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.activity.MessageActivity;
import com.welberel.mole.base.YBaseAdapter;
import com.welberel.mole.bean.dynamicInfo;
import com.welberel.mole.bean.shihuolistInfo;
import com.welberel.mole.util.LogUtil;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class dynamiclistAdapter extends YBaseAdapter {
	Context context;
	private AlertDialog dialog;
	private Button mConfirm;
	private Button mCancel;
	private TextView msg;

	public dynamiclistAdapter(Context context, ListView listView, String nothingWord, ImageTagFactory imageTagFactory,
			ImageManager imageManager) {
		super(context, listView, nothingWord, imageTagFactory, imageManager);
		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (CURRENT_TYPE == TYPE_IS_NULL) {
			convertView = super.getView(position, convertView, parent);
		} else {
			final Hodler hodler;
			if (convertView != null) {
				// Unlike the collection adapter, there is no type check on the tag: any non-null
				// convertView is assumed to have been inflated by this method.
				hodler = (Hodler) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.item_eynamic_tab, null);
				hodler = new Hodler();
				convertView.setTag(hodler);

				hodler.my_image = (ImageView) convertView.findViewById(R.id.my_image);
				hodler.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				hodler.my_info_linear = (LinearLayout) convertView.findViewById(R.id.my_info_linear);
				hodler.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
				hodler.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			}
			final dynamicInfo item = (dynamicInfo) dataList.get(position);
			// getCreateTime is read as epoch milliseconds and formatted in the device's default
			// time zone.
			Date currentTime = new Date(item.getCreateTime());
			//这里将毫秒级的时间转化成想要的时间的格式
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm"); 
	        String dateString = formatter.format(currentTime);
	        hodler.tv_time.setText(dateString);
			hodler.tv_message.setText("           "+item.getContent());
			loadImage(hodler.my_image, item.getCover());
			// The numeric type picks the badge: 1 shows qiuzhu, 2 shows xianbai, and every other
			// value, including 0 or negatives, falls through to tuchao.
			if (item.getType() == 1) {
				hodler.tv_type.setBackgroundResource(R.drawable.qiuzhu);
			} else if (item.getType() == 2) {
				hodler.tv_type.setBackgroundResource(R.drawable.xianbai);
			} else {
				hodler.tv_type.setBackgroundResource(R.drawable.tuchao);
			}
			// The listener is replaced on every bind and captures the current item, so a recycled
			// row opens the post now shown rather than the one it showed before.
			hodler.my_info_linear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent(context, MessageActivity.class);
					// The ids are concatenated with an empty string so they travel as String
					// extras. A pid of 42 arrives as "42", so the receiver must read them as
					// strings, not numbers.
					intent.putExtra("postId", item.getPid()+"");
					intent.putExtra("uId", item.getUid()+"");
					// Logged under the tag "devtag" through LogUtil, with both ids, before the
					// activity starts.
					LogUtil.i("devtag", "===dynamiclistAdapter=="+"postId"+item.getPid()+"uId"+item.getUid());
					context.startActivity(intent);
					
				}
			});
		}
		return convertView;
	}

	static class Hodler {
		ImageView my_image;
		TextView tv_type;
		LinearLayout my_info_linear;
		TextView tv_message;
		TextView tv_time;
	}

	/**
	 * Each call inflates a new dialog view and overwrites the button, message and dialog fields
	 * with the newest instances.
	 */
	private void showSetupPwdDialog(final shihuolistInfo itemInfo) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View setPwdView = View.inflate(context, R.layout.custom_no_title_dialog, null);
		mConfirm = (Button) setPwdView.findViewById(R.id.custom_dialog_confirm);
		mCancel = (Button) setPwdView.findViewById(R.id.custom_dialog_cancel);
		msg = (TextView) setPwdView.findViewById(R.id.dialog_message);
		mConfirm.setText("确定");
		msg.setText("确定要删除收货地址？");

		mCancel.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog field is assigned before show, so it is non-null by the time
						// a click arrives.
						dialog.dismiss();
					}
				});
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				}
			

		});
		dialog = builder.create();
		// The zero spacing lets the custom layout fill the dialog edge to edge.
		dialog.setView(setPwdView, 0, 0, 0, 0);
		dialog.show();
	}

}
