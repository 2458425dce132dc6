/*
 * Shows the user's friend list, fetched from the server on every onResume with request code 1.
 * Each friend gets a sort letter from the first character of its nickname: an ASCII letter is used
 * directly, a Chinese character is turned into its pinyin initial, and anything else becomes "#".
 * The list is then sorted and bound to a SortAdapter, and that same sorted list answers row
 * clicks. The adapter's invite button sends request code 2, and its reply shows a toast and
 * reloads the list. onCallBackFromThread routes each reply by the code given to startHttpRequst.
 */
package com.welberel.mole.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.friendlistInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.friendslistResponse;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.sortlistview.CharacterParser;
import com.welberel.mole.widget.sortlistview.ClearEditText;
import com.welberel.mole.widget.sortlistview.PinyinComparator;
import com.welberel.mole.widget.sortlistview.SideBar;
import com.welberel.mole.widget.sortlistview.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.simple.parser.ParseException;

/**
 * 好友列表
 */
public class FriendsActivity extends BaseActivity {
    private TextView mTopTitle;
    private ImageView mLeftBtn;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    private TextView yes_btn;
    private TextView no_btn;
    private TextView title_bar_back;
    private TextView bg_gon;
    private LinearLayout newfriends_ll;
    private LinearLayout yunfriends_ll;
    private LinearLayout qunzhu_ll;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Sorted friend list handed to the adapter; row clicks index into it by position, so it must
     * stay the exact list the adapter shows. It is null until the first status-200 reply.
     */
    private List<friendlistInfo> results;
    /**
     * Raw list of row positions shared with SortAdapter by reference; getremove edits it in place,
     * so the adapter sees the change.
     */
    public List intlist = new ArrayList();

    public List getIntlist() {
        return intlist;
    }

