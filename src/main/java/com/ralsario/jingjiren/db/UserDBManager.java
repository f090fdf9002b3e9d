/*
 * Stores and reads a user record in the user table through a singleton that fetches a database
 * from DataBaseHelper inside each method and closes it before returning. The dataBaseHelper and
 * database fields are overwritten on every call, so they only hold the handle of the most recent
 * operation.
 */
package com.ralsario.jingjiren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsario.jingjiren.beans.UserBean;

public class UserDBManager {

    private static Context mContext;
    private static UserDBManager instance;

    public static final String TABLE_USER = "user";

    private DataBaseHelper dataBaseHelper;
    private SQLiteDatabase database;

    /**
     * Follows the same pattern as DBDao.getInstance: the object is created once, and each call
     * replaces the static Context used by later operations.
     */
    public static UserDBManager getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new UserDBManager();
        }

        return instance;
    }

    /**
     * 查询用户信息
     */
    public UserBean query() {
        // With no rows the loop never runs and null is returned. With several rows, each one
        // overwrites userBean, so the last row read wins. No exception is caught here, unlike in
        // DBDao.
        UserBean userBean = null;
        dataBaseHelper = DataBaseHelper.getInstance(mContext);
        database = dataBaseHelper.getReadableDatabase();

        String sql_query = "select * from " + TABLE_USER;
        Cursor cursor = database.rawQuery(sql_query, null);
        while (cursor.moveToNext()) {
            userBean = new UserBean();
            userBean.setId(cursor.getString(cursor.getColumnIndex("id")));
            userBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            userBean.setLoginname(cursor.getString(cursor
                    .getColumnIndex("loginname")));
            userBean.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
            userBean.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            userBean.setNow(cursor.getString(cursor.getColumnIndex("now")));
            userBean.setCityid(cursor.getInt(cursor.getColumnIndex("cityid")));
            userBean.setShoptel(cursor.getString(cursor
                    .getColumnIndex("shoptel")));
        }
        cursor.close();
        database.close();
        return userBean;
    }

    /**
     * 插入用户信息
     */
    public long insert(UserBean userBean) {
        // The long result follows SQLiteDatabase.insert: it is the new row ID, or -1 when the
        // insert fails.
        dataBaseHelper = DataBaseHelper.getInstance(mContext);
        database = dataBaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", userBean.getId());
        values.put("name", userBean.getName());
        values.put("loginname", userBean.getLoginname());
        values.put("photo", userBean.getPhoto());
        values.put("mobile", userBean.getMobile());
        values.put("now", userBean.getNow());
        values.put("cityid", userBean.getCityid());
        values.put("shoptel", userBean.getShoptel());

        long result = database.insert(TABLE_USER, null, values);
        database.close();
        return result;
    }

    /**
     * 删除指定id的用户记录
     *
     * @param userId 用户id
     */
    public int delete(long userId) {
        // userId is turned into text for the id=? argument, so 42 becomes "42". The returned count
        // is the number of rows removed, or 0 when none matched.
        dataBaseHelper = DataBaseHelper.getInstance(mContext);
        database = dataBaseHelper.getWritableDatabase();

        int result = database.delete(TABLE_USER, "id=?",
                new String[]{Long.toString(userId)});
        database.close();
        return result;
    }

}
