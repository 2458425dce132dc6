/*
 * Shows a list of strings as a drop-down PopupWindow anchored below a view and, on tap, writes the
 * chosen string into that view. Each showNumberDialog variant stores the context and views in
 * fields, then initListView builds a fresh ListView and NumberAdapter over numberList before the
 * popup is created; onItemClick and the adapter read those same fields. The four-argument variant
 * also swaps the arrow drawable on a button while the list is open and restores it on close. The
 * tapped index is kept for getPosition.
 */
package com.welberel.mole.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welberel.mole.R;

import java.util.Arrays;
import java.util.List;

public class SpinnerUnitil extends Activity implements AdapterView.OnItemClickListener,
		View.OnTouchListener {

	private List<String> numberList;
	private WindowManager wm;

	private NumberAdapter adapter;
	private LayoutInflater inflater;
	private ListView mListView;
	private View editText, button;
	private int height;
	private Context context;
	private PopupWindow popupWindow;
	/**
	 * Index of the last tapped row; it keeps its previous value until an item is clicked or
	 * setPosition is called.
	 */
	private int position;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressLint("NewApi")
	public void showNumberDialog(final Context context, View editText,
			String[] listteam, final View button) {

		this.context = context;
		this.button = button;
		this.editText = editText;

		initListView(context, listteam);

		// At most seven rows set the popup height; e.g. a 40 px field with 5 items gives 40*5*3/4
		// = 150 px, with 10 items it caps at 40*7*3/4 = 210 px, and an empty list gives 0.
		int i = 7;
		if (listteam.length <= 7) {
			i = listteam.length;
		}
		// context must already be stored because setDrawableLeft reads it, and button must be a
		// non-null TextView here, as it is cast without a check.
		setDrawableLeft(button);

		popupWindow = new PopupWindow(mListView, editText.getWidth(),
				editText.getHeight() * i * 3 / 4);
		popupWindow.setOutsideTouchable(true);
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@SuppressLint("NewApi")
					public void onDismiss() {
						// Puts back the second arrow drawable whenever the popup closes, including
						// the dismiss called from onItemClick.
						if (button != null) {
							setDrawableLeft1(button);
						}
						popupWindow.dismiss();
					}
				});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(editText, 0, 0);

	}

	public void setDrawableLeft(final View view) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.down_arror_1);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		((TextView) view).setCompoundDrawables(null, null, drawable, null);
	}

	@SuppressLint("NewApi")
	public void showNumberDialog(final Context context, View editText,
			String[] listteam) {

		this.context = context;
		// The button field keeps whatever an earlier four-argument call stored, so onItemClick may
		// still update that button's arrow.
		this.editText = editText;

		initListView(context, listteam);

		int i = 7;
		if (listteam.length <= 7) {
			i = listteam.length;
		}

		popupWindow = new PopupWindow(mListView, editText.getWidth(),
				editText.getHeight() * i * 3 / 4);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(editText, 0, 0);

	}

	@SuppressLint("NewApi")
	public void showNumberDialog1(final Context context, View editText,
			String[] listteam) {

		int max = 0;
		for (String s : listteam) {
			if (s.length() > max) {
				max = s.length();
			}
		}

		this.context = context;
		this.editText = editText;

		initListView(context, listteam);

		int i = 7;
		if (listteam.length <= 7) {
			i = listteam.length;
		}

		// Lists whose longest entry exceeds two characters get 60 px of width per character, e.g.
		// 4 characters give 240 px; shorter entries match the anchor's width.
		if (max > 2) {
			popupWindow = new PopupWindow(mListView, max * 60,
					editText.getHeight() * i * 3 / 4);
		} else {
			popupWindow = new PopupWindow(mListView, editText.getWidth(),
					editText.getHeight() * i * 3 / 4);
		}
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(editText, 0, 0);

	}

	private void initListView(Context context, String[] listteam) {
		mListView = new ListView(context);
		mListView.setBackgroundResource(R.drawable.listview_background);

		mListView.setDivider(new ColorDrawable(context.getResources().getColor(
				R.color.diver_line)));
		mListView.setDividerHeight(1);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setVerticalScrollBarEnabled(false);

		mListView.setOnItemClickListener(this);

		// Arrays.asList wraps the caller's array without copying, so later changes to that array
		// show up in the list.
		this.numberList = Arrays.asList(listteam);

		inflater = LayoutInflater.from(context);
		adapter = new NumberAdapter();

		mListView.setAdapter(adapter);

	}

	class NumberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return numberList.size();
		}

		@Override
		public Object getItem(int position) {
			return numberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			NumberViewHolder mHolder;

			// Rows are recycled: a new row is inflated only when none is offered, and its TextView
			// is cached in the tag so reuse skips findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.spinner_item, null);
				mHolder = new NumberViewHolder();

				mHolder.tvNumber = (TextView) convertView
						.findViewById(R.id.tv_number);

				convertView.setTag(mHolder);
			} else {
				mHolder = (NumberViewHolder) convertView.getTag();
			}

			mHolder.tvNumber.setText(numberList.get(position));

			return convertView;
		}
	}

	class NumberViewHolder {
		public TextView tvNumber;
	}

	public void setDrawableLeft1(final View view) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.down_arror_2);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		((TextView) view).setCompoundDrawables(null, null, drawable, null);
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.position = position;
		String number = numberList.get(position);
		((TextView) editText).setText(number);
		if (button != null) {
			setDrawableLeft1(button);
		}
		popupWindow.dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
