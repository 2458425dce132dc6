/*
 * Shows the signed-in user's "My" page: an avatar, a tappable personal-info row and a six-cell
 * grid of shortcuts that each open another screen. The layout is set in onCreate before
 * initProcedure, and init looks up the views that the other methods use later. Each onResume sends
 * a GET with request code 1, and onCallBackFromThread loads the returned avatar into the circular
 * image. The back key is taken over so that the app closes only on a second press within two
 * seconds.
 */
package com.welberel.mole.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.welberel.mole.MoleApplication;
import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.infodetailResponse;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    GridView mGridView;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means no press yet,
     * so the first press always counts as a first tap.
     */
    private long exitTime = 0;
    private LinearLayout ll_personal;
    private CircularImage college_president_avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initProcedure, because init looks up views in it with
        // findViewById.
        setContentView(R.layout.activity_index);
        initProcedure();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The personal-info row is the only view handled here; other ids fall through to the
            // base class call above.
            case R.id.ll_personal:
                Intent intent = new Intent(MyActivity.this, PersonalInformationActivity.class);
                startActivity(intent);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on first creation, so an avatar changed on
        // the personal-info screen shows up when the user comes back.
        getinfo();
    }

    private void getinfo() {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        // Sends no parameters, and request code 1 sends the reply to the case 1 branch in
        // onCallBackFromThread.
        startHttpRequst("GET", "http://api.mole.example:58080/thething/user/my", parameter, true, Constants.LOADING_CONTENTS, true, 10000, 10000, 1);
    }

    @Override
    public void onCallBackFromThread(String resultJson, int resultCode) {
        super.onCallBackFromThread(resultJson, resultCode);
        switch (resultCode) {
            case 1:
                try {
                    infodetailResponse infoResponse = new infodetailResponse();
                    infoResponse.parseResponse(resultJson);
                    // On a non-200 status the server message is shown as a toast and the avatar is
                    // left as it was.
                    if (infoResponse.getStatus() == 200) {
                        // Null or empty avatar strings are skipped, so the image from the layout
                        // or an earlier load stays in place.
                        if (infoResponse.getAvatar() != null && infoResponse.getAvatar().length() > 0) {
                            loadImage(college_president_avatar,infoResponse.getAvatar());
                        }
                    } else {
                        showToast(infoResponse.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void init() {
        mGridView = (GridView) findViewById(R.id.index_gridview);
        college_president_avatar = (CircularImage) findViewById(R.id.college_president_avatar);
        ll_personal = (LinearLayout) findViewById(R.id.ll_personal);

        //生成动态数组，并且转入数据
        ArrayList<HashMap<String, Object>> item = new ArrayList<HashMap<String, Object>>();
        // Each map is one grid cell; the "img" and "text" keys must match the from-array given to
        // the SimpleAdapter below.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("img", R.drawable.dt_pic);
        map.put("text", "动态");
        item.add(map);
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.sc_pic);
        map.put("text", "收藏");
        item.add(map);
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.xpy_pic);
        map.put("text", "新的朋友");
        item.add(map);
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.xxlb_pic);
        map.put("text", "消息列表");
        item.add(map);
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.sz_pic);
        map.put("text", "设置");
        item.add(map);
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.gysh_pic);
        map.put("text", "关于识货");
        // The order of these six entries must match the case numbers in onItemClick; reordering
        // one without the other opens the wrong screen.
        item.add(map);

        //生成适配器，数组===》ImageItem  xml文件一一对应
        SimpleAdapter adapter = new SimpleAdapter(this, item,
                R.layout.index_item,
                new String[]{"img", "text"},
                new int[]{R.id.index_item_img, R.id.index_tv});

        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        // Depends on init having already assigned ll_personal; otherwise this call would throw a
        // NullPointerException.
        ll_personal.setOnClickListener(this);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is the grid index of the entries built in init, from 0 to 5; any other value
        // matches no case and does nothing.
        switch (position) {
            case 0:
                Intent intent0 = new Intent(MyActivity.this, DynamicActivity.class);
                // Each target screen is passed a string extra under the key "activity1".
                intent0.putExtra("activity1", "ScheduleActivity");//动态
                startActivity(intent0);
                break;
            case 1:
                Intent intent1 = new Intent(MyActivity.this, CollectionActivity.class);
                intent1.putExtra("activity1", "HotEventsActivity");//收藏
                startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent(MyActivity.this, NewFriendsActivity.class);
                intent2.putExtra("activity1", "ContactsActivity");//新的朋友
                startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent(MyActivity.this, MessageListActivity.class);
                intent3.putExtra("activity1", "SearchActivity");//消息列表
                startActivity(intent3);
                break;
            case 4:
                Intent intent4 = new Intent(MyActivity.this, SettingActivity.class);
                intent4.putExtra("activity1", "IdleSharedActivity");//设置
                startActivity(intent4);
                break;
            case 5:
                Intent intent5 = new Intent(MyActivity.this, AboutActivity.class);
                intent5.putExtra("activity1", "HelpListActivity");//关于
                startActivity(intent5);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back press, so the default finish never runs and exit
            // alone decides whether to leave.
            exit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 退出程序
     */
    public void exit() {
        // For example, a first press at t=10000 shows the hint and stores 10000; a second press at
        // 11500 gives a gap of 1500, which is not over 2000, so the app exits; a second press at
        // 12500 gives 2500, so the hint shows again and the timer restarts.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Hands this activity to the application-wide exit before finishing it.
            MoleApplication.getInstance().exit(MyActivity.this, true);
            finish();
        }
    }
}
