/*
 * Supplies a grid with one cell per imgInfo entry in a list it receives from the caller. getView
 * inflates a new copy of the given layout for each cell and puts no entry data into it. loadImage
 * shows a default background for values without "http" and otherwise hands the URL to the image
 * loader through a view tag.
 */
package com.welberel.mole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welberel.mole.R;
import com.welberel.mole.bean.imgInfo;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.util.StringUtil;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.util.List;

public class GridViewdishesaddAdapter extends BaseAdapter {

	private List<imgInfo> list;
	private Context context;
	private int viewId;
	
	protected ImageManager imageManager;
	protected ImageTagFactory imageTagFactory;
	
	/**
	 * Keeps the caller's list itself, not a copy, and tells the grid to refresh. Later changes to
	 * that list show up on the next redraw.
	 */
	public void addlist(List<imgInfo> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public GridViewdishesaddAdapter(Context context, List<imgInfo> list,
			int viewId,ImageTagFactory imageTagFactory,ImageManager imageManager) {
		this.context = context;
		this.list = list;
		this.viewId = viewId;
		this.imageManager = imageManager;
		this.imageTagFactory = imageTagFactory;
	}

	@Override
	public int getCount() {
		// The list must be non-null, either from the constructor or from addlist; a null list
		// makes this call throw.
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

		// Always inflates a new view and never reuses convertView, so cells are not recycled and
		// each holds only the layout's own default content.
		convertView = LayoutInflater.from(context).inflate(viewId, null);
		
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
			imageView.setTag(imageTagFactory.build(url, context));
			imageManager.getLoader().load(imageView);
		}
	}
	
}
