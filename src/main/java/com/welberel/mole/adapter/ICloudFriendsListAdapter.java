/*
 * Shows a list of friends. Each row shows the nickname and avatar, plus an add button that is
 * visible only for entries of type 1. initData replaces the backing list and refreshes the view.
 * getView reuses rows through a holder kept in the view tag. It rebinds the text, avatar and
 * add-button click on each call, so a recycled row always acts for its current friend. Tapping the
 * button opens FriendsvalidateActivity with the friend's id and avatar URL. loadImage chooses
 * between a default background and the image loader.
 */
package com.welberel.mole.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.activity.FriendsvalidateActivity;
import com.welberel.mole.bean.friendlistInfo;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.util.StringUtil;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.util.List;

public class ICloudFriendsListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	protected Context mContext;
	protected ImageManager imageManager;
	protected ImageTagFactory imageTagFactory;

	public ICloudFriendsListAdapter(Context context,ImageTagFactory imageTagFactory,
			ImageManager imageManager) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.imageManager = imageManager;
		this.imageTagFactory = imageTagFactory;
	}

	private List<friendlistInfo> mList;

	/**
	 * Keeps the caller's list, not a copy, and asks the list to redraw. A null list is allowed and
	 * shows as an empty list.
	 */
	public void initData(List<friendlistInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before initData is called, or after it receives null, the list reports 0 rows, so
		// getView is not asked for any.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public friendlistInfo getItem(int position) {
		// Returns null rather than throwing for a position past the end or when there is no list.
		return mList != null && mList.size() > position ? mList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		Hodler viewHolder;
		if (convertView == null) {
			viewHolder = new Hodler();
			// Inflated without a parent; the row's LinearLayout section is hidden once here, when
			// the row is created, and stays hidden when the row is reused.
			convertView = mInflater.inflate(
					R.layout.item_list_friends, null, false);
			convertView.findViewById(R.id.LinearLayout).setVisibility(
					View.GONE);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.number);
			viewHolder.tv_tianjia = (TextView) convertView
					.findViewById(R.id.tv_tianjia);
			viewHolder.tv_message = (TextView) convertView
					.findViewById(R.id.tv_message);
			viewHolder.my_image = (ImageView) convertView
					.findViewById(R.id.my_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Hodler) convertView.getTag();
		}

		final friendlistInfo info = mList.get(position);
		// Type 1 shows the add button. Any other type uses INVISIBLE, so the row keeps the same
		// width either way.
		if(info.getType() == 1){
			viewHolder.tv_tianjia.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_tianjia.setVisibility(View.INVISIBLE);
		}
		
		
		viewHolder.tv_name.setText(info.getNickname());

		loadImage(viewHolder.my_image, info.getAvatar());

		// A new listener is set on every bind. It captures this row's info, so a reused row opens
		// the screen for the friend it now shows, not the one it showed before.
		viewHolder.tv_tianjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, FriendsvalidateActivity.class);
				i.putExtra("uid", info.getId());
				i.putExtra("imgurl", info.getAvatar());
				mContext.startActivity(i);
			}
		});

		return convertView;
	}

	protected void loadImage(ImageView imageView, String url) {
		// Stops early for a null view or an empty URL. A value without "http" gets the default
		// background. Otherwise the loader fetches the image through a tag built from the URL.
		if (imageView == null || !StringUtil.isNotEmpty(url)) {
			LogUtil.d("loadImage", "ImageView or Url is null");
			return;
		}
		if (!url.contains("http")) {
			imageView.setBackgroundResource(R.drawable.default_background);
		} else {
			imageView.setTag(imageTagFactory.build(url, mContext));
			imageManager.getLoader().load(imageView);
		}
	}

	class Hodler {
		TextView tvLetter;
		TextView tv_name;
		TextView number;
		TextView tv_tianjia;
		ImageView my_image;
		TextView tv_message;
	}
}
