/*
 * Grid adapter for one page of the face picker. It always reports FACES_PER_PAGE + 1 cells: cell
 * FACES_PER_PAGE shows the delete key, and the other cells show faces in
 * MoleApplication.getFaceMap order, starting at pageIndex * FACES_PER_PAGE.
 */
package com.welberel.mole.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welberel.mole.MoleApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页表情：前 FACES_PER_PAGE 格是第 pageIndex 页的表情，第 FACES_PER_PAGE 格是删除键；表情不足的格子为空，不能点
 */
public class FaceAdapter extends BaseAdapter {
	private Context context;
	private int pageIndex;
	private List<Integer> faces;

	public FaceAdapter(Context context, int pageIndex) {
		this.context = context;
		this.pageIndex = pageIndex;
		// The drawables are copied when the adapter is built, so later changes to the map are not
		// seen.
		faces = new ArrayList<Integer>(MoleApplication.getInstance().getFaceMap().values());
	}

	@Override
	public int getCount() {
		return MoleApplication.FACES_PER_PAGE + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// With 20 faces per page and 20 faces in total, page 0 enables every cell. On page 1, cell
		// 0 gives index 20, which is not below 20, so only the delete cell stays enabled.
		return position == MoleApplication.FACES_PER_PAGE || pageIndex * MoleApplication.FACES_PER_PAGE + position < faces.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			// Each cell is 36 dp square, converted to pixels with the screen density.
			int size = (int) (36 * context.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		int index = pageIndex * MoleApplication.FACES_PER_PAGE + position;
		if (position == MoleApplication.FACES_PER_PAGE) {
			iv.setImageResource(android.R.drawable.ic_input_delete);
		} else if (index < faces.size()) {
			iv.setImageResource(faces.get(index));
		} else {
			iv.setImageDrawable(null);
		}
		return iv;
	}
}
