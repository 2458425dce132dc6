/*
 * Shows the detail of one saved post. The post id comes from the launching intent, and a GET
 * request fetches the post. The reply fills the image area, a date-and-time line, the tags, the
 * source and the body text. onCreate binds the views and then calls getdetail. The base class runs
 * the request and hands the body back to onCallBackFromThread with request code 1, the only code
 * this screen handles. The image area switches between a single ImageView and a grid depending on
 * how many image addresses the reply carries.
 */
package com.welberel.mole.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.adapter.GridViewAdapterdetail4;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.tagsInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.favoritemessageResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.view.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 收藏详情页面
 */

public class FavoriteMessageActivity extends BaseActivity {
    /**
     * Shown only when the reply has exactly one image; hidden whenever the grid is used.
     */
    private ImageView one_iv;
    /**
     * Wraps both image views and is hidden entirely when the reply has no images.
     */
    private RelativeLayout rl_images;
    private ImageView mLeftBtn;
    /**
     * Read from the intent extra "postId" and sent unchanged as the request parameter; it stays
     * null if the extra is absent.
     */
    private String postId;
    private TextView tv_biaoqian;
    private TextView tv_time;
    private TextView tv_message;
    private TextView tv_laiyuan;
    /**
     * Used when the reply has two or more images, with one grid cell per image.
     */
    private MyGridView gv_GridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritemessage);

        postId = getIntent().getStringExtra("postId");

        mLeftBtn = (ImageView) findViewById(R.id.title_bar_back);
        one_iv = (ImageView) findViewById(R.id.one_iv);
        tv_biaoqian = (TextView) findViewById(R.id.tv_biaoqian);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_laiyuan = (TextView) findViewById(R.id.tv_laiyuan);
        rl_images = (RelativeLayout) findViewById(R.id.rl_images);
        gv_GridView = (MyGridView) findViewById(R.id.gv_GridView);

        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The request starts only after every view is bound, because the callback writes into
        // them.
        getdetail();
    }

    /**
     * Sends a GET with one parameter named "parameter" holding postId. The final argument 1 is the
     * request code that onCallBackFromThread switches on.
     */
    public void getdetail() {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("parameter", postId));
        startHttpRequst("GET",
                "http://api.app-server.example:58080/thething/post/favorite",
                parameter, true, Constants.LOADING_CONTENTS, false, 10000,
                10000, 1);
    }

    /**
     * Setup happens in onCreate, so this hook and the three below stay empty.
     */
    @Override
    public void init() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void onCallBackFromThread(String resultJson, int resultCode) {
        super.onCallBackFromThread(resultJson, resultCode);
        switch (resultCode) {
        case 1:
            try {
                favoritemessageResponse response = new favoritemessageResponse();
                // Any exception from here on, such as a parse failure or a non-numeric create
                // time, is caught below and only printed. The screen then keeps whatever it showed
                // before.
                response.parseResponse(resultJson);

                if (response.getStatus() == 200) {
                    String[] Imgs = response.getImgs();
                    if (Imgs != null && Imgs.length > 0) {
                        rl_images.setVisibility(View.VISIBLE);

                        // For example, three images build a three-item list for the grid and hide
                        // one_iv. Exactly one image is loaded straight into one_iv and the grid is
                        // hidden.
                        if (Imgs.length != 1) {
                         // 完善图片
                            one_iv.setVisibility(View.GONE);
                            gv_GridView.setVisibility(View.VISIBLE);
                            // adapter
                            ArrayList<tagsInfo> tagresults = new ArrayList<tagsInfo>();
                            for (int i = 0; i < Imgs.length; i++) {
                                tagsInfo tagsInfo = new tagsInfo();
                                tagsInfo.setFlag(false);
                                tagsInfo.setImg(Imgs[i]);
                                tagresults.add(tagsInfo);
                            }
                            // The adapter shares the image tag factory and image manager held by
                            // context rather than creating its own.
                            GridViewAdapterdetail4 gvadapter = new GridViewAdapterdetail4(
                                    context, R.layout.item_gird_tab2, tagresults,
                                    context.imageTagFactory,
                                    context.imageManager);
                            gv_GridView.setAdapter(gvadapter);
                        } else {
                            loadImage(one_iv, Imgs[0]);
                            one_iv.setVisibility(View.VISIBLE);
                            gv_GridView.setVisibility(View.GONE);
                        }

                    } else {
                        rl_images.setVisibility(View.GONE);
                    }

                    // createTime is read as milliseconds since the epoch. If it fails to parse,
                    // the image area has already been updated but the time, tags, source and text
                    // are not.
                    long time = Long.parseLong(response
                            .getCreateTime());
                    Date currentTime = new Date(time);
                    // Both formatters and the Calendar below use the device's default time zone,
                    // so the date, the time and the AM/PM label always agree.
                    SimpleDateFormat dformatter = new SimpleDateFormat(
                            "MM-dd");

                    // hm =20:55 同样-通过改变Formatm就可以转换格式了
                    SimpleDateFormat tformatter = new SimpleDateFormat(
                            "HH:mm");

                    String dateString = dformatter.format(currentTime);
                    String timeString = tformatter.format(currentTime);
                    String datetime;
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(time);

                    // AM covers hours 0 to 11. A post made at 20:55 therefore shows as its MM-dd
                    // date, three spaces, 下午 and then 20:55. The label is added alongside the
                    // 24-hour time rather than replacing it.
                    if (mCalendar.get(Calendar.AM_PM) == Calendar.AM) {
                        datetime = dateString + "   上午 " + timeString;
                    } else {
                        datetime = dateString + "   下午 " + timeString;
                    }
                    tv_time.setText(datetime);

                    tv_biaoqian
                    .setText(response.getTags());
                    tv_laiyuan.setText("来源："+response.getSource());
                    tv_message.setText(response.getContent());

                    LogUtil.i("devuser", "图片_获取token&bucketImgtokenResponse"
                            + response.getTags() + Imgs.length);

                } else {
                    // A non-200 status leaves every view untouched and shows the server's message
                    // instead.
                    showToast(response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        default:
            break;
        }

    }
}
