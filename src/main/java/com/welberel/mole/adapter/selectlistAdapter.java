/*
 * Shows a list of selectInfo entries from dataList, where status 1 and status 3 entries are
 * section headers and all others are selectable entries. Header rows show only a title; entry rows
 * show name, message and avatar, plus tv_yun when they fall between a status-1 header and the
 * following status-3 header. Tapping an entry highlights it and opens a reason dialog whose
 * confirmed text goes to SelectActivity.getbiaoweiyijiujue with the entry's comment id. When
 * CURRENT_TYPE is TYPE_IS_NULL, the base adapter builds the row instead.
 */
package com.welberel.mole.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welberel.mole.R;
import com.welberel.mole.activity.SelectActivity;
import com.welberel.mole.base.YBaseAdapter;
import com.welberel.mole.bean.selectInfo;
import com.welberel.mole.widget.dialog.CustomeditDialog;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

@SuppressLint("ResourceAsColor") 
public class selectlistAdapter extends YBaseAdapter {
	SelectActivity context;
	public selectlistAdapter(Context context, ListView listView, String TITLE,
			ImageTagFactory imageTagFactory, ImageManager imageManager) {
		super(context, listView, TITLE, imageTagFactory, imageManager);
		// The cast throws ClassCastException unless the context is a SelectActivity, whose
		// getbiaoweiyijiujue the dialog calls.
		this.context=(SelectActivity) context;
	}
	/**
	 * These hold the positions of the status-1 header above the entry being bound and of the
	 * status-3 header after it; each entry reads them from dataList, so the order of binding does
	 * not matter.
	 */
	private int oneposition,twoposition;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Hodler holder = null;
		if (CURRENT_TYPE == TYPE_IS_NULL) {
			// For the TYPE_IS_NULL state the base adapter supplies the row, so no holder is set
			// up.
			convertView = super.getView(position, convertView, parent);
		} else {

			// A recycled view is reused only if it carries a Hodler, since rows from the base
			// adapter's own view can come back with another tag.
			if (convertView != null && convertView.getTag() instanceof Hodler) {
				holder = (Hodler) convertView.getTag();
			} else {

				convertView = mInflater.inflate(R.layout.item_select_tab, null);
				holder = new Hodler();
				convertView.setTag(holder);
				holder.my_image = (ImageView) convertView
						.findViewById(R.id.my_image);
				holder.my_info_linear = (LinearLayout) convertView
						.findViewById(R.id.my_info_linear);
				holder.my_info_text=(LinearLayout) convertView
						.findViewById(R.id.my_info_text);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_yun=(TextView) convertView.findViewById(R.id.tv_yun);
				holder.tv_tittle=(TextView) convertView.findViewById(R.id.tv_tittle);
				holder.tv_message=(TextView) convertView.findViewById(R.id.tv_message);
			
			}
			// dataList entries are expected to be selectInfo; another type throws
			// ClassCastException.
			final selectInfo item=(selectInfo) dataList.get(position);
			if(item.getStatus()==1){
				oneposition=position;
				holder.tv_tittle.setText("选择云朋友的建议");
				holder.my_info_text.setVisibility(View.VISIBLE);
				holder.my_info_linear.setVisibility(View.GONE);
			}else if(item.getStatus()==3){
				twoposition=position;
				holder.tv_tittle.setText("选择朋友的建议");
				holder.my_info_text.setVisibility(View.VISIBLE);
				holder.my_info_linear.setVisibility(View.GONE);
			}else{
				holder.my_info_text.setVisibility(View.GONE);
				holder.my_info_linear.setVisibility(View.VISIBLE);
				// Only entries strictly between the two headers show tv_yun. With headers at
				// positions 0 and 4, entries 1 to 3 show it. Both headers are looked up in dataList,
				// as entries are bound before the header that follows them.
				for (oneposition = position; oneposition > 0 && ((selectInfo) dataList.get(oneposition)).getStatus() != 1; oneposition--) ;
				for (twoposition = oneposition; twoposition < dataList.size() && ((selectInfo) dataList.get(twoposition)).getStatus() != 3; twoposition++) ;
				// If no status-3 header follows, twoposition stops at dataList.size(), so every
				// entry after the status-1 header shows tv_yun. With no status-1 header and a
				// status-3 header at 3, oneposition stops at 0, so entry 0 hides tv_yun and
				// entries 1 and 2 show it.
				if (position<=oneposition||position>=twoposition) {
					holder.tv_yun.setVisibility(View.GONE);
				}
				else {
					holder.tv_yun.setVisibility(View.VISIBLE);				}
				holder.tv_message.setText(item.getContent());
				holder.tv_name.setText(item.getNikcname());
				loadImage(holder.my_image, item.getAvatar());
				// The final copy lets the click listener reach this row's views.
				final Hodler hodler=holder;
				holder.my_info_linear.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (item.getStatus()==1||item.getStatus()==3) {
							
						}else {
							// The row is given the yssh_bg background as a selection mark before
							// the reason dialog opens.
							hodler.my_info_linear.setBackgroundColor(context.getResources().getColor(R.color.yssh_bg));
							showReasonDialog(item);
						}
						
					}
				});
			}
		  
			
		}

		return convertView;
	}
	/**
	 * Opens CustomeditDialog for one entry and sends its comment id with the typed reason once
	 * confirmed.
	 */
	public void showReasonDialog(final selectInfo selectInfo){
		final CustomeditDialog dialog=new CustomeditDialog(context);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
	    // The width is set after show() so the dialog window spans the screen width.
	    p.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(p);
	dialog.setConfirmListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String reason = dialog.getReason();
				// An empty reason shows a toast and keeps the dialog open; only a non-empty one is
				// sent, after which the dialog is dismissed.
				if (reason == null || reason.length() <= 0) {
			        Toast.makeText(context, "理由不能为空！", Toast.LENGTH_LONG).show();
			    }else {
			    	context.getbiaoweiyijiujue(selectInfo.getCommentId(),reason);
			    	dialog.dismiss();
				}
				
			
			}
		});
		
	}
	/**
	 * Caches one row's views in the convertView tag so recycled rows skip findViewById.
	 */
	static class Hodler {
		TextView tv_tittle;
		TextView tv_message;
		TextView tv_yun;
		ImageView my_image;
		TextView tv_name;
		LinearLayout my_info_linear,my_info_text;
	}
	
}
