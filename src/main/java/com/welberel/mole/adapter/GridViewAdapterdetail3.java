/*
 * Friend grid adapter: each cell shows a friend's avatar and nickname, and tapping the round
 * avatar layout opens PersonalHomeGageActivity for that friend. The list starts empty. setList
 * fills it by adopting the caller's list, and addlist fills it by appending; both redraw the grid.
 * clear empties the list without redrawing, so clear followed by addlist of a 20-item page shows
 * just those 20 items after a single redraw.
 */
package com.welberel.mole.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.activity.PersonalHomeGageActivity;
import com.welberel.mole.bean.friendlistInfo;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.util.StringUtil;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @apiNote:好友列表GRIVDVIEW 的适配器，点击头像进入个人主页
 */
public class GridViewAdapterdetail3 extends BaseAdapter {
    static class ViewHolder {
        public LinearLayout LinearLayout_CircularImage;
        public TextView tag_Name;
        public ImageView ImageView;

    }
    private Context context;
    private List<friendlistInfo> list = new ArrayList<friendlistInfo>();
    private int viewId;
    protected ImageManager imageManager;
    protected ImageTagFactory imageTagFactory;

    public List<friendlistInfo> getList() {
        return list;
    }

    /**
     * The caller's list becomes the adapter's list, so a later clear or addlist changes that list
     * too.
     */
    public void setList(List<friendlistInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * No notifyDataSetChanged here, so the grid keeps its old cells until something triggers a
     * redraw.
     */
    public void clear() {
        list.clear();
    }

    public void addlist(List<friendlistInfo> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public GridViewAdapterdetail3(Context context, int id, ImageTagFactory imageTagFactory, ImageManager imageManager) {
        this.context = context;
        viewId = id;
        this.imageManager = imageManager;
        this.imageTagFactory = imageTagFactory;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(viewId, null);
            holder = new ViewHolder();
            holder.tag_Name = (TextView) convertView.findViewById(R.id.tag_Name);
            holder.LinearLayout_CircularImage = (LinearLayout) convertView.findViewById(R.id.LinearLayout_CircularImage);
            holder.ImageView = (ImageView) convertView.findViewById(R.id.ImageView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final friendlistInfo info = list.get(position);
        // 复用的格子先换回默认头像，没有网址的头像不会再显示上一位好友的图片
        holder.ImageView.setImageResource(R.drawable.default_img);
        loadImage(holder.ImageView, info.getAvatar());
        holder.tag_Name.setText(info.getNickname());

        // The listener is set on every bind, so a recycled cell opens the profile of its current
        // friend, passing the uid as postId and flag as true.
        holder.LinearLayout_CircularImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalHomeGageActivity.class);
                intent.putExtra("postId", info.getUid());
                intent.putExtra("flag", true);
                context.startActivity(intent);

            }
        });

        return convertView;
    }
    /**
     * A URL without "http" only changes the background, so the default avatar set above stays
     * visible; an empty URL or null view only logs.
     */
    protected void loadImage(ImageView view, String url) {
        if (view != null && StringUtil.isNotEmpty(url)) {
            if (!url.contains("http")) {
                view.setBackgroundResource(R.drawable.default_background);
            } else {
                // The tag built from the URL tells the image loader what to fetch into this view,
                // so it is set before load.
                view.setTag(imageTagFactory.build(url, context));
                imageManager.getLoader().load(view);
            }
        } else {
            LogUtil.d("loadImage", "ImageView or Url is null");
        }
    }
}
