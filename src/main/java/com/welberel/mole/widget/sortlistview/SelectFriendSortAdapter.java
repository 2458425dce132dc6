/*
 * Binds a list of friend entries to selectable rows grouped under letter headers, and loads each
 * avatar through the given image manager. refreshData supplies the list and must run before the
 * adapter is bound, since the count and every row read the list directly. getView asks the two
 * section methods whether a row starts its letter group. A tap on a row's select icon toggles that
 * entry's checked flag in place.
 */
package com.welberel.mole.widget.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.bean.friendlistInfo;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.util.StringUtil;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.util.List;

/**
 *
 * 用户selectfriendslist页面显示的adapter
 */

public class SelectFriendSortAdapter extends BaseAdapter implements SectionIndexer {
	private List<friendlistInfo> list  ;
	private Boolean falg =true;
	protected ImageManager imageManager;
	protected ImageTagFactory imageTagFactory;
	private Context mContext;

	public SelectFriendSortAdapter(Context mContext,ImageTagFactory imageTagFactory, ImageManager imageManager) {
		this.mContext = mContext;
		this.imageManager=imageManager;
		this.imageTagFactory=imageTagFactory;
	}
	public void refreshData(List<friendlistInfo> lis) {
		list=lis;
		notifyDataSetChanged();
	}
	public int getCount() {
		return list.size()==0?0:list.size();

	}
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row inflates the layout and caches its child views in a Holder on the row's tag; a
		// recycled row reuses that Holder, so every view below must be reset on each binding.
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater factory = LayoutInflater.from(mContext);
			convertView = factory.inflate(R.layout.item_list_select_friends,null);
			convertView.setTag(holder);
			holder.select_item=(ImageView)convertView.findViewById(R.id.select_item);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.my_image=(ImageView)convertView.findViewById(R.id.my_image);
			holder.tipLinearLayout=(LinearLayout) convertView.findViewById(R.id.LinearLayout);
		} else {
			holder = (Holder) convertView.getTag();
		}
		friendlistInfo mContent = list.get(position);
		int section = getSectionForPosition(position);
		// Shows the header only on the first row of a group. For example, sort letters B on rows 3
		// and 4 give section 66 for both rows; the scan returns 3, so row 3 shows B and row 4
		// hides the header.
		if(position == getPositionForSection(section)){			
			holder.tipLinearLayout.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(mContent.getSortLetters());		
		}else{
			holder.tipLinearLayout.setVisibility(View.GONE);
		}
		// The icon stores the row's current position so the click handler reads the right entry
		// after the row has been recycled.
		holder.select_item.setTag(position);

		// A checked entry shows its own icon even if hasChecked is also true; only an entry with
		// neither flag gets the empty icon.
		if (mContent.isChecked())
			holder.select_item.setImageResource(R.drawable.icon_select);
		else if (mContent.hasChecked())
			holder.select_item.setImageResource(R.drawable.icon_has_select);
		else
			holder.select_item.setImageResource(R.drawable.icon_no_select);
		loadImage(holder.my_image,mContent.getAvatar());
		holder.tv_name.setText(mContent.getNickname());
		holder.select_item.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				int position = (Integer)v.getTag();
				ImageView item = (ImageView)v;
				friendlistInfo info = list.get(position);
				// A tap flips only isChecked and redraws only the tapped icon; there is no
				// notifyDataSetChanged. Clearing a check shows the icon a redraw would show.
				if (info.isChecked()) {
					info.setChecked(false);
					item.setImageResource(info.hasChecked() ? R.drawable.icon_has_select : R.drawable.icon_no_select);
				} else {
					info.setChecked(true);
					item.setImageResource(R.drawable.icon_select);
				}
			}
		});
		return convertView;
	}
	/**
	 * A non-empty URL without http in it only sets a default background; any other non-empty URL
	 * tags the view for the image loader, which loads into it. A null view or an empty URL is only
	 * logged.
	 */
	protected void loadImage(ImageView view, String url) {
		if (view != null && StringUtil.isNotEmpty(url)) {
			if (!url.contains("http")) {
				view.setBackgroundResource(R.drawable.default_background);
			} else {
				view.setTag(imageTagFactory.build(url, mContext));
				imageManager.getLoader().load(view);
			}
		} else {
			LogUtil.d("loadImage", "ImageView or Url is null");
		}
	}
	class Holder { 
		TextView tv_name; 
		ImageView select_item;
		ImageView my_image;
		TextView tvLetter;
		LinearLayout tipLinearLayout;
	}
	/**
	 * Returns the character code of the first sort letter as given, without uppercasing, so it
	 * matches getPositionForSection only when that letter is already uppercase.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans from the top and returns the first row whose uppercased first sort letter equals the
	 * section code, or -1 if no row does.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}		
		return -1;
	}	
	/**
	 * Uses the first non-space character, uppercased; for example, ' anna' gives A and '9lives'
	 * gives #. A blank string throws, because substring needs one character.
	 */
	private String getAlpha(String str) {
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
	@Override
	public Object[] getSections() {
		return null;
	}
}
