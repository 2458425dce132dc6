/*
 * Creates a new friend group or edits an existing one. A "groupId" extra selects edit mode: the
 * members are fetched (code 1) and the name is prefilled. Without it, an empty grid is shown and
 * the delete control is hidden. Members picked in SelectContactActivity (request 1001) are merged
 * in by id. Save posts the name, the id when editing, and the member ids (code 2); delete sends
 * DELETE (code 3). Either one, on status 200, sets RESULT_OK and finishes, so the caller reloads
 * its list.
 */
package com.welberel.mole.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welberel.mole.R;
import com.welberel.mole.adapter.FriendGroupItemGridViewAdapter;
import com.welberel.mole.adapter.GridViewAdapterdetail2;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.FriendsGroupChildInfo;
import com.welberel.mole.bean.friendlistInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.FriendsGroupChildResponse;
import com.welberel.mole.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.parser.ParseException;

@SuppressLint("NewApi") @TargetApi(9)
/**
 * 新建和编辑分组界面
 */
public class FriendsgroupAddActivity extends BaseActivity {
    /*
     * 开始日期 
     */
    public static final int START_DATE_TYPE = 0;

    /*
     * 结束日期
     */
    public static final int END_DATE_TYPE = 1;

    /*
     * 开始时间
     */
    public static final int START_TIME_TYPE = 2;

    /*
     * 结束时间
     */
    public static final int END_TIME_TYPE = 3;

    private TextView mTopTitle;
    private ImageView mLeftBtn;
    private TextView Buttonright;
    private String numbet;
    private RelativeLayout rl_xiugai;
    private TextView TV_shangchu;
    private EditText groupName_et;
    private LinearLayout ll_xiugai;
    private TextView TV_zuijia;
    private CheckBox one_checkbox;
    private EditText search_shuru;
    private TextView search_sousuo;
    private TextView tv_gaiming;
    private String suosou = "";
    private boolean flag = false;
    /**
     * True only in edit mode; it lets save go ahead even when the group has no members.
     */
    private boolean newflag = false;
    private GridViewAdapterdetail2 adapter;
    private GridView grid;
    /**
     * Current members shown in the grid. It is null until the fetch reply or the first pick, and
     * its ids are the ones sent on save.
     */
    List<FriendsGroupChildInfo> groupItemList;
    /**
     * Grid adapter: created in onCreate for a new group, or when the code-1 reply arrives for an
     * existing one.
     */
    FriendGroupItemGridViewAdapter mAdapter;
    
