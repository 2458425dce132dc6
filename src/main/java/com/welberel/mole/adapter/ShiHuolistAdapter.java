/*
 * Turns each post (shihuolistInfo) in the inherited dataList into a list row. A row shows the
 * author's nickname and avatar, reply count, date and time, tags, an answer line, the content, a
 * badge for the post type, a resolved marker, like and favorite checkboxes, and any attached
 * images. When CURRENT_TYPE equals TYPE_IS_NULL, drawing is left to the base adapter. Otherwise
 * rows reuse a Hodler kept in the view tag. Clicks open the picture viewer, the message screen or
 * the author's home page. Like and favorite taps call methods on ShiHouActivity, so the context
 * passed in must be that activity. Posts with several images get their own GridViewAdapterdetail4
 * grid on each bind.
 */
package com.welberel.mole.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.activity.MessageActivity;
import com.welberel.mole.activity.PersonalHomeGageActivity;
import com.welberel.mole.activity.ShiHouActivity;
import com.welberel.mole.activity.ShowPicActivity;
import com.welberel.mole.base.YBaseAdapter;
import com.welberel.mole.bean.shihuolistInfo;
import com.welberel.mole.bean.tagsInfo;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.widget.view.MyGridView;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ShiHuolistAdapter extends YBaseAdapter {
	/**
	 * Read and written only through isFlag and setFlag; nothing in getView depends on it.
	 */
	private boolean flag = false;
	Context context;

	public ShiHuolistAdapter(Context context, ListView listView, String title,
			ImageTagFactory imageTagFactory, ImageManager imageManager) {
		super(context, listView, title, imageTagFactory, imageManager);
		this.context = context;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Holds whichever holder getView last reused or created. Each call copies it into a final
	 * local so the click listeners keep the holder of the row they were made for.
	 */
	Hodler holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The base adapter draws the row in this state, and its view is returned unchanged.
		if (CURRENT_TYPE == TYPE_IS_NULL) {
			convertView = super.getView(position, convertView, parent);
		} else {
			// A recycled view is reused only if its tag is a Hodler. Views made by the base
			// adapter carry other tags or none, so they are dropped and a new row is inflated.
			if (convertView != null && convertView.getTag() != null) {
				Object obj = convertView.getTag();
				if (obj instanceof Hodler) {
					holder = (Hodler) obj;
				} else {
					convertView = null;
				}
			} else {
				convertView = null;
			}

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.shihuo_qiu_item, null);
				holder = new Hodler();
				convertView.setTag(holder);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.my_image = (ImageView) convertView
						.findViewById(R.id.my_image);
				holder.xin_iv = (CheckBox) convertView
						.findViewById(R.id.xin_iv);
				holder.xing_iv = (CheckBox) convertView
						.findViewById(R.id.xing_iv);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.ll_jiejue = (LinearLayout) convertView
						.findViewById(R.id.ll_jiejue);
				holder.ll_xinxing = (LinearLayout) convertView
						.findViewById(R.id.ll_xinxing);
				holder.my_info_ll = (LinearLayout) convertView
						.findViewById(R.id.my_info_ll);
				holder.tv_message = (TextView) convertView
						.findViewById(R.id.tv_message);
				holder.tv_name1 = (TextView) convertView
						.findViewById(R.id.tv_name1);
				holder.tv_message1 = (TextView) convertView
						.findViewById(R.id.tv_message1);
				holder.tv_biaoqian = (TextView) convertView
						.findViewById(R.id.tv_biaoqian);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);

				holder.rl_images = (RelativeLayout) convertView
						.findViewById(R.id.rl_images);
				holder.gv_GridView = (MyGridView) convertView
						.findViewById(R.id.gv_GridView);
				holder.one_iv = (ImageView) convertView
						.findViewById(R.id.one_iv);

			}

			final Hodler holder = this.holder;
			// The base list holds plain objects, so each entry is cast to the post type here.
			final shihuolistInfo item = (shihuolistInfo) dataList
					.get(position);
			holder.name.setText(new StringBuilder().append(item.getNickname())
					.toString());
			holder.tv_number.setText(item.getCommentCount());

			// createTime must be a numeric string of epoch milliseconds; anything else makes
			// parseLong throw and the row cannot be drawn.
			long time = Long.parseLong(item.getCreateTime());
			Date currentTime = new Date(time);

			// Formats use the device's default time zone. HH is the 24-hour clock, so a post at
			// 14:05 on March 7 shows "03-07   下午 14:05", with the morning/afternoon word chosen
			// separately from Calendar.AM_PM.
			SimpleDateFormat Dformatter = new SimpleDateFormat("MM-dd");
			SimpleDateFormat Tformatter = new SimpleDateFormat("HH:mm");
			String dateString = Dformatter.format(currentTime);
			String timeString = Tformatter.format(currentTime);

			String datetime = "";
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(time);
			int ampm = mCalendar.get(Calendar.AM_PM);
			// Calendar.AM_PM is 0 for morning and 1 for afternoon, which picks 上午 or 下午.
			if (ampm == 0) {
				datetime = dateString + "   上午 " + timeString;
			} else {
				datetime = dateString + "   下午 " + timeString;
			}
			holder.tv_time.setText(datetime);
			holder.tv_biaoqian.setText(item.getTags());
			// Joins the answerer and the answer text, e.g. answerer "Li" and text "ok" give "Li:
			// ok".
			holder.tv_name1.setText(item.getAnwser() + ": "
					+ item.getAnwserContent());
			holder.tv_message.setText(item.getContent());
			loadImage(holder.my_image, item.getAvatar());

			// Type must parse as an integer. 1 shows the qiuzhu badge and hides ll_xinxing, 2
			// shows the xianbai badge, and any other number shows the tuchao badge; the last two
			// show ll_xinxing.
			if (Integer.parseInt(item.getType()) == 1) {
				holder.tv_type.setBackgroundResource(R.drawable.qiuzhu);
				holder.ll_xinxing.setVisibility(View.GONE);
			} else if (Integer.parseInt(item.getType()) == 2) {
				holder.ll_xinxing.setVisibility(View.VISIBLE);
				holder.tv_type.setBackgroundResource(R.drawable.xianbai);
			} else {
				holder.ll_xinxing.setVisibility(View.VISIBLE);
				holder.tv_type.setBackgroundResource(R.drawable.tuchao);
			}

			// fixed equal to 1 shows ll_jiejue; any other number hides it.
			if (Integer.parseInt(item.getFixed()) == 1) {
				holder.ll_jiejue.setVisibility(View.VISIBLE);
			} else {
				holder.ll_jiejue.setVisibility(View.GONE);
			}

			if (Integer.parseInt(item.getPraised()) == 1) {
				holder.xin_iv.setChecked(true);
			} else {
				holder.xin_iv.setChecked(false);
			}

			// When favorited is null, the checkbox is not set and keeps whatever state the reused
			// row had.
			if (item.getFavorited() != null) {
				if (Integer.parseInt(item.getFavorited()) == 1) {
					holder.xing_iv.setChecked(true);
				} else {
					holder.xing_iv.setChecked(false);
				}
			}

			// One image goes into the single ImageView and hides the grid. Two or more become grid
			// cells, e.g. 3 URLs give 3 tagsInfo entries with flag false. No images hides the
			// whole image area.
			final String[] Imgs = item.getImgs();
			if (Imgs != null && Imgs.length > 0) {
				holder.rl_images.setVisibility(View.VISIBLE);
				if (Imgs.length == 1) {
					loadImage(holder.one_iv, Imgs[0]);
					holder.one_iv.setVisibility(View.VISIBLE);
					holder.gv_GridView.setVisibility(View.GONE);

					// Opens the picture viewer with the only image URL.
					holder.one_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ShowPicActivity.class);
							intent.putExtra("url", Imgs[0]);
							context.startActivity(intent);
						}
					});

				} else {
					holder.one_iv.setVisibility(View.GONE);
					holder.gv_GridView.setVisibility(View.VISIBLE);

					ArrayList<tagsInfo> tagresults = new ArrayList<tagsInfo>();
					for (int i = 0; i < Imgs.length; i++) {
						tagsInfo tagInfo = new tagsInfo();
						tagInfo.setFlag(false);
						tagInfo.setImg(Imgs[i]);
						tagresults.add(tagInfo);
					}
					GridViewAdapterdetail4 gvadapter = new GridViewAdapterdetail4(
							context, R.layout.item_gird_tab2, tagresults,
							imageTagFactory, imageManager);
					holder.gv_GridView.setAdapter(gvadapter);

					holder.gv_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The entry comes from the grid adapter's getItem, so it is the
							// tagsInfo made for that URL.
							tagsInfo obj = (tagsInfo) parent.getItemAtPosition(position);

							if (obj != null) {
								Intent intent = new Intent(context,
										ShowPicActivity.class);
								intent.putExtra("url", obj.getImg());
								context.startActivity(intent);
							}
						}
					});

				}
			} else {
				holder.rl_images.setVisibility(View.GONE);
			}

			// Does nothing when favorited is null. Otherwise it flips the checkbox and the stored
			// value first, then asks the activity to remove or add the favorite for this post's
			// id.
			holder.xing_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (item.getFavorited() != null) {
						if (Integer.parseInt(item.getFavorited()) == 1) {
							holder.xing_iv.setChecked(false);
							item.setFavorited("0");

							((ShiHouActivity) context)
									.getdeleteshoucan(item.getId());
							LogUtil.i("hanshuai",
									" holder.xing_iv.setOnClickListener====getdeleteshoucan");
						} else {
							holder.xing_iv.setChecked(true);
							item.setFavorited("1");
							((ShiHouActivity) context).getshoucan(item.getId());
							LogUtil.i("hanshuai",
									" holder.xing_iv.setOnClickListener====getshoucan");
						}
					}
				}
			});

			// The like request is sent for this post id on every tap. The checkbox and stored
			// praised value are then flipped locally.
			holder.xin_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					((ShiHouActivity) context).getdianzhan(item.getId());
					if (Integer.parseInt(item.getPraised()) == 1) {
						holder.xin_iv.setChecked(false);
						item.setPraised("0");
					} else {
						holder.xin_iv.setChecked(true);
						item.setPraised("1");
					}
				}
			});

			// Opens the message screen for this post, passing the post id and the author's uid.
			holder.my_info_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 我的私信
					Intent intent = new Intent(context, MessageActivity.class);
					intent.putExtra("postId", item.getId());
					intent.putExtra("uId", item.getUid());
					LogUtil.i("hanshuai", "===ShiHuolistAdapter==postId"
							+ item.getId() + "uId" + item.getUid());
					context.startActivity(intent);
				}
			});

			// Opens the author's home page. The author's uid is passed under the "postId" key.
			holder.my_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 个人主页
					Intent intent = new Intent(context,
							PersonalHomeGageActivity.class);
					intent.putExtra("postId", item.getUid());
					context.startActivity(intent);
				}
			});

		}
		return convertView;
	}

	/**
	 * The dialog and its views are kept as fields so the button listeners can reach the dialog
	 * after it is built.
	 */
	private AlertDialog dialog;
	private Button mConfirm;
	private Button mCancel;
	private TextView msg;

	@SuppressWarnings("unused")
	private void showSetupPwdDialog(final shihuolistInfo itemInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 加载布局
		View v = View.inflate(context, R.layout.custom_no_title_dialog, null);
		mConfirm = (Button) v.findViewById(R.id.custom_dialog_confirm);
		mCancel = (Button) v.findViewById(R.id.custom_dialog_cancel);
		msg = (TextView) v.findViewById(R.id.dialog_message);

		mConfirm.setText("确定");
		msg.setText("确定要删除收货地址？");
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		// The dialog is created before show, so the dialog field is already set when a button
		// listener calls dismiss.
		dialog = builder.create();
		dialog.setView(v, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * Static so rows hold no reference to the adapter; the fields are filled once per inflated
	 * row.
	 */
	static class Hodler {
		TextView tv_name1;
		TextView tv_message1;
		ImageView my_image;// 头像
		CheckBox xin_iv;
		CheckBox xing_iv;
		TextView tv_message;
		TextView name;// 昵称
		TextView tv_type;
		TextView tv_biaoqian;// 标签
		TextView tv_time;// 时间
		TextView tv_number;// 回复数
		LinearLayout ll_jiejue;
		LinearLayout ll_xinxing;
		LinearLayout my_info_ll;
		RelativeLayout rl_images;
		MyGridView gv_GridView;
		ImageView one_iv;
	}
}
