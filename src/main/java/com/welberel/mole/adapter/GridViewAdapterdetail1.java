/*
 * Read-only tag grid that shows each tagsInfo in one of two looks chosen by its flag. Unflagged
 * items show their name over the round image layout with a transparent overlay. Flagged items hide
 * that layout and show ImageView instead. The adapter keeps the list it was given rather than a
 * copy, so changes to the caller's list appear after notifyDataSetChanged.
 */
package com.welberel.mole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.bean.tagsInfo;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.util.StringUtil;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.util.List;

/**
 * @apiNote:标签列表GRIVDVIEW 的适配器
 */
public class GridViewAdapterdetail1 extends BaseAdapter {

    public class ViewHolder {
        public LinearLayout LinearLayout_CircularImage;
        public TextView tag_Name;
        public ImageView touming_iv;
        public ImageView tag_iv;
        public ImageView ImageView;

    }

    private Context context;
    private List<tagsInfo> list;
    private int viewId;
    protected ImageManager imageManager;
    protected ImageTagFactory imageTagFactory;

    public GridViewAdapterdetail1(Context context, List<tagsInfo> list, int id, ImageTagFactory imageTagFactory, ImageManager imageManager) {
        this.context = context;
        // The caller's list is stored as is; there is no setter, so that list is the only way to
        // change the contents.
        this.list = list;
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
            holder.touming_iv = (ImageView) convertView.findViewById(R.id.touming_iv);
            holder.tag_iv = (ImageView) convertView.findViewById(R.id.tag_iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        tagsInfo info = list.get(position);
        // 复用的格子先清掉上一个标签的图片
        holder.tag_iv.setImageDrawable(null);
        loadImage(holder.tag_iv, info.getImg());
        // Both branches set both visibilities, since a recycled cell may come from an item with
        // the other flag.
        if (!info.getFlag()) {
            holder.tag_Name.setText(info.getTag());
            holder.ImageView.setVisibility(ImageView.INVISIBLE);
            holder.LinearLayout_CircularImage.setVisibility(LinearLayout.VISIBLE);
            // touming_iv gets this background only for unflagged items; in the flagged branch it
            // keeps whatever it had.
            holder.touming_iv.setBackgroundResource(R.drawable.touming);

        } else {
            holder.ImageView.setVisibility(ImageView.VISIBLE);
            holder.LinearLayout_CircularImage.setVisibility(LinearLayout.INVISIBLE);
        }

        return convertView;
    }
    /**
     * Non-http URLs only set the default background, so after the reset above the image stays
     * empty; an empty URL or null view only logs.
     */
    protected void loadImage(ImageView view, String url) {
        if (view != null && StringUtil.isNotEmpty(url)) {
            if (!url.contains("http")) {
                view.setBackgroundResource(R.drawable.default_background);
            } else {
                // The image loader finds the URL through the view's tag, so the tag is set right
                // before load.
                view.setTag(imageTagFactory.build(url, context));
                imageManager.getLoader().load(view);
            }
        } else {
            LogUtil.d("loadImage", "ImageView or Url is null");
        }
    }
}
