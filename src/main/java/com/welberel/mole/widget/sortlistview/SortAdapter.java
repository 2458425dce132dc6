/*
 * Binds a friend list to rows that show name, mobile number, avatar and an action button; each
 * entry's type decides the button's label and look. Rows are grouped under letter headers in the
 * same way as the selection list. A tap on the action button either opens the validation screen or
 * passes the tap to a listener set by setOnInviteListener, which can also hide the button. A
 * separate integer list, intlist, is held for callers and pruned by getremove; the rows never read
 * it.
 */
package com.welberel.mole.widget.sortlistview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.activity.FriendsvalidateActivity;
import com.welberel.mole.bean.friendlistInfo;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.util.StringUtil;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.util.List;

/**
 *
 * 用户显示好友列表
 */

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<friendlistInfo> list = null; 
	protected ImageManager imageManager;
	protected ImageTagFactory imageTagFactory;
	private Context mContext;
	private View.OnClickListener mOnInviteListener;
	private Boolean showNumber = true;
	public List intlist;
	private boolean dissable = false;
	/**
	 * The list and intlist are stored as passed, so later changes to them show up in this adapter.
	 */
	public SortAdapter(Context mContext, List<friendlistInfo> list,List intlist,ImageTagFactory imageTagFactory, ImageManager imageManager) {
		this.mContext = mContext;
		this.list = list;
		this.imageManager = imageManager;
		this.imageTagFactory = imageTagFactory;
		this.intlist = intlist;
	}
	public List getIntlist() {
		return intlist;
	}
	public void updateListView(List<friendlistInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	public void setOnInviteListener(View.OnClickListener listener, boolean dissable) {
		this.mOnInviteListener = listener;
		this.dissable = dissable;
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
	/**
	 * Inflates a fresh row on every call and ignores convertView, so no view state carries over
	 * between bindings.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater factory = LayoutInflater.from(mContext);
		convertView = factory.inflate(R.layout.item_list_friends, null);
        TextView tvTitle = (TextView) convertView
                .findViewById(R.id.tv_name);
        TextView hasadd=(TextView)convertView.findViewById(R.id.hasadd);
        TextView tvLetter = (TextView) convertView
                .findViewById(R.id.catalog);
        TextView number=(TextView)convertView.findViewById(R.id.number);
		TextView tv_tianjia = (TextView) convertView.findViewById(R.id.tv_tianjia);
		TextView tv_message = (TextView) convertView.findViewById(R.id.tv_message);
		ImageView my_image=(ImageView)convertView.findViewById(R.id.my_image);
		LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.allLinearLayout);
		LinearLayout tipLinearLayout=(LinearLayout) convertView.findViewById(R.id.LinearLayout);
		// The number label starts hidden on every row, and only the first-row case below shows it.
		number.setVisibility(View.INVISIBLE);
		final friendlistInfo mContent = list.get(position);
		int section = getSectionForPosition(position);
		if(position == getPositionForSection(section)){
			tipLinearLayout.setVisibility(View.VISIBLE);
			tvLetter.setText(mContent.getSortLetters());
			// showNumber is cleared the first time it is used, so the number label appears only on the
			// first binding of row 0 during the adapter's lifetime.
			if(position ==0&&showNumber==true){
				number.setVisibility(View.VISIBLE);
				showNumber=false;
			}
		}else{
			tipLinearLayout.setVisibility(View.GONE);
		}
		loadImage(my_image,mContent.getAvatar());
		tvTitle.setText(mContent.getNickname());
        tv_message.setText(mContent.getMobile());
		// When disabled, the action button is hidden for every type. Otherwise types 0 and 1 show
		// a clickable blue button, 2 and 3 hide it and show a status label instead, and 4 shows an
		// invite background with no text; any other type leaves the button as the layout defines
		// it.
		if (dissable) {
			tv_tianjia.setVisibility(View.GONE);
		} else {
			tv_tianjia.setVisibility(View.VISIBLE);
			hasadd.setVisibility(View.GONE);
			switch (mContent.getType()) {
				case 0:
					tv_tianjia.setText("添加");
					tv_tianjia.setClickable(true);
					tv_tianjia.setBackgroundResource(R.drawable.a_shape_blue);
					break;
				case 1:
					tv_tianjia.setText("同意");
					tv_tianjia.setClickable(true);
					tv_tianjia.setBackgroundResource(R.drawable.a_shape_blue);
					break;
				case 2:
					hasadd.setVisibility(View.VISIBLE);
					hasadd.setText("已添加");
					tv_tianjia.setVisibility(View.GONE);
					hasadd.setText("已添加");
					tv_tianjia.setClickable(false);
					break;
				case 3:
					hasadd.setVisibility(View.VISIBLE);
					tv_tianjia.setVisibility(View.GONE);
					hasadd.setText("申请中");
					tv_tianjia.setClickable(false);
					break;
				case 4:
					tv_tianjia.setText("");
					tv_tianjia.setClickable(true);
					tv_tianjia.setBackgroundResource(R.drawable.yaoqing);
					break;
				default:
					break;
			}
		}
		// The row's entry is stored on the button's tag, so the handler and any invite listener
		// can read it from the clicked view.
		tv_tianjia.setTag(mContent);
		tv_tianjia.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				friendlistInfo info = (friendlistInfo) v.getTag();
				// Type 0 opens the validation activity with the avatar URL and id as extras; every
				// other type forwards the click, with its tagged view, to the invite listener when
				// one is set.
				if (info.getType() == 0) {
					Intent intent = new Intent(mContext, FriendsvalidateActivity.class);
					intent.putExtra("imgurl", info.getAvatar());
					intent.putExtra("uid", info.getId());
					mContext.startActivity(intent);
				} else if (info.getType() == 4){
					if (mOnInviteListener != null)
						mOnInviteListener.onClick(v);
				} else {
					if (mOnInviteListener != null)
						mOnInviteListener.onClick(v);
				}
			}
		});
		return convertView;
	}
	/**
	 * A non-empty URL without http in it gets the default background; any other non-empty URL goes
	 * to the image loader through a tag built for the view.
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
	/**
	 * Removes every element equal to p from intlist. remove is called with the int index j, not
	 * with the value, and j-- keeps the scan on the element that shifted down. For example, [3, 5,
	 * 3] with p 3 removes index 0, checks the new index 0, then removes the last 3, which leaves
	 * [5].
	 */
	public void getremove(int p){
		if (intlist.contains(p)){
			for (int j = 0 ; j< intlist.size();j++){
				if (intlist.get(j).equals(p)){
					intlist.remove(j--);
				}
			}
		}
	}
	/**
	 * Gives the raw character code of the first sort letter; getPositionForSection compares it
	 * against uppercased first letters.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	} 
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
	 * Gives the uppercased first non-space character when it is a letter from A to Z, and # for
	 * anything else.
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
