/*
 * Shows a list of strings as a drop-down PopupWindow anchored below a view and copies the tapped
 * string into that view. Each showNumberDialog variant stores the context and views in fields and
 * calls initListView, which builds a new ListView and NumberAdapter over numberList; onItemClick
 * and the adapter read that shared state. With a button, the arrow drawable is swapped while the
 * list is open, and on close both the arrow and the button background are reset.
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

public class SpinnerUnitil0 extends Activity implements AdapterView.OnItemClickListener,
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

		// Height uses at most seven rows times three quarters of the anchor height; e.g. a 40 px
		// view with 3 items gives 40*3*3/4 = 90 px.
		int i = 7;
		if (listteam.length <= 7) {
			i = listteam.length;
		}
		// Needs context stored first and button as a non-null TextView, since it is cast without a
		// check.
		setDrawableLeft(button);

		popupWindow = new PopupWindow(mListView, editText.getWidth(),
				editText.getHeight() * i * 3 / 4);
		popupWindow.setOutsideTouchable(true);
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@SuppressLint("NewApi")
					public void onDismiss() {
						// Dismissing from onItemClick also reaches this listener, so the arrow and
						// background are reset on each close.
						if (button != null) {
							setDrawableLeft1(button);
							button.setBackgroundDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.searchbackgroud));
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
		// Bounds are set because setCompoundDrawables draws using the drawable's current bounds.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		((TextView) view).setCompoundDrawables(null, null, drawable, null);
	}

	@SuppressLint("NewApi")
	public void showNumberDialog(final Context context, View editText,
			String[] listteam) {

		this.context = context;
		// The button field is left from any earlier four-argument call, so onItemClick still
		// resets that button.
		this.editText = editText;

		initListView(context, listteam);

		int i = 7;
		if (listteam.length <= 7) {
			i = listteam.length;
		}

		// Same sizing rule as the four-argument variant, without the button arrow handling.
		popupWindow = new PopupWindow(mListView, editText.getWidth(),
				editText.getHeight() * i * 3 / 4);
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

		// Registers this object as the click handler so taps reach onItemClick.
		mListView.setOnItemClickListener(this);

		// Arrays.asList wraps the caller's array rather than copying it.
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

			// A row is inflated only when no recycled view is passed; the holder in the tag caches
			// the TextView for reuse.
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

		// editText must be a TextView for the cast below.
		String number = numberList.get(position);
		((TextView) editText).setText(number);
		if (button != null) {
			setDrawableLeft1(button);
			button.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.searchbackgroud));
		}

		popupWindow.dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
