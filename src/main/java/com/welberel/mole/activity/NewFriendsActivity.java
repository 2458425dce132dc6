/*
 * Builds an invite screen from the phone's address book: it reads local contacts, sends their
 * names and normalized 11-digit numbers to the server, and lists the server's reply sorted by the
 * pinyin of each nickname. onResume starts the cycle with request code 1; the callback assigns
 * sort letters, sorts the list and builds a SortAdapter whose invite button sends a request with
 * code 2. A code 2 reply shows the server message and repeats the whole contact upload. The
 * results list is shared by the callback, the search filter and the letter sidebar, and the last
 * two do nothing until the first reply has created the adapter.
 */
package com.welberel.mole.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.bean.friendlistInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.friendslistResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.FormatCheckUtil;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.sortlistview.CharacterParser;
import com.welberel.mole.widget.sortlistview.ClearEditText;
import com.welberel.mole.widget.sortlistview.PinyinComparator;
import com.welberel.mole.widget.sortlistview.SideBar;
import com.welberel.mole.widget.sortlistview.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

public class NewFriendsActivity extends BaseActivity {
    /**
     * Holds the latest server list; it is replaced whole on each code 1 reply, and the search
     * filter reads from it.
     */
    private List<friendlistInfo> results = new ArrayList<friendlistInfo>();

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
    //设置字母导航条相对应得Dialog提示控件
    private TextView dialog;
    //适配器
    private SortAdapter adapter;
    //设置字母导航条
    private SideBar sideBar;
    //listView
    private ListView sortListView;