    /**
     * Removes entries equal to position. The int is boxed to Integer for contains and equals, so
     * entries match by value; when the position is absent, the contains check skips the loop.
     */
    public void getremove(int position) {
        if (intlist.contains(position)) {
            for (int i = 0; i < intlist.size(); i++) {
                if (intlist.get(i).equals(position)) {
                    intlist.remove(i);
                }
            }
        }
    }

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private String activeId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        activeId = getIntent().getStringExtra("activeId");
        mTopTitle = (TextView)findViewById(R.id.title_text);
        mTopTitle.setText("朋友");
        mLeftBtn = (ImageView) findViewById(R.id.title_bar_back);
        newfriends_ll = (LinearLayout)findViewById(R.id.newfriends_ll);//新的朋友
        yunfriends_ll = (LinearLayout)findViewById(R.id.yunfriends_ll);//云朋友
        qunzhu_ll = (LinearLayout)findViewById(R.id.qunzhu_ll);//群组
        mLeftBtn.setOnClickListener(this);  
        newfriends_ll.setOnClickListener(this);
        qunzhu_ll.setOnClickListener(this);
        yunfriends_ll.setOnClickListener(this);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        // Opens the tapped friend's home page, passing the friend's id as the "postId" extra.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards taps made before the first list has loaded.
                if (results != null) {
                    friendlistInfo mfriendlistInfo = results.get(position);
                    //查看好友个人主页
                        Intent mIntent = new Intent(FriendsActivity.this, PersonalHomeGageActivity.class);
                        mIntent.putExtra("postId", mfriendlistInfo.getId());
                        FriendsActivity.this.startActivity(mIntent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume so changes made in the sub-screens show up on return; the
        // reply arrives as code 1 and goes to initFriendList.
        getfriendList();
    }

    private void initViews() {
        mTopTitle = (TextView)findViewById(R.id.title_text);
        mTopTitle.setText("邀请好友");
        mLeftBtn = (ImageView) findViewById(R.id.title_bar_back);
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        yes_btn = (TextView) findViewById(R.id.yes_btn);
        no_btn = (TextView) findViewById(R.id.no_btn);
        title_bar_back = (TextView) findViewById(R.id.title_bar_back);
        bg_gon = (TextView) findViewById(R.id.bg_gon);
        sideBar.setTextView(dialog);
        mLeftBtn.setOnClickListener(this);
        yes_btn.setOnClickListener(this);
        no_btn.setOnClickListener(this);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        mClearEditText = (ClearEditText) findViewById(R.id.search_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 为ListView填充数据
     * @param results
     * @return
     */
    private List<friendlistInfo> filledData(List<friendlistInfo> results) {
        // Sets each friend's sort letter in place and returns the same list; a null list passes
        // through. Examples: "Tom" gives "T"; "张三" gives pinyin "zhang" and so "Z"; "1abc" gets no
        // pinyin, so " " comes back, fails the [A-Z] test and becomes "#". A null or empty
        // nickname goes straight to "#".
        if (results != null) {
            for (int i = 0; i < results.size(); i++) {
                String name = results.get(i).getNickname();
                if (name == null || name.length() == 0) {
                    results.get(i).setSortLetters("#");
                    continue;
                }
                String nameShort = name.substring(0, 1);
                // Checks whether the one-character prefix is an ASCII letter; lower case is
                // upper-cased so that "tom" and "Tom" share "T".
                if ("QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm".contains(nameShort)) {
                    results.get(i).setSortLetters(nameShort.toUpperCase());
                } else {
                    String pinyin = getCharacterPinYin(name.charAt(0));
                    // Safe because getCharacterPinYin never returns an empty string; its fallback
                    // is a single space.
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        results.get(i).setSortLetters(sortString);
                    } else {
                        results.get(i).setSortLetters("#");
                    }
                }
            }
            return results;
        }
        return results;
    }
    /**
     * Built once on first use and reused; the tone-less setting yields "zhang" rather than
     * "zhang1", so the first character is always a letter.
     */
    HanyuPinyinOutputFormat mFormat;

    /**
     * 获取汉字的拼音
     */
    public String getCharacterPinYin(char ch) {
        String[] pinyin = null;
        if (mFormat == null) {
            mFormat = new HanyuPinyinOutputFormat();
            mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        }

        try {
            pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, mFormat);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        if (pinyin == null) return " ";

        return pinyin[0];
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

    /**
     * Back button, plus the three header rows that open the new-friends, cloud-friends and group
     * screens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back://返回
                finish();
                break;
            case R.id.newfriends_ll://新的朋友
                launchActivity(NewFriendsActivity.class);
                break;
            case R.id.yunfriends_ll://云朋友
                launchActivity(YunFriendsActivity.class);
                break;
            case R.id.qunzhu_ll://群组
                launchActivity(FriendsgroupingActivity.class);
                break;
        }

    }

    /**
     * Parses the code-1 reply; only status 200 replaces results. Each load builds a fresh adapter
     * over the sorted list, so the rows and results stay in step. A parse failure leaves the
     * previous list on screen.
     */
    private void initFriendList(String resultJson) {
        friendslistResponse response = new friendslistResponse();
        try {
            response.parseResponse(resultJson);
            if (response.getStatus() == 200) {

                results = response.getResults();
                if (results != null) {
                    results = filledData(results);
                    // Sorted only after filledData, so every entry already has its letter; the
                    // adapter then receives this same sorted list.
                    Collections.sort(results, new PinyinComparator());
                    adapter = new SortAdapter(this, results, intlist, imageTagFactory, imageManager);
                    adapter.setOnInviteListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The invite button's tag must hold its friendlistInfo; the mobile
                            // number goes both into the URL path and into the "invite_mobile"
                            // parameter.
                            friendlistInfo mfriendlistInfo = (friendlistInfo) v.getTag();
                            String mobile = mfriendlistInfo.getMobile();
                            List<RequestParameter> parameter = new ArrayList<RequestParameter>();
                            parameter.add(new RequestParameter("invite_mobile", mobile));
                            // Request code 2 sends the reply to the invite branch of
                            // onCallBackFromThread.
                            startHttpRequst("POST", "http://api.app-server.example:58080/thething/user/friend/invite/" + mobile, parameter, true, Constants.LOADING_CONTENTS, false, 10000, 10000, 2);
                        }
                    }, true);
                    sortListView.setAdapter(adapter);

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the code passed to startHttpRequst: 1 fills the list, and 2 shows the invite
     * result and refetches so the list reflects it. The outer catch keeps any failure inside a
     * handler from escaping this callback.
     */
    @Override
    public void onCallBackFromThread(String resultJson, int resultCode) {
        Log.d("resultJson", resultJson);
        super.onCallBackFromThread(resultJson, resultCode);
        try {
            switch (resultCode) {
                case 1:
                    initFriendList(resultJson);
                    break;
                case 2:
                    try {
                        EmptyResponse emptyResponse = new EmptyResponse();
                        emptyResponse.parseResponse(resultJson);
                        showToast(emptyResponse.getMessage());
                        getfriendList();
                    } catch (ParseException e) {
                        e.printStackTrace();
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
     * GET with no parameters; code 1 routes the reply to initFriendList.
     */
    private void getfriendList() {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        startHttpRequst("GET", "http://api.app-server.example:58080/thething/user/friends", parameter, true, Constants.LOADING_CONTENTS, false, 10000, 10000, 1);
    }

}
