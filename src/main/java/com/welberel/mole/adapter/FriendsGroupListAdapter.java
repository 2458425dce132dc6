/*
 * List adapter that shows each group's name in a one-line platform row. initData replaces the list
 * and refreshes the view, and a null list means no rows.
 */
package com.welberel.mole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welberel.mole.bean.FriendsGroupInfo;

import java.util.List;

/**
 * 好友分组列表，每行显示分组名称
 */
public class FriendsGroupListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<FriendsGroupInfo> mList;

	public FriendsGroupListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void initData(List<FriendsGroupInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public FriendsGroupInfo getItem(int position) {
		return mList != null && mList.size() > position ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(position).getName());
		return convertView;
	}
}