    //该类提供一系列方法用于将汉字转换为拼音
    private CharacterParser characterParser;
    //自定义拼音比较器
    private PinyinComparator pinyinComparator;
    //返回按钮
    private ImageView mLeftBtn;
    //顶部提示
    private TextView mTopTitle;
    //文字提示
    private ClearEditText mClearEditText;
    //返回图片
    private ImageView title_bar_back;
/**
 * The same list object is passed to every SortAdapter built in the callback and is also exposed
 * through getIntlist and getremove.
 */
public List intlist=new ArrayList();
    public List getIntlist(){
        return intlist;
    }
    /**
     * Removes by index each entry that equals the boxed value of i; contains guards the loop, so
     * nothing happens when i is absent.
     */
    public void getremove(int i){
        if(intlist.contains(i)){
            for (int j = 0; j <intlist.size() ; j++) {
                if(intlist.get(j).equals(i)){
                    intlist.remove(j);
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
       // Re-reads the whole address book on every resume and sends it again, so contacts edited
       // while away are included.
       getfriend (getContactInfos());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaoqing_friends);
        mTopTitle = (TextView) findViewById(R.id.title_text);
        mTopTitle.setText("通讯录");
        mLeftBtn = (ImageView) findViewById(R.id.title_bar_back);
        // The back image is wired here and again in initViews; either way onClick finishes the
        // activity.
        mLeftBtn.setOnClickListener(this);
        initViews();
    }

    @SuppressWarnings("unchecked")
    private void initViews() {

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById( R.id.sidrbar);
        dialog = (TextView) findViewById( R.id.dialog);
        title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
        sideBar.setTextView(dialog);         //设置右侧触摸监听
        mLeftBtn.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no entry starts with that letter, so the current scroll
                // position is kept.
                if(position != -1){
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_ListView);


        //根据输入框输入值的改变来过滤搜索
        mClearEditText = (ClearEditText) findViewById(R.id.search_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    public   void getdianzhan(String id){
        //网络post
        List<RequestParameter> parameter2 = new ArrayList<RequestParameter>();
        parameter2.add(new RequestParameter("parameter", id));
        // Request code 3 has no branch in onCallBackFromThread, so its reply is handled only by
        // the base class call there.
        startHttpRequst("POST", "http://api.mole.example:58080/thething/post/praise/", parameter2, false, Constants.LOADING_CONTENTS, false, 10000, 10000, 3);
    }

    /**
     * 为ListView填充数据
     */
    @SuppressWarnings("unchecked")
    private List<friendlistInfo> filledData(List<friendlistInfo> results){
        if (results != null) {
            for(int i=0; i<results.size();i++){
                //汉字转换成拼音
                String pinyin = characterParser.getSpelling(results.get(i).getNickname());
                // Empty spelling falls back to "#"; otherwise the first character is uppercased,
                // for example a spelling starting with "zhang" gives "Z".
                String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

                // 通配符判断字母
                if(sortString.matches("[A-Z]")){
                    results.get(i).setSortLetters(sortString.toUpperCase());
                }else{
                    results.get(i).setSortLetters("#");
                }
            }
            return results;
        }
        // A null list is passed back unchanged, so callers must still check for null.
        return  results;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr){
        List<friendlistInfo> filterDateList = new ArrayList<friendlistInfo>();

        // An empty filter reuses the results list itself, not a copy, so the sort below also
        // orders what is shown.
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = results;
        }else{
            filterDateList.clear();
            for(friendlistInfo sortModel : results){
                String name = sortModel.getNickname();
                // A contact matches if the nickname contains the text anywhere, or if its pinyin
                // spelling starts with it; matching is case-sensitive.
                if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSpelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(results, pinyinComparator);
        // Typing before the first reply only builds a list that is thrown away, because there is
        // no adapter to update.
        if (adapter != null) adapter.updateListView(filterDateList);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                //返回 联系人
                finish();
                break;

        }

    }
    public  void getfriend(String mobiles){
        //网络post
        List<RequestParameter> parameter2 = new ArrayList<RequestParameter>();
        parameter2.add(new RequestParameter("mobiles", mobiles ));
        // Sends the JSON array text from getContactInfos under "mobiles"; code 1 sends the reply
        // to the list-building branch.
        startHttpRequst("POST", "http://api.mole.example:58080/thething/user/addressBook", parameter2, true, Constants.LOADING_CONTENTS, false, 10000, 10000, 1);
    }
    @Override
    public void onCallBackFromThread(String resultJson, int resultCode) {
        super.onCallBackFromThread(resultJson, resultCode);
        switch (resultCode) {
            case 1:
                try {
                    friendslistResponse friendListResponse = new friendslistResponse();
                    friendListResponse.parseResponse(resultJson);
                    if (friendListResponse.getStatus() == 200) {
                        // The response list replaces results whole; if it is null, the adapter and
                        // list view keep their previous contents.
                        results = friendListResponse.getResults();
                        if (results != null) {
                            results = filledData(results);
                            //通过a-z排序
                            Collections.sort(results, pinyinComparator);
                            LogUtil.i("devlog", "onCallBackFromThread1111" + results.size());
                            // A new adapter is built on every reply, so the letter positions and
                            // the invite listener always match the latest list.
                            adapter = new SortAdapter(this, results,intlist,imageTagFactory, imageManager);

                            adapter.setOnInviteListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each invite button is expected to carry its row's
                                    // friendlistInfo as its tag; the number is read from that row,
                                    // not from the position.
                                    friendlistInfo info = (friendlistInfo) v.getTag();
                                    String mobile = info.getMobile();

                                    // 收到参数调接口
                                    List<RequestParameter> parameter1 = new ArrayList<RequestParameter>();
                                    parameter1.add(new RequestParameter("invite_mobile", mobile));
                                    // The mobile number is sent both in the path and as the
                                    // "invite_mobile" parameter; code 2 sends the reply to the
                                    // branch below.
                                    startHttpRequst("POST", "http://api.mole.example:58080/thething/user/friend/invite/" + mobile, parameter1, true, Constants.LOADING_CONTENTS, false, 10000, 10000, 2);
                                }
                            },false);

                            sortListView.setAdapter(adapter);
                        }
                    } else {
                        showToast(friendListResponse.getMessage());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                try {
                    EmptyResponse emptyResponse = new EmptyResponse();
                    emptyResponse.parseResponse(resultJson);
                    showToast(emptyResponse.getMessage());
                    // After any invite reply, success or not, the contacts are read and uploaded
                    // again, so the list reflects the server's latest state.
                    getfriend (getContactInfos());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    // 获取联系人
    public String getContactInfos() {
        final String[] PHONES_PROJECTION = new String[] {
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME };

        final int PHONES_CONTACT_ID_INDEX = 0;
        final int PHONES_DISPLAY_NAME_INDEX = 1;

        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME, };
        // 获取手机联系人
        ContentResolver resolver = context.getContentResolver();

        // Returns one row per contact with only the id and display name; numbers come from a
        // second query per contact below.
        Cursor phoneCursor = resolver.query(
                ContactsContract.Contacts.CONTENT_URI, projection,
                null, null, null);

        final int contactIdIndex = phoneCursor.getColumnIndexOrThrow(PHONES_PROJECTION[PHONES_CONTACT_ID_INDEX]);
        final int displayNameIndex = phoneCursor.getColumnIndexOrThrow(PHONES_PROJECTION[PHONES_DISPLAY_NAME_INDEX]);

        JSONArray array = new JSONArray();
        int num=0;
        while (phoneCursor.moveToNext()) {
            String contactId = phoneCursor.getString(contactIdIndex); // 获得联系人ID
            String displayName = phoneCursor.getString(displayNameIndex); // 获得联系人姓名

            LogUtil.i("devlog", "===NewFriendsActivity==" + displayName);

            // 获取他们的电话到手机的通讯录中获取联系人的电话号码
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                            + contactId, null, null);
            while (phones.moveToNext()) {
                int phoneIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String mobile = phones.getString(phoneIndex);  // 获得联系人手机号
                if(mobile !=null ){
                    LogUtil.i("devlog", "===NewFriendsActivity==" + displayName+mobile);
                    // Strips hyphens, spaces, plus signs, parentheses and "#"; for example "+86
                    // (123) 4567-8901" becomes "8612345678901".
                    mobile=mobile.replaceAll("[- +()#]", "");
                    // 超过11位时取后11位并校验手机号格式
                    if(mobile.length() != 11){
                        if(mobile.length() < 11){
                            continue;
                        }
                        // Longer numbers keep their last 11 characters, so the 13-character
                        // example above becomes "12345678901", which drops a leading country code.
                        mobile = mobile.substring( mobile.length() -11,mobile.length());
                        // After the stripping above, "/" is the only one of these characters that
                        // can still be present, and the result must also pass
                        // FormatCheckUtil.isMobileNumber.
                        if ( mobile.contains("-") || mobile.contains(" ")
                                || mobile.contains("+") || mobile.contains("#")
                                || mobile.contains("/") || mobile.contains(")")
                                || !FormatCheckUtil.isMobileNumber(mobile)) {
                            continue;
                        }
                    }

                    LogUtil.i("devlog", "===NewFriendsActivity==" + "replaceAll"+displayName+mobile);
                    JSONObject contact = new JSONObject();
                    try {
                        contact.put("name",displayName);
                        contact.put("mobile",mobile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // num counts the same entries that are added to array, so the two numbers
                    // logged below should match.
                    num++;
                    array.put(contact);   // 手机号
                }
            }
            // Each per-contact cursor is closed inside the outer loop, so no more than one phone
            // cursor is open at a time.
            if (phones != null) {
                phones.close();
            }

        }

        if (phoneCursor != null) {
            phoneCursor.close();
        }
        LogUtil.i("devlog", "===联系人== array.put(stoneObject);" + array.length() + "     " + num);

        // Returns a JSON array of objects with "name" and "mobile" fields; if no number passes, it
        // is an empty array.
        return array.toString();
    }
}
