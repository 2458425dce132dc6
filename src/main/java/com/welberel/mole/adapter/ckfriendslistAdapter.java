/*
 * Renders selectable rows in which the checked state is kept on each data item, so a recycled row
 * shows the right tick when it is bound again. The flag field chooses what dataList holds and how
 * a row looks: friend entries with an avatar and nickname, or group entries with a name only and
 * no image. Each bind takes its views from a Hodler cached in the row's tag, copies the item's
 * state in and attaches a new click listener tied to that item. When CURRENT_TYPE equals
 * TYPE_IS_NULL, the row comes from YBaseAdapter instead.
 */
package com.welberel.mole.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.base.YBaseAdapter;
import com.welberel.mole.bean.FriendsGroupInfo;
import com.welberel.mole.bean.friendlistInfo;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

public class ckfriendslistAdapter extends YBaseAdapter {
	Context context;
	private AlertDialog dialog;
	private Button mConfirm;
	private Button mCancel;
	private TextView msg;
	/**
	 * Must match the element type of dataList: true casts every element to friendlistInfo, false
	 * to FriendsGroupInfo, and a mismatch throws ClassCastException in getView.
	 */
	private boolean flag=false;
	

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public ckfriendslistAdapter(Context context, ListView listView, String nothingWord, ImageTagFactory imageTagFactory,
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
				// A recycled row already carries its Hodler, so findViewById runs only once per
				// inflated row.
				hodler = (Hodler) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.item_list_groupfriends, null);
				hodler = new Hodler();
				convertView.setTag(hodler);

				hodler.name = (TextView) convertView.findViewById(R.id.tv_name);
				hodler.my_image = (ImageView) convertView.findViewById(R.id.iv_img);
				hodler.cb_select = (CheckBox)convertView.findViewById(R.id.cb_select);	
			}
			if(flag){
				// The background is set on every bind, because a recycled row may last have been
				// bound in the other mode.
				hodler.cb_select.setBackgroundResource(R.drawable.abtn_pengyouselect);
				final friendlistInfo item = (friendlistInfo) dataList.get(position);
				// Visibility is restored here because the group branch sets it to GONE, and a row
				// hidden there can be recycled into this branch.
				hodler.my_image.setVisibility(View.VISIBLE);
				loadImage(hodler.my_image, item.getAvatar());
				hodler.name.setText(item.getNickname());
				// The state is copied from the item before a new listener is attached, and the old
				// listener is replaced, so a click always acts on the item now at this position.
				hodler.cb_select.setChecked(item.isChecked());
				hodler.cb_select.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					// The toggle reads the item, not the widget, and writes both so they stay
					// equal: an unchecked item becomes checked on both, and a second click clears
					// both.
					if(!item.isChecked()){
						hodler.cb_select.setChecked(true);
						item.setChecked(true);
					}else{
						hodler.cb_select.setChecked(false);
						item.setChecked(false);
					}
					}
				});
				
			}else{
				hodler.cb_select.setBackgroundResource(R.drawable.abtn_select);
	            final FriendsGroupInfo item = (FriendsGroupInfo) dataList.get(position);
				// Groups have no avatar, so the image is hidden instead of left showing a previous
				// friend's picture.
				hodler.my_image.setVisibility(View.GONE);
				hodler.name.setText(item.getName());
				hodler.cb_select.setChecked(item.isChecked());
				hodler.cb_select.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					if(!item.isChecked()){
						hodler.cb_select.setChecked(true);
						item.setChecked(true);
					}else{
						hodler.cb_select.setChecked(false);
						item.setChecked(false);
					}
					}
				});
			}
		}
		return convertView;
	}

	static class Hodler {
		TextView name;
		ImageView my_image;
		CheckBox cb_select;
	}
}
