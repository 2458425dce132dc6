/*
 * Grid adapter for choosing tags in TagSettingActivity. Each cell shows a tag's image and name,
 * plus a checkbox that mirrors the tagsInfo flag. Tapping a cell flips that flag on the item in
 * the list itself, so the list doubles as the selection state that getList reads back. A new
 * selection is refused with a toast when the activity's getbianqianListnumber() returns true and
 * its openedFrom is 1.
 */
package com.welberel.mole.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welberel.mole.R;
import com.welberel.mole.activity.TagSettingActivity;
import com.welberel.mole.bean.tagsInfo;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.util.StringUtil;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.util.List;

/**
 * @apiNote:标签列表GRIVDVIEW 的适配器，点击标签切换选中状态
 */


public class GridViewAdapterdetail extends BaseAdapter {
    static class ViewHolder {
        public LinearLayout LinearLayout_CircularImage;
        public CheckBox tag_biaoji;
        public TextView tag_Name;
        public ImageView tag_iv;
        public ImageView ImageView;

    }

    private TagSettingActivity context;
    private List<tagsInfo> list;
    private int viewId;
    protected ImageManager imageManager;
    protected ImageTagFactory imageTagFactory;

    public List<tagsInfo> getList() {
        return list;
    }

    /**
     * setList only swaps the reference; callers must call notifyDataSetChanged for the grid to
     * redraw.
     */
    public void setList(List<tagsInfo> list) {
        this.list = list;
    }

    public GridViewAdapterdetail(TagSettingActivity context, List<tagsInfo> list, int id, ImageTagFactory imageTagFactory, ImageManager imageManager) {
        this.context = context;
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
            holder.tag_biaoji = (CheckBox) convertView.findViewById(R.id.tag_biaoji);
            holder.LinearLayout_CircularImage = (LinearLayout) convertView.findViewById(R.id.LinearLayout_CircularImage);
            holder.ImageView = (ImageView) convertView.findViewById(R.id.ImageView);
            holder.tag_iv = (ImageView) convertView.findViewById(R.id.tag_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final tagsInfo info = list.get(position);
        // The checkbox is set in both branches because a recycled cell may still show the previous
        // item's state.
        if (!info.getFlag()) {
            holder.tag_biaoji.setChecked(false);
        } else {
            holder.tag_biaoji.setChecked(true);
        }
        loadImage(holder.tag_iv, info.getImg());
        holder.tag_Name.setText(info.getTag());
        // The listener is set again on every bind, so a recycled cell toggles its current item,
        // not the one it showed before.
        holder.LinearLayout_CircularImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Deselecting is always allowed; only a new selection is checked against the limit
                // below.
                if (info.getFlag()) {
                    holder.tag_biaoji.setChecked(false);
                    info.setFlag(false);

                } else {
                    if (context.getbianqianListnumber() && context.openedFrom == 1) {
                        Toast.makeText(context, "最多只能添加3个标签！", Toast.LENGTH_LONG).show();
                    } else {

                        holder.tag_biaoji.setChecked(true);
                        info.setFlag(true);
                    }
                }
                context.getbianqianListnumber();

            }
        });
        info.getFlag().booleanValue();

        return convertView;
    }
    /**
     * A URL without "http" gets the default background instead of loading, and an empty URL or
     * null view only logs, leaving whatever the recycled view showed.
     */
    protected void loadImage(ImageView view, String url) {
        if (view != null && StringUtil.isNotEmpty(url)) {
            if (!url.contains("http")) {
                view.setBackgroundResource(R.drawable.default_background);
            } else {
                // The image loader reads the URL from the view's tag, so the tag must be set
                // before load is called.
                view.setTag(imageTagFactory.build(url, context));
                imageManager.getLoader().load(view);
            }
        } else {
            LogUtil.d("loadImage", "ImageView or Url is null");
        }
    }
}
