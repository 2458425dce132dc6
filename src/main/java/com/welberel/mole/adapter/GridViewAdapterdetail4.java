/*
 * Shows a grid in which each cell displays the image of one tagsInfo entry. The adapter keeps its
 * own list, filled by the second constructor or by setList. getView reuses recycled cells through
 * a ViewHolder kept in the view tag. It loads the entry's image into tag_iv through loadImage,
 * which chooses between a default background and the image loader.
 */
package com.welberel.mole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.bean.tagsInfo;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.util.StringUtil;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapterdetail4 extends BaseAdapter {

	/**
	 * Returns the adapter's own list, not a copy, so changes the caller makes to it change what
	 * the grid shows.
	 */
	public List<tagsInfo> getList() {
		return list;
	}

	/**
	 * Replaces the contents by copying the entries into the adapter-owned list, so later changes
	 * to the caller's list do not reach the adapter.
	 */
	public void setList(List<tagsInfo> list) {
		this.list.clear();
		this.list.addAll(list);
		LogUtil.i("hanshuai", "GridViewAdapterdetail2" + this.list.size()
				+ list.size());
	}

	/**
	 * Created when the adapter is built, so getCount returns 0 rather than failing when the first
	 * constructor is used and setList has not been called yet.
	 */
	private List<tagsInfo> list = new ArrayList<tagsInfo>();
	private Context context;
	private int viewId;
	
	protected ImageManager imageManager;
	protected ImageTagFactory imageTagFactory;
	
	public GridViewAdapterdetail4(Context context, int viewId,
			ImageTagFactory imageTagFactory,ImageManager imageManager) {
		this.context = context;
		this.viewId = viewId;
		this.imageManager = imageManager;
		this.imageTagFactory = imageTagFactory;
	}
	
	public GridViewAdapterdetail4(Context context, int viewId,
			ArrayList<tagsInfo> tagresults,ImageTagFactory imageTagFactory,ImageManager imageManager) {
		super();
		this.context = context;
		// Copies the entries, so the adapter keeps working if the caller later changes or clears
		// tagresults.
		this.list.addAll(tagresults);
		this.viewId = viewId;
		this.imageManager = imageManager;
		this.imageTagFactory = imageTagFactory;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A layout is inflated and its views looked up only when there is no recycled cell; a
		// recycled cell gets its holder back from the view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					viewId, null);
			viewHolder = new ViewHolder();
			viewHolder.tag_Name = (TextView) convertView
					.findViewById(R.id.tag_Name);
			viewHolder.LinearLayout_CircularImage = (LinearLayout) convertView
					.findViewById(R.id.LinearLayout_CircularImage);
			viewHolder.ImageView = (ImageView) convertView
					.findViewById(R.id.ImageView);
			viewHolder.tag_iv = (ImageView) convertView.findViewById(R.id.tag_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		tagsInfo info = list.get(position);
		
		// Only tag_iv is filled from the entry, and the name is hidden with INVISIBLE, so it still
		// takes up space in the cell layout.
		loadImage(viewHolder.tag_iv, info.getImg());
		viewHolder.tag_Name.setVisibility(View.INVISIBLE);
		
		return convertView;
	}

	protected void loadImage(ImageView imageView, String url) {
		// Stops early for a null view or an empty URL and logs it.
		if (imageView == null || !StringUtil.isNotEmpty(url)) {
			LogUtil.d("loadImage", "ImageView or Url is null");
			return;
		}
		// A value without "http", such as a local path, gets the default background instead.
		// Otherwise a tag is built from the URL and the loader reads that tag to fetch the image
		// into the view.
		if (!url.contains("http")) {
			imageView.setBackgroundResource(R.drawable.default_background);
		} else {
			imageView.setTag(imageTagFactory.build(url, context));
			imageManager.getLoader().load(imageView);
		}
	}

	public class ViewHolder {
		public TextView tag_Name;
		public LinearLayout LinearLayout_CircularImage;
		public ImageView ImageView;
		public ImageView tag_iv;
	}
}
