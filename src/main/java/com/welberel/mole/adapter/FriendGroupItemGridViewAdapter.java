/*
 * Grid of a group's members plus one trailing "添加" cell. initData supplies the member list, which
 * this adapter edits in place, and the listener for the add cell. Tapping a member's avatar
 * removes that member and refreshes the grid, while tapping the add cell's avatar goes to that
 * listener. Avatars load through the image manager and tag factory passed in by the caller.
 */
package com.welberel.mole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.bean.FriendsGroupChildInfo;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.util.StringUtil;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.util.List;

/**
 * 分组成员 GRIDVIEW 的适配器：点击成员头像把他移出分组；最后一格是“添加”，点击回调给界面
 */
public class FriendGroupItemGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<FriendsGroupChildInfo> list;
	private View.OnClickListener mAddListener;
	protected ImageManager imageManager;
	protected ImageTagFactory imageTagFactory;

	public FriendGroupItemGridViewAdapter(Context context, ImageTagFactory imageTagFactory, ImageManager imageManager) {
		this.context = context;
		this.imageManager = imageManager;
		this.imageTagFactory = imageTagFactory;
	}

	/**
	 * list 为分组成员（可为 null），listener 接收“添加”格子 R.id.user_img 的点击
	 */
	public void initData(List<FriendsGroupChildInfo> list, View.OnClickListener listener) {
		this.list = list;
		this.mAddListener = listener;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Adds one extra cell for "添加": a null list gives 1 cell, and three members give 4.
		return (list != null ? list.size() : 0) + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add cell and whenever the list is null.
		return list != null && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every position, so no click listener or image carries over
		// from another cell.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_friendgroup, null);
		ImageView user_img = (ImageView) convertView.findViewById(R.id.user_img);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		if (list == null || position == list.size()) {//添加成员
			tv_name.setText("添加");
			user_img.setOnClickListener(mAddListener);
		} else {
			FriendsGroupChildInfo info = list.get(position);
			loadImage(user_img, info.getAvatar());
			tv_name.setText(info.getNickname());
			user_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the index at the time this view was built. notifyDataSetChanged
					// rebuilds every cell, so the remaining members get their new indexes.
					list.remove(position);
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	protected void loadImage(ImageView view, String url) {
		if (view != null && StringUtil.isNotEmpty(url)) {
			// An address without "http" gets the default background instead of being loaded.
			if (!url.contains("http")) {
				view.setBackgroundResource(R.drawable.default_background);
			} else {
				view.setTag(imageTagFactory.build(url, context));
				imageManager.getLoader().load(view);
			}
		} else {
			LogUtil.d("loadImage", "ImageView or Url is null");
		}
	}
}
