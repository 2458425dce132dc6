/*
 * Reads and writes the current user's message table through DBHelper: inserts, deletes, an unread
 * check, paged reads, and updates to like state and read status. Each method gets its handle from
 * dbHelper.getWritableDatabase and uses DBHelper.TABLE_NAME as it is at call time. getItem and
 * markAsRead close the handle they used, so the next call opens it again. findtable and findtable1
 * create the table when it is missing, because DBHelper.onCreate runs only once per database file.
 */
package com.welberel.mole.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DatabaseService {
    private SQLiteDatabase db;
    public DBHelper dbHelper;
    private Context mContext;

    public DatabaseService(Context context) {
        this.mContext = context;
        dbHelper = new DBHelper(mContext);
    }
    /**
     * 插入数据
     * @param cv
     */
    public void insert(ContentValues cv) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The row id returned by insert, or -1 on failure, is discarded. Columns that cv does not
        // set stay null.
        db.insert(DBHelper.TABLE_NAME, null, cv);
    }
    /**
     * 销毁数据
     */
    public void delete(String avatar) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every row that has this avatar value, not just the first one.
        String sql = "delete from " + DBHelper.TABLE_NAME + " where avatar = ?";

        Object[] bindArgs = { avatar };
        db.execSQL(sql, bindArgs);
    }
    public void deleteall() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from " + DBHelper.TABLE_NAME + " where account = ?";

        // The table name itself is bound as the account value, so only rows whose account equals a
        // string such as "news_u1" are removed.
        Object[] bindArgs = { DBHelper.TABLE_NAME };
        db.execSQL(sql, bindArgs);
    }

    /**
     * 是否没有未读数据
     *
     * @return
     */
    public Boolean findtype() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Counts rows with status 0, which DBHelper marks as unread, and returns true only when
        // the count is 0. For example, three unread rows give false.
        String sql = "select count(*) from " + DBHelper.TABLE_NAME+ " where status = ? ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(0)});
        c.moveToFirst();
        long length = c.getLong(0);

        Log.i("hanshuai","有多少条唯独"+length);
        c.close();
        return  length ==0 ? true:false;
    }


    public void findtable(){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A count of 0 from sqlite_master means the current user's table is missing, so it is
        // created below with the same columns as DBHelper.onCreate.
        String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"+DBHelper.TABLE_NAME+"';";
        Cursor cursor = db.rawQuery(sql,null);
        if(cursor != null && cursor.moveToNext()){
            int count =cursor.getInt(0);//如果count ==0 说明不存在该表

            if(count>0){

                Log.i("hanshuai","是否有这张彪  true" + DBHelper.TABLE_NAME);


            }
            else{
                Log.i("hanshuai","是否有这张彪  false"+ DBHelper.TABLE_NAME);
                String newsql = "create table  if not exists " + DBHelper.TABLE_NAME +  "(_id integer primary key autoincrement," + DBHelper.FIELD_ACCOUNT
                        + " TEXT," +
                        DBHelper.FIELD_STATUS+ " INTEGER," +
                        DBHelper.FIELD_TIME + " LONG," +
                        DBHelper.FIELD_CONTENT + " TEXT," +
                        DBHelper.FIELD_TYPE + " TEXT," +
                        DBHelper.FIELD_UID + " TEXT," +
                        DBHelper.FIELD_PID + " TEXT," +
                        DBHelper.FIELD_GOOD + " TEXT," +
                        DBHelper.FIELD_AVATAR + " TEXT " +
                        ");";
                 db.execSQL(newsql);
               //创建表
            }
        }
    }
    public void findtable1(){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql="select name from sqlite_master where type='table';";
        // flag turns true for each table name read, and turns back to false with a break when the
        // current name is found. The table is therefore created only when at least one table row
        // was read and none matched. If the query returns no rows, flag stays false.
        Boolean flag = false;
        //存储所有数据表的名称
        Cursor cursor = db.rawQuery(sql,null);
        if(cursor != null){
            //遍历所有数据表的名称
            while(cursor.moveToNext()){
                flag = true;
                String name =cursor.getString(0);
                if(name.equals(DBHelper.TABLE_NAME)){
                    //该数据表已存在
                    flag = false;
                    Log.i("hanshuai","是否有这张彪  true11111" + DBHelper.TABLE_NAME+flag);
                    break;
                }
            }
        }
        if(flag){
            Log.i("hanshuai","是否有这张彪  false1111111"+ DBHelper.TABLE_NAME+flag);
            String newsql = "create table  if not exists " + DBHelper.TABLE_NAME +  "(_id integer primary key autoincrement," + DBHelper.FIELD_ACCOUNT
                    + " TEXT," +
                    DBHelper.FIELD_STATUS+ " INTEGER," +
                    DBHelper.FIELD_TIME + " LONG," +
                    DBHelper.FIELD_CONTENT + " TEXT," +
                    DBHelper.FIELD_TYPE + " TEXT," +
                    DBHelper.FIELD_UID + " TEXT," +
                    DBHelper.FIELD_PID + " TEXT," +
                    DBHelper.FIELD_GOOD + " TEXT," +
                    DBHelper.FIELD_AVATAR + " TEXT " +
                    ");";
            db.execSQL(newsql);

        }
    }

    /**
     * 修改点赞
     * @param id
     * @param type
     */
    public void upDate(int id, String type, String good) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The row is matched on the _id primary key, so at most one row changes and an unknown id
        // changes nothing. Only type and good are written.
        cv.put(DBHelper.FIELD_TYPE, type);
        cv.put(DBHelper.FIELD_GOOD, good);
        //修改条件
        String[] whereArgs = { String.valueOf(id) };
        //修改添加

        db.update(DBHelper.TABLE_NAME, cv, "_id=?", whereArgs);


    }
    /**
     * 按avatar查找内容
     */
    public String getItem(String avatar) {
        String value = null;
        if (avatar != null) {

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Returns the content of the first row whose avatar matches. Returns null for a null
            // avatar or no match. The database is closed afterwards.
            Cursor cursor = db.query(DBHelper.TABLE_NAME, null, "avatar = ?", new String[] { avatar }, null, null, null);
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the table has no
                // content column.
                value = cursor.getString(cursor.getColumnIndexOrThrow("content"));
            }

            cursor.close();
            db.close();
        }
        return value;
    }
    /**
     * 更新
     */
    public void markAsRead(String avatar, int status) {
        if (avatar != null) {
            // getItem closes the database, so a fresh handle is fetched below. A matching row
            // whose content is null is found by counting the rows, so it is updated too.
            String oldValue = getItem(avatar);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // avatar is also put into the values so that an inserted row carries it; an update
            // rewrites it with the same value. An inserted row holds only avatar and status, so
            // its other columns are null.
            values.put(DBHelper.FIELD_AVATAR, avatar);
            values.put(DBHelper.FIELD_STATUS, status);
            if (oldValue != null || DatabaseUtils.queryNumEntries(db, DBHelper.TABLE_NAME, DBHelper.FIELD_AVATAR + "=?", new String[] { avatar }) > 0) {
                // Sets the status on every row with this avatar.
                db.update(DBHelper.TABLE_NAME, values, DBHelper.FIELD_AVATAR + "=?", new String[] { avatar });
            }else {
                db.insert(DBHelper.TABLE_NAME, null, values);
            }
            db.close();
        }
    }
    /**
     * 获取数据总行数
     *
     * @return
     */
    public long getCount() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "select count(*) from " + DBHelper.TABLE_NAME;
        Cursor c = db.rawQuery(sql, null);
        // count(*) always returns one row, so moveToFirst succeeds even on an empty table and the
        // result is 0.
        c.moveToFirst();
        long length = c.getLong(0);
        c.close();
        return length;
    }
    /**
     * 分页获取数据
     *
     * @param firstResult
     * @param maxResult
     * @return
     */
    public Cursor getAllItems(int firstResult, int maxResult) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLite reads "limit ?,?" as offset then count. For example, (20, 10) skips the 20 newest
        // rows by time and returns the next 10. The returned cursor stays open, and the caller
        // must close it.
        String sql = "select * from " + DBHelper.TABLE_NAME + " order by time DESC" + " limit ?,?";
        return db.rawQuery(sql,new String[]{ String.valueOf(firstResult), String.valueOf(maxResult) });
    }
}
