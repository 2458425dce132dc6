/*
 * Opens a SQLite database file at schema version 1 that keeps one message table per user. Every
 * constructor overwrites the static TABLE_NAME from the stored user name, so DatabaseService and
 * any other reader use the name from the most recent DBHelper. onCreate builds that table once per
 * file, and onUpgrade drops it and builds it again.
 */
package com.welberel.mole.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welberel.mole.common.PreferencesUtils;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * 数据库名
     */
    private static final String DATABASE_NAME = "database.db";
    /**数据库版本*/
    private static final int DATABASE_VERSION = 1;
    /**表名*/
    public static String TABLE_NAME = "news_database";
    /**
     * 字段
     */
    public static final String FIELD_ACCOUNT = "account";
    public static final String FIELD_AVATAR = "avatar";
    public static final String FIELD_STATUS= "status"; // 状态 0 未读 1已读
    public static final String FIELD_TIME = "time"; // 时间
    public static final String FIELD_CONTENT= "content"; // 内容
    public static final String FIELD_TYPE = "type"; //0未点赞 1已点赞
    public static final String FIELD_UID = "uid"; // 用户id
    public static final String FIELD_PID = "pid"; // pid
    public static final String FIELD_GOOD = "good";//点赞数

    private PreferencesUtils preferencesUtils;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        preferencesUtils = new PreferencesUtils(context,"config");
        // 每个用户使用自己的表
        TABLE_NAME = "news_"+preferencesUtils.getString("user_name","news_database");
        Log.i("hanshuai","创建表，写一个创建表的sql语句" +TABLE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file is first created, so it builds the table for
        // whichever user is current at that moment. Tables for later users come from
        // DatabaseService.findtable or findtable1, which use the same columns.
        String sql = "create table  if not exists " + TABLE_NAME +  "(_id integer primary key autoincrement," + FIELD_ACCOUNT
                + " TEXT," +
                FIELD_STATUS+ " INTEGER," +
                FIELD_TIME + " LONG," +
                FIELD_CONTENT + " TEXT," +
                FIELD_TYPE + " TEXT," +
                FIELD_UID + " TEXT," +
                FIELD_PID + " TEXT," +
                FIELD_GOOD + " TEXT," +
                FIELD_AVATAR + " TEXT " +
                ");";
        db.execSQL(sql);
        this.initDatabase(db);
    }

    private void initDatabase(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the current user's table is dropped; other users' tables and their rows remain.
        String sql = " DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        this.onCreate(db);
    }

}
