/*
 * Shows a list of strings as a drop-down PopupWindow anchored below a view and records which row
 * was tapped. Each showNumberDialog variant stores the context and views in fields and calls
 * initListView, which builds a new ListView and NumberAdapter over numberList; onItemClick and the
 * adapter share that state. A tap stores the index for getPosition and closes the popup, and
 * getPopupWindow and setPopupWindow expose the current popup.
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

public class SpinnerUnitil1 extends Activity implements AdapterView.OnItemClickListener,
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
	 * Last tapped row index; it stays unchanged until a click or setPosition.
	 */
	private int position;

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Replacing the popup here changes which window onItemClick dismisses.
	 */
	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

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

		// The row count used for height is capped at seven; e.g. a 40 px anchor with 9 items gives
		// 40*7*3/4 = 210 px.
		int i = 7;
		if (listteam.length <= 7) {
			i = listteam.length;
		}
		// context must be set first, and button must be a non-null TextView, since it is cast
		// without a check.
		setDrawableLeft(button);

		popupWindow = new PopupWindow(mListView, editText.getWidth(),
				editText.getHeight() * i * 3 / 4);
		popupWindow.setOutsideTouchable(true);
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@SuppressLint("NewApi")
					public void onDismiss() {
						// Runs on each close, including the dismiss from onItemClick, and puts
						// back the second arrow drawable.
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
		// Bounds come from the drawable's minimum size because setCompoundDrawables uses the
		// bounds as set.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		((TextView) view).setCompoundDrawables(null, null, drawable, null);
	}

	@SuppressLint("NewApi")
	public void showNumberDialog(final Context context, View editText,
			String[] listteam) {

		this.context = context;
		// button is not reset here, so one stored by an earlier four-argument call still gets its
		// arrow updated on click.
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

		// The popup size comes from CommonUtil.dip2px with 80 and 150, independent of the list
		// length or entry widths.
		popupWindow = new PopupWindow(mListView, CommonUtil.dip2px(context, 80),
				CommonUtil.dip2px(context, 150));

		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(editText, 0, 0);

	}

	private void initListView(Context context, String[] listteam) {
		mListView = new ListView(context);
		mListView.setBackgroundResource(R.drawable.xialamenu);

		mListView.setDivider(new ColorDrawable(context.getResources().getColor(
				R.color.diver_line)));
		// A divider height of 0 hides the row dividers, so the divider color has no visible
		// effect.
		mListView.setDividerHeight(0);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setVerticalScrollBarEnabled(false);

		mListView.setOnItemClickListener(this);

		// Arrays.asList wraps the caller's array, so no copy is made.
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

			// A row is inflated only when no recycled view is given, and its TextView is cached in
			// the tag.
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
		// Only the index is stored and the popup closed; the anchor view's text is not changed
		// here.
		this.position = position;
		String number = numberList.get(position);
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
