/*
 * Lets the user pick tags from a grid loaded from the server, then either hands the picks back to
 * the caller or saves them to the server. onCreate reads the "flag" and "tags" extras, runs
 * initProcedure, then requests the tag list with code 1. The code 1 response marks the tags whose
 * names were passed in and builds the grid adapter. The Done tap gathers the flagged tags: callers
 * with openedFrom 1 or 2 get them through setResult, and every other caller gets a POST with code
 * 2 whose success closes the page.
 */
package com.welberel.mole.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.adapter.GridViewAdapterdetail;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.tagsInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.tagslistResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签设置页
 *
 */
public class TagSettingActivity extends BaseActivity {

    private TextView tv_quxiao, tv_wancheng, tv_number;
    private GridView gv_GridView;
    private Boolean flag = true;
    private List<tagsInfo> tagresults;
    /**
     * Tag names passed in through the "tags" extra. This is null when the extra is missing or
     * empty, and it is compared by name against the server list in the code 1 response.
     */
    public String[] arraytags;
    private String tags;
    private GridViewAdapterdetail adapter;
    /**
     * Taken from the "flag" extra, defaulting to 0. The value 1 or 2 means the picks go back
     * through setResult. The value 4 means cancel, back and a successful save all reopen
     * TabHostActivity2.
     */
    public int openedFrom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tagsetting);
        openedFrom = getIntent().getIntExtra("flag", 0);

        // Split drops trailing empty strings, so "a,b," gives the two names "a" and "b". arraytags
        // is filled before initProcedure, and initView reads it for the starting count.
        tags = getIntent().getStringExtra("tags");
        if (tags != null && tags.length() > 0)
            arraytags = tags.split(",");

        initProcedure();
        getbianqianList();
    }

    @Override
    public void init() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
        tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
        tv_number = (TextView) findViewById(R.id.tv_dfsd);
        tv_quxiao.setOnClickListener(this);
        tv_wancheng.setOnClickListener(this);
        // With no tags passed in, the counter starts at 0. Otherwise it shows how many names were
        // passed, before the server list arrives.
        if (null == arraytags) {
            tv_number.setText("0");
        } else {
            tv_number.setText(arraytags.length + "");
            LogUtil.i("taglog", "===TagSettingActivity===" + arraytags.length);
        }
    }

    @Override
    public void initListener() {
        gv_GridView = (GridView) findViewById(R.id.gv_GridView);
        // A transparent cache hint and a transparent selector stop grid cells from drawing the
        // default highlight when pressed.
        gv_GridView.setCacheColorHint(getResources().getColor(R.color.transparent));
        gv_GridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void initValue() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_quxiao://取消

                // When opened with 4, cancel does more than close the page. It also launches
                // TabHostActivity2, which is the same path used by back and by a successful save.
                if (openedFrom == 4) {
                    finish();
                    launchActivity(TabHostActivity2.class);

                } else {
                    finish();

                }
                break;
            case R.id.tv_wancheng:// 完成

                // The adapter exists only after a non-empty list arrives in the code 1 response.
                // Before that, Done does nothing and shows no toast.
                if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    StringBuffer bufferstring = new StringBuffer();
                    // The ids and the names of flagged tags are appended in the same loop, so the
                    // i-th name matches the i-th id. Each one is followed by a comma.
                    for (tagsInfo tag : adapter.getList()) {
                        if (tag.getFlag()) {
                            buffer.append(tag.getId() + ",");
                            bufferstring.append(tag.getTag() + ",");
                        }
                    }
                    if (buffer.toString().length() > 0) {
                        // Drops the trailing comma: flagged ids 3 and 7 build "3,7," and become
                        // "3,7".
                        String ids = buffer.toString().substring(0, buffer.toString().length() - 1);
                        String names = bufferstring.toString().substring(0, bufferstring.toString().length() - 1);

                        LogUtil.i("taglog", "onClick(View v) {===" + ids);
                        if (openedFrom == 1 || openedFrom == 2) {
                            Intent intent = new Intent();
                            intent.putExtra("ids", ids);
                            intent.putExtra("names", names);
                            // Result code 1 carries the comma-joined "ids" and "names" for the
                            // caller's onActivityResult.
                            setResult(1, intent);
                            finish();
                        } else {
                            getselectbianqian(ids);
                        }

                    } else {
                        // This toast shows only when the list is loaded but no tag is flagged.
                        showToast("请选择要添加的标签！");
                    }

                }

                break;
            default:
                break;
        }

    }

    /**
     * 重写返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For openedFrom 4, back finishes the page, opens TabHostActivity2 and skips the default
        // back handling.
        if (openedFrom == 4 && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            launchActivity(TabHostActivity2.class);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 更新已选标签数量，已选超过两个时返回 true
     */
    public Boolean getbianqianListnumber() {
        // Re-counts the flagged tags, writes the count to tv_number, and returns true when more
        // than two are flagged. For example, flagged ids 3, 7 and 9 build "3,7,9,". Split gives 3
        // parts, the counter shows 3 and the method returns true.
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (tagsInfo tag : adapter.getList()) {
                if (tag.getFlag()) {
                    buffer.append(tag.getId() + ",");
                }
            }
            if (buffer.toString().length() > 1) {
                tv_number.setText(buffer.toString().split(",").length + "");
            } else {
                tv_number.setText("0");
            }
            if (buffer.toString().split(",").length > 2) {

                return true;
            }
            // The log is reached only when the method does not return true.
            LogUtil.i("taglog", "===getbianqianListnumber===" + buffer.toString().split(",").length + buffer.toString() + buffer.toString().length());
        } else {
            tv_number.setText("0");
        }
        return false;
    }

    /**
     * 获取标签列表
     */
    private void getbianqianList() {
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        // The final argument 1 of the request is the code that routes its reply to case 1 of
        // onCallBackFromThread.
        parameters.add(new RequestParameter("type", "1"));

        startHttpRequst("GET",
                "http://api.service-host.example:58080/thething/post/tags", parameters, true,
                Constants.LOADING_CONTENTS, false, 10000, 10000, 1);

    }

    /**
     * 保存所选标签
     */
    private void getselectbianqian(String tagid) {
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        // tagIds is the comma-joined id string built on Done. Code 2 routes the reply to the save
        // branch.
        parameters.add(new RequestParameter("tagIds", tagid));

        startHttpRequst("POST",
                "http://api.service-host.example:58080/thething/user/tags", parameters, true,
                Constants.LOADING_CONTENTS, false, 10000, 10000, 2);

    }

    @Override
    public void onCallBackFromThread(String jsonstring, int code) {
        super.onCallBackFromThread(jsonstring, code);
        switch (code) {

            // Every tag in the server list whose name equals a passed-in name is flagged, so
            // duplicate names are all marked. An empty list leaves the adapter null. A parse
            // exception is printed and swallowed, and the grid stays empty.
            case 1:
                try {
                    tagslistResponse response = new tagslistResponse();
                    response.parseResponse(jsonstring);
                    if (response.getStatus() == 200) {
                        tagresults = response.getResults();
                        if (tagresults != null && tagresults.size() > 0) {
                            if (arraytags != null && arraytags.length > 0) {
                                for (int i = 0; i < arraytags.length; i++) {
                                    for (tagsInfo tagsInfo : tagresults) {
                                        if (arraytags[i].equals(tagsInfo.getTag())) {
                                            tagsInfo.setFlag(true);
                                        }
                                    }
                                }
                            }
                            adapter = new GridViewAdapterdetail(this, tagresults, R.layout.item_gird_tab, imageTagFactory,
                                    imageManager);
                            gv_GridView.setAdapter(adapter);

                        }

                    } else {
                        showToast(response.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;


            case 2:

                try {
                    EmptyResponse response = new EmptyResponse();
                    response.parseResponse(jsonstring);
                    if (response.getStatus() == 200) {
                        // A successful save closes the page. When opened with 4, it also returns
                        // to TabHostActivity2, just like cancel.
                        if (openedFrom == 4) {
                            finish();
                            launchActivity(TabHostActivity2.class);

                        } else {
                            finish();
                        }

                    } else {
                        showToast(response.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;


        }

    }
}
