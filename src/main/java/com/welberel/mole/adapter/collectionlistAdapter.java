/*
 * Shows collected entries as rows with a cover image, content text and a creation time printed as
 * yyyy/MM/dd HH:mm. getView reuses a recycled row only when its tag is a Hodler, and otherwise
 * inflates a fresh one. When CURRENT_TYPE equals TYPE_IS_NULL, the row comes from YBaseAdapter.
 * showSetupPwdDialog builds a custom two-button dialog and keeps it in the dialog field so the
 * button listeners can dismiss it.
 */
package com.welberel.mole.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.base.YBaseAdapter;
import com.welberel.mole.bean.collectionInfo;
import com.welberel.mole.bean.shihuolistInfo;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class collectionlistAdapter extends YBaseAdapter {
	Context context;
	private AlertDialog dialog;
	private Button mConfirm;
	private Button mCancel;
	private TextView msg;

	public collectionlistAdapter(Context context, ListView listView, String nothingWord, ImageTagFactory imageTagFactory,
			ImageManager imageManager) {
		super(context, listView, nothingWord, imageTagFactory, imageManager);
		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (CURRENT_TYPE == TYPE_IS_NULL) {
			convertView = super.getView(position, convertView, parent);
		} else {
			Hodler hodler;
			// Any recycled view whose tag is not a Hodler is replaced by a newly inflated row, so
			// the cast below cannot fail.
			if (convertView != null && convertView.getTag() instanceof Hodler) {
				hodler = (Hodler) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.item_colllection_tab, null);
				hodler = new Hodler();
				convertView.setTag(hodler);

				hodler.my_image = (ImageView) convertView.findViewById(R.id.my_image);
				hodler.my_info_linear = (LinearLayout) convertView.findViewById(R.id.my_info_linear);
				hodler.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
				hodler.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			}
			final collectionInfo item = (collectionInfo) dataList.get(position);
			// getCreateTime is read as milliseconds since the epoch. For example, 86400000 is
			// 1970/01/02 00:00 UTC, printed shifted by the device's default time zone.
			Date currentTime = new Date(item.getCreateTime());
			//这里将毫秒级的时间转化成想要的时间的格式
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm"); 
            String dateString = formatter.format(currentTime);
			if(dateString != null){
				hodler.tv_time.setText(dateString);
	          }
			// Text and cover are rebound on every call, so a recycled row never keeps the previous
			// entry's content.
			hodler.tv_message.setText(item.getContent());
			loadImage(hodler.my_image, item.getCover());
			
		}
		return convertView;
	}
	static class Hodler {
		ImageView my_image;
		LinearLayout my_info_linear;
		TextView tv_message;
		TextView tv_time; 
	}
	/**
	 * Each call inflates a new dialog view and overwrites mConfirm, mCancel, msg and dialog, so
	 * these fields always point at the most recently shown dialog.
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
						// Safe to use dialog here, because the field is assigned before show and a
						// click can only come after the dialog is visible.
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
		// The zero spacing lets the custom layout fill the dialog without the default padding
		// around a set view.
		dialog.setView(setPwdView, 0, 0, 0, 0);
		dialog.show();
	}
}
