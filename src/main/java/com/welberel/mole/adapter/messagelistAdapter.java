/*
 * Feeds a ListView with one post's detail header at position 0 and its comments below it, taken
 * from dataList and offset by one. The header is built from detailResponse, which a caller
 * supplies through setDetailResponse. Each comment row is drawn as a left or right chat bubble,
 * and its widgets are cached in a Hodler. Clicks go back to MessageActivity through getdianzhan,
 * getshoucan, getdeleteshoucan, getzhaohuanyun and showbar, or start activities for profiles,
 * pictures, solution selection and favorites.
 */
package com.welberel.mole.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.activity.FavoriteMessageActivity;
import com.welberel.mole.activity.MessageActivity;
import com.welberel.mole.activity.PersonalHomeGageActivity;
import com.welberel.mole.activity.SelectActivity;
import com.welberel.mole.activity.ShowPicActivity;
import com.welberel.mole.base.YBaseAdapter;
import com.welberel.mole.bean.pinglunlistInfo;
import com.welberel.mole.bean.tagsInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.detailResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.widget.view.CircularImage;
import com.welberel.mole.widget.view.MyGridView;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class messagelistAdapter extends YBaseAdapter {
	/**
	 * Stays null until setDetailResponse is called. While it is null, the header row is still
	 * inflated but keeps its layout defaults and gets no click listeners.
	 */
	detailResponse detailResponse;

	public detailResponse getDetailResponse() {
		return detailResponse;
	}

	public void setDetailResponse(detailResponse detailResponse) {
		this.detailResponse = detailResponse;
	}

	/**
	 * Typed as MessageActivity, not a plain Context, because the listeners call its methods and
	 * read its imageTagFactory, imageManager and exitTime fields.
	 */
	MessageActivity context;

	public messagelistAdapter(MessageActivity context, ListView listView, String title,
			ImageTagFactory imageTagFactory, ImageManager imageManager) {
		super(context, listView, title, imageTagFactory, imageManager);
		this.context = context;
	}
	/**
	 * Adds one row for the header, so an empty dataList still gives a count of 1.
	 */
	@Override
	public int getCount() {
		return dataList.size() + 1;
	}

	/**
	 * Position 0 is the header and has no data item. Any other position maps to dataList index
	 * position - 1, so position 3 returns element 2.
	 */
	@Override
	public Object getItem(int position) {
		if (position == 0)
			return null;
		else if (dataList.size() > 0)
			return dataList.get(position - 1);
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// In the TYPE_IS_NULL state the inherited row view is returned and neither the header nor
		// the comments are built.
		if (CURRENT_TYPE == TYPE_IS_NULL) {
			return super.getView(position, convertView, parent);
		} else {
			// The header is inflated fresh on every call and ignores convertView, so its views and
			// listeners are rebuilt each time the list asks for row 0.
			if (position == 0) {
				convertView = mInflater.inflate(R.layout.layout_message_top,
						null);
				ImageView iv_yijiejue = (ImageView) convertView
						.findViewById(R.id.iv_yijiejue);
				ImageView iv_yunpengyou = (ImageView) convertView
						.findViewById(R.id.iv_yunpengyou);
				final TextView name = (TextView) convertView
						.findViewById(R.id.tv_name);
				final ImageView my_image = (ImageView) convertView
						.findViewById(R.id.my_image);
				ImageView one_iv = (ImageView) convertView
						.findViewById(R.id.one_iv);
				CheckBox xin_iv = (CheckBox) convertView
						.findViewById(R.id.xin_iv);//赞
				CheckBox xing_iv = (CheckBox) convertView
						.findViewById(R.id.xing_iv);//星
				TextView tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				LinearLayout ll_jiejue = (LinearLayout) convertView
						.findViewById(R.id.ll_jiejue);
				LinearLayout ll_shouchang = (LinearLayout) convertView
						.findViewById(R.id.ll_shouchang);
				LinearLayout ll_shifoujiejue = (LinearLayout) convertView
						.findViewById(R.id.ll_shifoujiejue);
				LinearLayout my_info_linear = (LinearLayout) convertView
						.findViewById(R.id.my_info_ll);
				LinearLayout ll_xinxing = (LinearLayout) convertView
						.findViewById(R.id.ll_xinxing);
				final RelativeLayout rl_images = (RelativeLayout) convertView
						.findViewById(R.id.rl_images);
				final MyGridView gv_GridView = (MyGridView) convertView
						.findViewById(R.id.gv_GridView);
				TextView tv_message = (TextView) convertView
						.findViewById(R.id.tv_message);
				TextView tv_name_list = (TextView) convertView
						.findViewById(R.id.tv_name_list);
				TextView tv_name1 = (TextView) convertView
						.findViewById(R.id.tv_name1);//回复者名字
				TextView tv_message1 = (TextView) convertView
						.findViewById(R.id.tv_message1);//回复内容
				TextView tv_biaoqian = (TextView) convertView
						.findViewById(R.id.tv_biaoqian);
				TextView tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				TextView tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				View line_zhong = convertView
						.findViewById(R.id.line_zhong);
				if (detailResponse != null) {

					// Owner, type and fixed go through Integer.parseInt, so a null or non-numeric
					// value throws NumberFormatException. Type 1 posts show the solved marker
					// (ll_jiejue) when fixed is 1. Only the owner sees ll_shifoujiejue while the
					// post is unsolved. Posts of any other type show ll_shouchang instead.
					if (Integer.parseInt(detailResponse.getOwner()) == 1) {// 发帖者自己
						if (Integer.parseInt(detailResponse.getType()) == 1) {// 纯求助的
							if (Integer.parseInt(detailResponse.getFixed()) == 1) {// 已经解决
								ll_jiejue.setVisibility(View.VISIBLE);
								ll_shifoujiejue.setVisibility(View.GONE);
							} else {
								ll_jiejue.setVisibility(View.GONE);
								ll_shifoujiejue.setVisibility(View.VISIBLE);
							}
							ll_shouchang.setVisibility(View.GONE);
						} else {
							ll_jiejue.setVisibility(View.GONE);
							ll_shifoujiejue.setVisibility(View.GONE);
							ll_shouchang.setVisibility(View.VISIBLE);
						}
					} else {
						if (Integer.parseInt(detailResponse.getType()) == 1) {// 纯求助的
							if (Integer.parseInt(detailResponse.getFixed()) == 1) {// 已经解决
								ll_jiejue.setVisibility(View.VISIBLE);
							} else {
								ll_jiejue.setVisibility(View.GONE);
							}
							ll_shifoujiejue.setVisibility(View.GONE);
							ll_shouchang.setVisibility(View.GONE);
						} else {
							ll_jiejue.setVisibility(View.GONE);
							ll_shifoujiejue.setVisibility(View.GONE);
							ll_shouchang.setVisibility(View.VISIBLE);
						}
					}
					// Type 1 uses the qiuzhu background and hides ll_xinxing. Type 2 uses xianbai,
					// and any other value falls through to tuchao, both with ll_xinxing shown.
					if (Integer.parseInt(detailResponse.getType()) == 1) {
						tv_type.setBackgroundResource(R.drawable.qiuzhu);
						ll_xinxing.setVisibility(View.GONE);
					} else if(Integer.parseInt(detailResponse.getType()) == 2) {
						ll_xinxing.setVisibility(View.VISIBLE);
						tv_type.setBackgroundResource(R.drawable.xianbai);
					}
					else {
						ll_xinxing.setVisibility(View.VISIBLE);
						tv_type.setBackgroundResource(R.drawable.tuchao);
					}
					// Cloud is null-checked before parsing, so a missing value shows the
					// yunpengyou background.
					if (detailResponse.getCloud() != null
							&& Integer.parseInt(detailResponse.getCloud()) == 1) {
						iv_yunpengyou
								.setBackgroundResource(R.drawable.yizhaohuan_2);
					} else {
						iv_yunpengyou.setBackgroundResource(R.drawable.yunpengyou);
					}
					loadImage(my_image,detailResponse.getAvatar());
					// The poster's uid is sent under the "postId" extra, the same key the comment
					// avatars use.
					my_image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									context,
									PersonalHomeGageActivity.class);
							intent.putExtra("postId",
									detailResponse.getUid());
							context.startActivity(intent);
						}
					});
					// Exactly one image goes to one_iv. Two or more go to the grid: three URLs,
					// for example, become three tagsInfo entries with flag false, each holding one
					// URL, handed to GridViewAdapterdetail4. No images hides rl_images.
					final String[] Imgs = detailResponse.getImgs();
					if (Imgs != null && Imgs.length > 0) {
						rl_images.setVisibility(View.VISIBLE);
						if (Imgs.length != 1) {
							one_iv.setVisibility(View.GONE);
							gv_GridView.setVisibility(View.VISIBLE);
							tagsInfo tagsPicInfo = null;
							ArrayList<tagsInfo> tagresults = new ArrayList<tagsInfo>();
							for (int i = 0; i < Imgs.length; i++) {
								tagsPicInfo = new tagsInfo();
								tagsPicInfo.setFlag(false);
								tagsPicInfo.setImg(Imgs[i]);
								tagresults.add(tagsPicInfo);
							}
							GridViewAdapterdetail4 gvadapter = new GridViewAdapterdetail4(
									context,
									R.layout.item_gird_tab2,
									tagresults,
									context.imageTagFactory,
									context.imageManager);
							gv_GridView.setAdapter(gvadapter);
							gv_GridView
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// Reads the tapped entry back through the grid's
											// adapter, so the URL opened is the one stored in the
											// tagsInfo built above.
											tagsInfo obj = (tagsInfo) parent
													.getItemAtPosition(position);
											if (obj != null) {
												Intent intent = new Intent(
														context,
														ShowPicActivity.class);
												intent.putExtra("url", obj.getImg());
												context.startActivity(intent);
											}
										}
									});
						} else {
							loadImage(one_iv,Imgs[0]);
							one_iv.setVisibility(View.VISIBLE);
							gv_GridView.setVisibility(View.GONE);
							one_iv.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											context,
											ShowPicActivity.class);
									// Imgs is final so this listener can capture it; only index 0
									// exists in this branch.
									intent.putExtra("url",Imgs[0]);
									context.startActivity(intent);
								}
							});
						}
					} else {
						rl_images.setVisibility(View.GONE);
					}
					LogUtil.i("hanshuai", "===messagelistAdapter==detailResponse.getNikcname()"+detailResponse.getNikcname());
					// getNikcname is spelled this way on detailResponse.
					name.setText(detailResponse.getNikcname());
					tv_message.setText(detailResponse.getContent());
					tv_name1.setText(detailResponse.getAnswerUser() + ": "
							+ detailResponse.getAnswer());
					tv_biaoqian.setText(detailResponse.getTags());
					// This runs after the ownership branch, so an empty or null praise list hides
					// ll_shouchang even where that branch just made it visible.
					if (detailResponse.getPraiseUsers() != null
							&& detailResponse.getPraiseUsers().length() > 0) {
						tv_name_list.setText(detailResponse.getPraiseUsers());
					} else {
						ll_shouchang.setVisibility(View.GONE);
					}
					// createTime is a string of epoch milliseconds, and parseLong throws on null
					// or non-numeric text. A time of 14:05 on 7 March becomes "03-07   下午 14:05".
					// HH is 24-hour, and the 上午/下午 marker comes from Calendar.AM_PM, where 0 means
					// before noon. Both formatters and the calendar use the device's default time
					// zone.
					final long time = Long
							.parseLong(detailResponse.getCreateTime());
					Date currentTime = new Date(time);
					SimpleDateFormat dformatter = new SimpleDateFormat("MM-dd");
					SimpleDateFormat tformatter = new SimpleDateFormat("HH:mm");
					String dateString = dformatter.format(currentTime);
					String timeString = tformatter.format(currentTime);
					String datetime = null;
					final Calendar mCalendar = Calendar.getInstance();
					mCalendar.setTimeInMillis(time);
					if (mCalendar.get(Calendar.AM_PM) == 0){// 上午
						datetime = dateString + "   上午 " + timeString;
					}
					else{// 下午
						datetime = dateString + "   下午 " + timeString;
					}
					tv_time.setText(datetime);
					tv_number.setText(detailResponse.getCommentCount());
					// When favorite is null or empty, the star checkbox keeps whatever state the
					// layout inflated it with.
					if (detailResponse.getFavorite() != null&& detailResponse.getFavorite().length() > 0) {
						if (Integer.parseInt(detailResponse.getFavorite()) == 1) {
							xing_iv.setChecked(true);
						} else {
							xing_iv.setChecked(false);
						}
					}

					// The praised field is also skipped when it holds the literal text "null",
					// which would otherwise make parseInt throw.
					if (detailResponse.getPraised() != null
							&& detailResponse.getPraised().length() != 0
							&& !detailResponse.getPraised().equals("null")) {//赞
						LogUtil.i("hanshuai", "detailResponse.getPraised()==="+detailResponse.getPraised());
						if (Integer
								.parseInt(detailResponse.getPraised()) == 1) {
							xin_iv.setChecked(true);
						} else {
							xin_iv.setChecked(false);
						}
					}

					// The click has already toggled the checkbox, so getdianzhan is called
					// whichever state the box ends in; the setChecked calls just keep that state.
					xin_iv.setOnClickListener(new OnClickListener() {//赞

						@Override
						public void onClick(View v) {
							if (xin_iv.isChecked()) {
								xin_iv.setChecked(true);
								context.getdianzhan();//点赞
							} else {
								xin_iv.setChecked(false);
								context.getdianzhan();//点赞
							}

						}
					});
					// Checking the star calls getshoucan and unchecking it calls getdeleteshoucan.
					// The state read is the one after the toggle.
					xing_iv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (xing_iv.isChecked()) {
								xing_iv.setChecked(true);
								context.getshoucan();//收藏
							}
							else{
								context.getdeleteshoucan();//取消收藏
								xing_iv.setChecked(false);
							}
						}
					});
					iv_yijiejue.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Acts as a 2000 ms guard on opening SelectActivity. exitTime is only
							// updated when a launch happens, so clicks at t and t+1500 ms open one
							// screen, and a click at t+2100 ms opens another.
							if (System.currentTimeMillis() - context.exitTime > 2000) {
								Intent intent = new Intent(
										context,
										SelectActivity.class);
								intent.putExtra("postId"
										, detailResponse.getPid());
								context.startActivity(intent);
								context.exitTime = System
										.currentTimeMillis();
							}
						}
					});
					iv_yunpengyou.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The cloud icon has no local state change here; the activity handles
							// the whole action.
							context.getzhaohuanyun();
						}
					});
				}
				return convertView;
			} else {
				// Header offset: list position 1 is dataList element 0. Each element must be a
				// pinglunlistInfo or the cast fails.
				final pinglunlistInfo item = (pinglunlistInfo) dataList
						.get(position - 1);
				int side = 0;
				// A comment whose uid equals Constants.PREFERENSE__UKEY uses the right-hand layout
				// (side = 1), and all others use the left. getUid must not be null.
				if (item.getUid().equals(Constants.PREFERENSE__UKEY)) {
					side = 1;
				}
				LogUtil.i("hanshuai", "===messagelistAdapter==item.getUid()"+item.getUid()+"Constants.PREFERENSE__UKEY"+Constants.PREFERENSE__UKEY+"side"+side);
				final Hodler holder;
				// the holder tag key differs for the left and right chat layouts
				if (convertView != null
						&& convertView
								.getTag(2130838061 + side) != null) {
					// A recycled view is reused only if it carries a holder under the key for the
					// same side, so a left bubble is never filled into a right layout.
					holder = (Hodler) convertView
							.getTag(2130838061 + side);
				} else {
					if (side == 1)
						convertView = mInflater.inflate(
								R.layout.item_list_chat_right, parent, false);
					else
						convertView = mInflater.inflate(
								R.layout.item_list_chat_left, null);

					holder = buildHolder(convertView);
					// The holder is stored under the side-specific key, and that key itself is
					// also stored under R.string.app_name.
					convertView.setTag(2130838061 + side, holder);
					convertView.setTag(R.string.app_name,
							2130838061 + side);
				}
				// Unlike the header, the comment's createTime is already a long in milliseconds.
				// It is formatted the same way, as MM-dd, a 上午/下午 marker, then HH:mm.
				Date currentTime = new Date(item.getCreateTime());
				SimpleDateFormat dformatter = new SimpleDateFormat("MM-dd");
				SimpleDateFormat tformatter = new SimpleDateFormat("HH:mm");
				String dateString = dformatter.format(currentTime);
				String timeString = tformatter.format(currentTime);
				String datetime = null;
				final Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(item.getCreateTime());
				if (mCalendar.get(Calendar.AM_PM) == 0){
					// 上午
					datetime = dateString + "   上午 " + timeString;
				}
				else{
					// 下午
					datetime = dateString + "   下午 " + timeString;
				}
				if (datetime != null)
					holder.tv_time.setText(datetime);
				loadImage(holder.my_image, item.getAvatar());
				// Cloud is an int on comments, and only the value 1 shows the iv_yun badge.
				if (item.getCloud()==1){
					holder.iv_yun.setVisibility(View.VISIBLE);
				}else{
					holder.iv_yun.setVisibility(View.GONE);
				}
				
				
				// tv_chat_img first receives the avatar; for type 2 it is loaded again below with
				// the comment's image URL. rl_chat is hidden for every comment.
				loadImage(holder.tv_chat_img, item.getAvatar());
				holder.rl_chat.setVisibility(View.GONE);
				// fixed is parsed, so a null or non-numeric value throws; 1 shows the solved
				// label.
				if (Integer.parseInt(item.getFixed()) == 1) {// 已经解决
					holder.tv_yijiejue.setVisibility(View.VISIBLE);
				} else {
					holder.tv_yijiejue.setVisibility(View.GONE);
				}
				LogUtil.i("hanshuai", "===messagelistAdapter==item.getType()"+item.getType());
				// Type 1 is a text comment, type 2 an image whose URL is in the comment field, and
				// any other type a favorite card. TextUtils.concat keeps the spans from
				// convertNormalStringToSpannableString while prefixing the reply user and a space.
				if (Integer.parseInt(item.getType()) == 1) {
					holder.ll_chat_message.setVisibility(View.VISIBLE);
					holder.ll_chat_img.setVisibility(View.GONE);
					holder.ll_good.setVisibility(View.GONE);
					if (item.getReplyUser() != null && item.getReplyUser().length() > 0) {
						holder.tv_chat_message.setText(TextUtils.concat(item.getReplyUser()+" ", MessageActivity.convertNormalStringToSpannableString(context, item.getComment(), true)));
					}
					else{
						holder.tv_chat_message.setText(MessageActivity.convertNormalStringToSpannableString(context, item.getComment(), true));
					}
				} else if (Integer.parseInt(item.getType()) == 2) {
					holder.ll_chat_message.setVisibility(View.GONE);
					holder.ll_chat_img.setVisibility(View.VISIBLE);
					holder.ll_good.setVisibility(View.GONE);
					loadImage(holder.tv_chat_img, item.getComment());
				} else {
					holder.ll_chat_message.setVisibility(View.GONE);
					holder.ll_chat_img.setVisibility(View.GONE);
					// A comment of another type with no favorite shows none of the three content
					// areas, only avatar, time and badges.
					holder.ll_good.setVisibility(item.getFavorite() != null ? View.VISIBLE : View.GONE);
					if (item.getFavorite() != null) {
						loadImage(holder.iv_goods,item.getFavorite().getImgs());
						holder.tv_name_good.setText(item.getFavorite().getBrand());
						holder.tv_type_good.setText(item.getFavorite().getModel());
						holder.tv_goods_content.setText(item.getFavorite().getContent());
						LogUtil.i("hanshuai", "getFavorite().getId()"+item.getFavorite().getId());
						holder.iv_goods.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										context,
										ShowPicActivity.class);
								// getFavorite is read again when the click happens, not when the
								// row is bound, so the URL comes from the item as it is at that
								// moment.
								intent.putExtra("url",
										item.getFavorite().getImgs());
								context.startActivity(intent);
							}
						});
						holder.ll_good.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												context,
												FavoriteMessageActivity.class);
										// The favorite id is turned into a string by appending "",
										// because the target reads "postId" as text.
										intent.putExtra("postId",item.getFavorite().getId()+"");
										context.startActivity(intent);
									}
								});
					}
				}
				// Set for every comment type, with the comment text used as the URL. The area is
				// only visible for type 2, so only image comments can receive this click.
				holder.ll_chat_img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								context,
								ShowPicActivity.class);
						intent.putExtra("url", item.getComment());
						context.startActivity(intent);
					}
				});
				// Opens the commenter's profile with their uid under "postId".
				holder.my_image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								context,
								PersonalHomeGageActivity.class);
						intent.putExtra("postId", item.getUid());
						context.startActivity(intent);
					}
				});
				// Tapping anywhere on the bubble passes the commenter's nickname, comment id and
				// uid to showbar.
				holder.ll_allchat.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						LogUtil.i("hanshuai", "===messagelistAdapter==showbar(String nickname"+item.getId()+item.getNickname()+item.getUid());
						context.showbar(item.getNickname(),
								item.getId(),
								item.getUid());
					}
				});
				return convertView;
			}
		}
	}
	 /**
	  * Runs once per inflation. findViewById returns null for any id missing from the inflated
	  * layout, so both chat layouts must contain every id that getView uses.
	  */
	 private Hodler buildHolder(View convertView){
		 Hodler holder = new Hodler();
		 holder.my_image=(CircularImage) convertView.findViewById(R.id.iv_image1);	
		 holder.iv_yun=(ImageView) convertView.findViewById(R.id.iv_yun);	
		 holder.tv_chat_img=(ImageView) convertView.findViewById(R.id.tv_chat_img);	
		 holder.iv_goods=(ImageView) convertView.findViewById(R.id.iv_goods);	
		 holder.my_info_linear=(LinearLayout) convertView.findViewById(R.id.allLinearLayout);	
		 holder.ll_chat_message=(LinearLayout) convertView.findViewById(R.id.ll_chat_message);	
		 holder.ll_allchat=(LinearLayout) convertView.findViewById(R.id.ll_allchat);	
		 holder.ll_chat_img=(LinearLayout) convertView.findViewById(R.id.ll_chat_img);	
		 holder.ll_good=(LinearLayout) convertView.findViewById(R.id.ll_good);	
		 holder.tv_message=(TextView) convertView.findViewById(R.id.tv_message);	
		 holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);	
		 holder.tv_yijiejue=(TextView) convertView.findViewById(R.id.tv_yijiejue);	
		 holder.rl_chat=(RelativeLayout) convertView.findViewById(R.id.rl_chat);	
		 holder.tv_namechat=(TextView) convertView.findViewById(R.id.tv_namechat);	
		 holder.tv_messagechat=(TextView) convertView.findViewById(R.id.tv_messagechat);	
		 holder.tv_chat_message=(TextView) convertView.findViewById(R.id.tv_chat_message);	
		 holder.tv_name_good=(TextView) convertView.findViewById(R.id.tv_name_good);	
		 holder.tv_type_good=(TextView) convertView.findViewById(R.id.tv_type_good);	
		 holder.tv_goods_content=(TextView) convertView.findViewById(R.id.tv_goods_content);	
		 return holder;
	}	
	/**
	 * Caches one comment row's views so recycled rows skip the lookups. It is attached to the row
	 * under the side-specific tag key.
	 */
	static class Hodler{
		  CircularImage my_image;
		  ImageView iv_yun;
		  ImageView tv_chat_img;
		  ImageView iv_goods;
		  LinearLayout my_info_linear;
		  LinearLayout ll_chat_message;
		  LinearLayout ll_allchat;
		  LinearLayout ll_chat_img;
		  LinearLayout ll_good;
		  TextView tv_message;
		  TextView tv_time;
		  TextView tv_yijiejue;
		  RelativeLayout rl_chat;
		  TextView tv_namechat;
		  TextView tv_messagechat;
		  TextView tv_chat_message;
		  TextView tv_name_good;
		  TextView tv_type_good;
		  TextView tv_goods_content;
	}
}
