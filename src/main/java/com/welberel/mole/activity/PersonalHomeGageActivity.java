/*
 * Shows a user's home page. onCreate reads the target user id from the "postId" extra and a "flag"
 * boolean, then initViews wires the header and tab clicks, picks the starting tab and requests the
 * user's profile. selectTab drives the three tabs (1 to 3) by moving the cursor image and swapping
 * a new fragment into R.id.fragment, while 4 switches the header into an add-friend layout
 * instead. Replies to startHttpRequst reach onCallBackFromThread under the number passed as its
 * last argument; reply 1 fills the avatar, background, name and adopt count. userId and imgurl are
 * shared with onClick, which forwards them to the settings and friend-verification screens.
 */
package com.welberel.mole.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.dynamicInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.fragment.CollectionFragment;
import com.welberel.mole.fragment.DynamicFragment;
import com.welberel.mole.fragment.FriendsFragment;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.infoResponse;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Header buttons and tab rows all report to onClick, because initViews registers this activity as
 * their listener.
 */
public class PersonalHomeGageActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_bar_back,title_text;
    private LinearLayout xianbai_ll, tuchao_ll, qiuzhu_ll, yituikuang_ll;
    private ImageView bg_iv, ivCursor1_iv, ivCursor2_iv, ivCursor3_iv;
    /**
     * Each of these three holds the most recently created fragment for its tab; selectTab builds a
     * new instance on every tab click rather than reusing the old one.
     */
    private DynamicFragment dFragment; // 动态
    private CollectionFragment cFragment; // 收藏
    private FriendsFragment fFragment; // 朋友
    private ViewPager pager;// 页卡内容
    private long exitTime = 0;
    private CircularImage iv_pic;// 头像
    /**
     * True when the caller passed "flag" true; initViews then opens with selectTab(4), the
     * add-friend header, instead of the first tab.
     */
    private boolean addFriendMode;
    private LinearLayout top_layout, center_layout;
    private TextView tv_quxiao, tv_shezhi, tv_name, tv_beicaina, tv_jiahaoyou;
    /**
     * Id of the user whose page is shown. It is sent as postId in the home request and forwarded
     * to the settings and verification screens, and it is null when the extra is missing.
     */
    public String userId;
    /**
     * Avatar address from the last successful home reply. It stays null until case 1 of
     * onCallBackFromThread runs, so a tap on add-friend before then forwards null.
     */
    private String imgurl;
    private List<dynamicInfo> results;
    private dynamicInfo Lastresult;
    private RelativeLayout dongtai_rl, shuocang_rl, pengyou_rl;
    private TextView login_forget_pwd_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalhomepage_layout);
        userId = getIntent().getStringExtra("postId");
        addFriendMode = getIntent().getBooleanExtra("flag", false);
        // initViews must run after both extras are read, because it uses addFriendMode to choose
        // the first tab and userId in the profile request.
        initViews();
    }


    /**
     * Every view is looked up before listeners are set and selectTab is called, since selectTab
     * touches the cursor images and header layouts.
     */
    private void initViews() {
        tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
        tv_shezhi = (TextView) findViewById(R.id.tv_shezhi);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_beicaina = (TextView) findViewById(R.id.tv_beicaina);
        tv_jiahaoyou = (TextView) findViewById(R.id.tv_jiahaoyou);
        tv_shezhi = (TextView) findViewById(R.id.tv_shezhi);

        iv_pic = (CircularImage) findViewById(R.id.iv_pic);
        bg_iv = (ImageView) findViewById(R.id.bg_iv);
        ivCursor1_iv = (ImageView) findViewById(R.id.ivCursor1_iv);
        ivCursor2_iv = (ImageView) findViewById(R.id.ivCursor2_iv);
        ivCursor3_iv = (ImageView) findViewById(R.id.ivCursor3_iv);
        top_layout = (LinearLayout) findViewById(R.id.top_layout);
        center_layout = (LinearLayout) findViewById(R.id.center_layout);
        dongtai_rl = (RelativeLayout) findViewById(R.id.dongtai_rl);
        shuocang_rl = (RelativeLayout) findViewById(R.id.shuocang_rl);
        pengyou_rl = (RelativeLayout) findViewById(R.id.pengyou_rl);

        tv_quxiao.setOnClickListener(this);
        tv_shezhi.setOnClickListener(this);
        tv_jiahaoyou.setOnClickListener(this);
        dongtai_rl.setOnClickListener(this);
        shuocang_rl.setOnClickListener(this);
        pengyou_rl.setOnClickListener(this);

        // With flag true, selectTab(4) hides settings and the top layout and shows the add-friend
        // row, so no fragment is loaded. Otherwise tab 1 loads DynamicFragment.
        if (addFriendMode) {
            selectTab(4);
        } else {
            selectTab(1);
        }
        // The profile request is sent last, so the views its reply fills already exist.
        getinfo();
    }

    /**
     * These BaseActivity hooks are empty; this screen does its setup in initViews, called from
     * onCreate.
     */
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
    public void init() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quxiao:
                finish();
                break;
            case R.id.tv_shezhi:
                // Started with request code 1, which onActivityResult answers by closing this page
                // whatever the settings screen returns.
                Intent intent = new Intent(PersonalHomeGageActivity.this, DataSettingActivity.class);
                intent.putExtra("postId", userId);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_jiahaoyou:
                // Passes this page's user id and avatar address under uid and imgurl, starting
                // through the inherited context field.
                Intent intent1 = new Intent(context, FriendsvalidateActivity.class);
                intent1.putExtra("uid", userId);
                intent1.putExtra("imgurl", imgurl);
                context.startActivity(intent1);
                break;
            case R.id.dongtai_rl:
                selectTab(1);
                break;
            case R.id.shuocang_rl:
                selectTab(2);
                break;
            case R.id.pengyou_rl:
                selectTab(3);
                break;
            default:
                break;
        }
    }

    /**
     * 请求返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return under request code 1 (DataSettingActivity) finishes this page, regardless of
        // resultCode or data.
        if (requestCode == 1) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a friend-verification POST with uid and a fixed greeting. Its reply is tagged 2, and
     * onCallBackFromThread turns it into a success toast or the server's message.
     */
    private void getjiahaoyou() {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("uid", userId));
        parameter.add(new RequestParameter("content", "您好"));
        startHttpRequst("POST", "http://api.backend.example:58080/thething/user/friend/toVerify", parameter, true,
                Constants.LOADING_CONTENTS, false, 10000, 10000, 2);
    }

    /**
     * Fetches the home data for userId; case 1 of onCallBackFromThread handles the reply.
     */
    private void getinfo() {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("postId", userId));
        startHttpRequst("GET", "http://api.backend.example:58080/thething/user/home", parameter, true,
                Constants.LOADING_CONTENTS, false, 10000, 10000, 1);
    }

    /**
     * 动态，收藏，朋友 选择
     *
     * @param index
     */
    private void selectTab(int index) {
        // Indices 1 to 3 show exactly one cursor and replace the fragment. Any other value, such
        // as 4, leaves the cursors and fragment alone and only switches the header; no branch here
        // turns settings or the top layout visible again.
        if (index == 1) {
            ivCursor1_iv.setVisibility(View.VISIBLE);
            ivCursor2_iv.setVisibility(View.INVISIBLE);
            ivCursor3_iv.setVisibility(View.INVISIBLE);
            checkDynamic();
        } else if (index == 2) {
            ivCursor1_iv.setVisibility(View.INVISIBLE);
            ivCursor2_iv.setVisibility(View.VISIBLE);
            ivCursor3_iv.setVisibility(View.INVISIBLE);
            checkCollection();
        } else if (index == 3) {
            ivCursor1_iv.setVisibility(View.INVISIBLE);
            ivCursor2_iv.setVisibility(View.INVISIBLE);
            ivCursor3_iv.setVisibility(View.VISIBLE);
            checkfriend();
        } else {
            tv_shezhi.setVisibility(View.INVISIBLE);
            top_layout.setVisibility(View.INVISIBLE);
            center_layout.setVisibility(View.VISIBLE);
            tv_jiahaoyou.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCallBackFromThread(String resultJson, int resultCode) {
        // All parsing sits in one try, so a malformed reply is printed and the remaining view
        // updates for that case are skipped.
        super.onCallBackFromThread(resultJson, resultCode);
        try {
            infoResponse response;
            EmptyResponse emptyResponse;
            switch (resultCode) {
                case 1:
                    response = new infoResponse();
                    response.parseResponse(resultJson);
                    // Only status 200 counts as success; anything else shows the server message as
                    // a toast.
                    if (response.getStatus() == 200) {
                        results = response.getResults();
                        Lastresult = response.getLastresult();
                        imgurl = response.getAvatar();
                        // The same avatar address goes into both the round avatar and the
                        // background image, and is kept in imgurl for the add-friend screen.
                        loadImage(iv_pic, imgurl);
                        loadImage(bg_iv, imgurl);
                        tv_name.setText(response.getNickname());
                        tv_beicaina.setText(response.getAdoptCount());
                    } else {
                        showToast(response.getMessage());
                    }
                    break;
                case 2:
                    emptyResponse = new EmptyResponse();
                    emptyResponse.parseResponse(resultJson);
                    if (emptyResponse.getStatus() == 200) {
                        showToast("发送验证成功！");
                    } else {
                        showToast(emptyResponse.getMessage());
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a DynamicFragment with no arguments and replaces whatever R.id.fragment holds.
     * commitAllowingStateLoss lets the swap go through even after state was saved, though the
     * change is then lost if the activity is restored.
     */
    private void checkDynamic() {
        dFragment = (DynamicFragment) Fragment.instantiate(this, DynamicFragment.class.getName(), null);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment, dFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same replace pattern as checkDynamic, for the collection tab.
     */
    private void checkCollection() {
        cFragment = (CollectionFragment) Fragment.instantiate(this, CollectionFragment.class.getName(), null);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment, cFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same replace pattern as checkDynamic, for the friends tab.
     */
    private void checkfriend() {
        fFragment = (FriendsFragment) Fragment.instantiate(this, FriendsFragment.class.getName(), null);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment, fFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commitAllowingStateLoss();
    }
}
