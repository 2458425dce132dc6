/*
 * Holds app-wide values as static fields: preference key names, server endpoints built by joining
 * paths onto BASE_URL, HTTP method names, timeouts, storage paths and some mutable globals. Final
 * strings are compile-time constants. Non-final fields such as SCREEN_WIDTH, CHANNEL, IMEI, the
 * token fields and activityList are process-wide state set at run time and shared by every caller.
 * Paths built from Environment are computed once, when the class first loads.
 */
package com.welberel.mole.common;

import android.app.Activity;
import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Constants {
	/**
	 * Key names for stored preferences; changing a value loses access to data saved under the old
	 * name.
	 */
	public static final String APP_FIRST_ENTER_FLAG = "first_enter_version";
	public static boolean ISEXCHANGE = false;
	public static final String ACTIVITY_FLAG = "activity_flag"; // 区分Activity跳转标识
	public static final String PREFERENSE_LAST_ACCOUNT_KEY = "last_account";
	public static final String PREFERENSE_ACCOUNT_KEY = "account";
	public static final String PREFERENSE_PASSWORD_KEY = "password";
	public static final String PREFERENSE_USER_INFO = "user_info";
	public static final String PREFERENSE_REGIUSER_INFO = "regi_user_info";
	public static final String PREFERENSE_REMEMBER_TOKEN = "remember_token";
	public static final String PREFERENSE_REMEMBER_UKEY = "remember_ukey";
	public static final String PREFERENSE_GROUPUSER_INFO = "groupuser_info";
	public static final String PREFERENSE_GROUPUSER_IDs = "groupuser_ids";
	public static final String REMEMBER_XUEXITIANDI = "remember_xuexitiandi";
	public static final String USER_NAME = "user_name";
	/**
	 * Not final and not set here, so the ints read 0 and the strings null until assigned at run
	 * time.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static String CHANNEL; // 渠道ID
	public static String IMEI; // 手机唯一标识码
	public static int ANIMATION_DISTANCE = 1000;

	/** 加载内容提示语 */
	public static String LOADING_CONTENT = "加载中，请稍候...";
	public static String LOADING_CONTENTS = "加载中，请稍候...";

	/**
	 * Starts empty; entries exist only after some code puts them.
	 */
	public static HashMap<String, String> LOADING_CONTENT_MAP = new HashMap<String, String>();
	/** 消息解析错误 */
	public static final String ERROR_MESSAGE = "数据拉取失败，请重试";
	/**
	 * Every endpoint written as BASE_URL plus a path follows this root. The few written out in
	 * full repeat the host and must be changed separately.
	 */
	public static final String BASE_URL = "http://server.example:58080/thething";
	// 登录
	public static final String LOGIN_URL = BASE_URL + "/user/login";

	// 上传注册信息
	public static final String GET_SET_INFO_URL = BASE_URL + "/user/reg/info";
	
	//注册号码验证(首次)
	public static final String GET_verifyPhoneRepeat_URL = BASE_URL + "/user/reg/sms/";

	//密码短信验证
    public static final String NEW_PASSWORD_VERIFY_URL = BASE_URL
			+ "/user/pwd/sms/";
    public static final String PUT_FINDPWD_URL = BASE_URL + "/user/pwd";

	// 获取版本信息
	public static final String GET_VERSION_URL = BASE_URL + "/sys/version";

    /**
     * Addresses ending in a slash yield a nested path when a segment is concatenated onto them.
     */
    public static final String NEW_mobile_VERIFY_URL = BASE_URL + "/user/mobile/sms/";
	public static final String NEW_PUT_mobile_URL = BASE_URL + "/user/mobile";

	public static final String NEW_UPLOAD_IMAGE_URL = "";

	// 上传文件
	
		public static final String UPLOAD_IMAGE = "http://server.example:58080/thething/common.do?method=uploadImgs";

	//注册
	public static final String URL_REGISTER ="http://server.example:58080/thething/user/reg";

    //id获取tag的路径
	public static final String URL_TAGS = BASE_URL
			+ "/user/tags";
	
	public static final String URL_post_fixed_INFO = BASE_URL + "/post/fixed"; // 固定位置的最新帖子 get
	public static final String URL_get_QIU_INFO = BASE_URL + "/post/qiu"; // 最新帖子 get
	public static final String URL_POST_my_INFO = BASE_URL + "/user/my"; // 我的发帖方面 post
	public static final String URL_GET_fenye_INFO = BASE_URL + "/post/";//分页用的 get
	/**
	 * Written out in full rather than built from BASE_URL; this field and the next hold the same
	 * address.
	 */
	public static final String URL_GET_group_INFO ="http://server.example:58080/thething/user/group";//获取群组好友
	public static final String URL_GET_grouplist_INFO ="http://server.example:58080/thething/user/group";//获取好友列表
	
	/**
	 * Same path as the two fields above; only the name differs.
	 */
	public static final String URL_POST_group_INFO =  BASE_URL+"/user/group";//创建新群组
	public static final String URL_POST_logout_INFO =  BASE_URL+"/user/logout";//登出
	public static final String URL_POST_cloud_INFO = BASE_URL + "/post/cloud/";//获取点赞列表
	public static final String URL_GET_all_INFO =  BASE_URL+"/post/all";//最新发帖
	public static final String URL_GET_friend_cloud = BASE_URL + "/user/friend/cloud";
    public static final String URL_GET_home_INFO = BASE_URL + "/user/home";
	public static final String URL_POST_friend_invite =  BASE_URL+"/user/friend/invite/";
	public static final String URL_GET_detail_INFO =  BASE_URL+"/post/detail";//帖子详情
	public static final String URL_GET_friends_INFO = BASE_URL+"/user/friends";//得到一个用户的所有好友
    /**
     * Identical to URL_GET_friends_INFO and URL_GET_user_friends.
     */
    public static final String URL_GET_gerenfriends_INFO = BASE_URL+"/user/friends";//得到一个用户的所有好友
    public static final String URL_POST_toVerify_INFO =  BASE_URL+"/user/friend/toVerify";//审核好友
	/**
	 * Same path as URL_POST_my_INFO.
	 */
	public static final String URL_GET_my_INFO = BASE_URL+"/user/my";
	public static final String URL_GET_dongtai_INFO = BASE_URL+"/user/posts";//个人动态
	public static final String URL_GET_favorite_INFO = BASE_URL+"/user/favorite";//我的收藏
	/**
	 * Identical string to URL_POST_favorite_INFO.
	 */
	public static final String URL_DELETE_favorite_INFO = BASE_URL+"/post/favorite/";//移除我的动态的收藏
	public static final String URL_POST_new_INFO =  BASE_URL+"/post/new";//新增帖子
	public static final String URL_POST_remark_INFO =  BASE_URL+"/user/friend/remark";//备注
    public static final String URL_GET_favorite_MESSAGE = BASE_URL+"/post/favorite";//收藏帖子
    public static final String URL_POST_comment_INFO = BASE_URL+"/post/comment";//评论帖子
    public static final String URL_POST_TAGS_INFO = BASE_URL+"/post/tags";//获取标签
    public static final String URL_IMGTOKEN_INFO =  BASE_URL+"/sys/imgToken";//获取imgtoken
    public static final String URL_POST_addressBook_INFO =  BASE_URL+"/user/addressBook";//添加联系人
    public static final String URL_POST_PRAISE_INFO = BASE_URL+"/post/praise/";//点赞
    public static final String URL_POST_favorite_INFO = BASE_URL+"/post/favorite/";//收藏
    //好友移除+退群+删除群组
    public static final String URL_DELETE_group_INFO = BASE_URL+"/user/group/";//移除
    public static final String URL_DELETE_friend_INFO = BASE_URL+"/user/friend/";//移除
    public static final String URL_GET_user_friends = BASE_URL+"/user/friends";

	/**
	 * Standard HTTP verbs in upper case, used as request method names.
	 */
	public static final String HTTP_DELETE = "DELETE";
	public static final String HTTP_PUT = "PUT";
	public static final String HTTP_POST = "POST";
	public static final String HTTP_GET = "GET";
	/**
	 * Timeouts in milliseconds: 10 * 1000 = 10000 ms. Connection short and middle are both 10 s,
	 * while READ_SHORT_TIMEOUT is 30 s and READ_MIDDLE_TIMEOUT is 10 s.
	 */
	public static final int CONNECTION_SHORT_TIMEOUT = 10 * 1000;
	public static final int CONNECTION_MIDDLE_TIMEOUT = 10 * 1000;
	public static final int CONNECTION_LONG_TIMEOUT = 20 * 1000;
	public static final int CONNECTION_SUPER_LONG_TIMEOUT = 25 * 1000;
	public static final int READ_SHORT_TIMEOUT = 30 * 1000;
	public static final int READ_MIDDLE_TIMEOUT = 10 * 1000;
	public static final int READ_LONG_TIMEOUT = 20 * 1000;
	public static final int READ_SUPER_LONG_TIMEOUT = 30 * 1000;
	public static final int leftCOMING = 0;// 左进左出
	public static final int rightGOING = 1;// 右进右出
	public static final String CONNECT_TIME_OUT = "连接超时，请返回重试";
	/**
	 * Evaluated once at class load from external storage; the directory is not created here.
	 */
	public static final String APK_SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yuehui/";
	public static final String APK_DATA_PATH = Environment.getDataDirectory().getAbsolutePath() + "/data/";
	public static final String imageCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yuehui/imageCache/";
	/**
	 * Non-final, unlike the paths above, so it can be reassigned at run time.
	 */
	public static String imageCachePath_data = Environment.getDataDirectory().getAbsolutePath() + "/data/";
	public static boolean isGzip = true;
    public static boolean IS_STOP_REQUEST = false;
    /**
     * Static list that keeps every activity added to it referenced until it is removed.
     */
    public static List<Activity> activityList= new ArrayList<Activity>();
	/**
	 * Start null and are filled at run time; they are separate from the remember_token and
	 * remember_ukey preference keys.
	 */
	public static String PREFERENSE__TOKEN = null;
	public static String PREFERENSE__UKEY = null;
	public static boolean DOWNLOAD_COMPLETE = false;

}