    /**
     * Null or empty in create mode; it decides whether save sends an id and which group delete
     * targets.
     */
    public String groupId;//分组Id
    private String groupName;//分组Name
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendsgroupadd);
        mTopTitle = (TextView)findViewById(R.id.title_text);
        grid = (GridView) findViewById(R.id.gv_GridView);
        mTopTitle.setText("添加成员");
        TV_shangchu = (TextView) findViewById(R.id.TV_shangchu);     
        TV_shangchu.setOnClickListener(this);
        Buttonright = (TextView) findViewById(R.id.title_bar_right_btn);
        Buttonright.setText("保存");
        Buttonright.setVisibility(View.VISIBLE);
        Buttonright.setOnClickListener(this);
        mLeftBtn = (ImageView) findViewById(R.id.title_bar_back);
        mLeftBtn.setOnClickListener(this);   
        groupName_et = (EditText) findViewById(R.id.search_shuru);
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        // A non-empty id means edit mode: members come asynchronously, while the name is set right
        // away from the extra.
        if (groupId != null && !groupId.isEmpty()) {
            newflag = true;
            getGroupInfo();
            groupName_et.setText(groupName);
        } else {
            if (mAdapter == null) {
                mAdapter = new FriendGroupItemGridViewAdapter(this, imageTagFactory, imageManager);
            }
            // Starts a new group with no members; the activity is handed to the adapter, and
            // onClick's user_img case is the only path to SelectContactActivity.
            mAdapter.initData(null,this);
            grid.setAdapter(mAdapter);
            TV_shangchu.setVisibility(View.GONE);//新建时没有可删除的分组
        }   
        initProcedure();
    }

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_right_btn:
                // An existing group may be saved with no members, but a new one must contain at
                // least one friend.
                if (newflag) {//编辑 分组
                    saveInfo();
                } else {
                    if (groupItemList != null && groupItemList.size() > 0) {
                        saveInfo();
                    } else {
                        showToast("新增分组在组中至少要选者一位好友！");
                    }
                }
                break;
            case R.id.TV_shangchu://删除分组
                deleteInfo();
                break;
            case R.id.user_img://跳转到添加分组成员
                Intent mIntent = new Intent(this, SelectContactActivity.class);
                startActivityForResult(mIntent, 1001);
                break;
        }
    }

    /**
     * Merges the picked friends into groupItemList, skipping ids already present. Example: the
     * group holds A and B, and the user picks B and C; only C is added. The grid is then
     * refreshed.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == RESULT_OK) {//好友选择成功
            //添加尚未在分组中的好友
            ArrayList<friendlistInfo> picked = data.getParcelableArrayListExtra("list");
            // The first pick in create mode finds no list yet, so one is created here.
            if (groupItemList == null) {
                groupItemList = new ArrayList<FriendsGroupChildInfo>();
            }
            if (picked != null) {
                for (friendlistInfo mfriendlistInfo : picked) {
                    boolean inGroup = false;
                    for (FriendsGroupChildInfo mgiInfo : groupItemList) {
                        if (mgiInfo.getId().equals(mfriendlistInfo.getId())) {
                            inGroup = true;
                            break;
                        }
                    }
                    if (!inGroup) {
                        FriendsGroupChildInfo mFriendsGroupChildInfo = new FriendsGroupChildInfo();
                        mFriendsGroupChildInfo.setId(mfriendlistInfo.getId());
                        mFriendsGroupChildInfo.setAvatar(mfriendlistInfo.getAvatar());
                        mFriendsGroupChildInfo.setNickname(mfriendlistInfo.getNickname());
                        mFriendsGroupChildInfo.setUid(mfriendlistInfo.getUid());
                        groupItemList.add(mFriendsGroupChildInfo);
                    }
                }
            }
            mAdapter.initData(groupItemList,this);//刷新列表        
        }
    }

    /*
     * 获取分组成员信息
     */
    private void getGroupInfo() {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        startHttpRequst("GET", "http://api.app-server.example:58080/thething/user/group/" + groupId, parameter, true, Constants.LOADING_CONTENTS, false, 10000, 10000, 1);
    }

    /*
     * 保存分组信息
     */
    private void saveInfo() {
        // The name is trimmed only for the blank check; the untrimmed text is what gets sent.
        String groupName = groupName_et.getText().toString();
        if (groupName != null && !groupName.trim().isEmpty()) {
            List<RequestParameter> parameter = new ArrayList<RequestParameter>();
            // id is sent only when editing; in create mode the POST carries just the name and the
            // members.
            if (groupId != null && !groupId.isEmpty()) {
                RequestParameter id = new RequestParameter("id", groupId);
                parameter.add(id);
            }
            RequestParameter name = new RequestParameter("name", groupName);
            parameter.add(name);

            // Member ids go out in grid order as a String array.
            if (groupItemList != null && groupItemList.size() > 0) {
                String[] list = new String[groupItemList.size()];
                for (int i = 0; i < groupItemList.size(); i++) {
                    list[i] = groupItemList.get(i).getId();
                }
                RequestParameter idList = new RequestParameter("memberIds", list);
                parameter.add(idList);
            } else {
                // With no members, memberIds still goes out, as a one-element array holding "-1",
                // so the parameter is always present.
                String[] list = new String[1];
                list[0] = "-1";
                RequestParameter idList = new RequestParameter("memberIds", list);
                parameter.add(idList);
            }

            // Code 2 sends the reply to the save branch.
            startHttpRequst("POST", "http://api.app-server.example:58080/thething/user/group", parameter, true, Constants.LOADING_CONTENTS, false, 10000, 10000, 2);
        } else {
            Toast.makeText(this, "请输入分组信息", Toast.LENGTH_LONG).show();
        }
    }

    /*
     * 删除分组信息
     */
    private void deleteInfo() {
        // DELETE on the group path; the delete control is hidden in create mode, so groupId is set
        // whenever this runs. Code 3 handles the reply.
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        startHttpRequst("DELETE", "http://api.app-server.example:58080/thething/user/group/" + groupId, parameter, true, Constants.LOADING_CONTENTS, false, 10000, 10000, 3);
    }

    /**
     * Dispatches on request code: 1 member fetch, 2 save, 3 delete.
     */
    @Override
    public void onCallBackFromThread(String resultJson, int resultCode) {
        super.onCallBackFromThread(resultJson, resultCode);
        Log.d("resultJson", resultJson);
        switch (resultCode) {
            case 1://获取分组好友列表
                FriendsGroupChildResponse response = new FriendsGroupChildResponse();
                try {
                    response.parseResponse(resultJson);
                    // Replaces groupItemList with the server's member list.
                    groupItemList = response.getResults();
                    if (mAdapter == null) {
                        mAdapter = new FriendGroupItemGridViewAdapter(FriendsgroupAddActivity.this, imageTagFactory, imageManager);
                    }
                    mAdapter.initData(groupItemList,this);
                    grid.setAdapter(mAdapter);
                } catch (ParseException e) {
                    e.printStackTrace();
                    showToast(response.getMessage());
                    finish();//成员未读到时保存会清空分组
                }
                response.getResults();
                break;
            case 2://保存分组信息  
                try {
                    EmptyResponse emptyResponse2 = new EmptyResponse();
                    emptyResponse2.parseResponse(resultJson);
                    showToast(emptyResponse2.getMessage());
                    // RESULT_OK only on status 200, which is what makes FriendsgroupingActivity
                    // reload; on any other status the screen stays open with the toast.
                    if (emptyResponse2.getStatus() == 200) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 3://删除分组信息
                try {
                    EmptyResponse emptyResponse2 = new EmptyResponse();
                    emptyResponse2.parseResponse(resultJson);
                    showToast(emptyResponse2.getMessage());
                    // Same as save: success finishes with RESULT_OK so the group list is fetched
                    // again.
                    if (emptyResponse2.getStatus() == 200) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {

        super.onResume();

    }

}
