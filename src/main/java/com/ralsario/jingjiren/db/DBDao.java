/*
 * Reads and writes app log records in the JINGJIREN_LOG table and can empty any named table,
 * obtaining a database from DataBaseHelper on each call and closing it afterwards. getInstance
 * must run first, because it stores the Context that every method later passes to DataBaseHelper.
 * insertLogs writes the columns that queryLog later reads back into LogBean objects.
 */
package com.ralsario.jingjiren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsario.jingjiren.beans.LogBean;

import java.util.ArrayList;
import java.util.List;

public class DBDao {
    private static Context mContext;
    private static DBDao instance;

    /**
     * A lazy singleton with no synchronisation: the instance is created once, but each call
     * replaces the shared static Context, so the latest caller's Context is the one used.
     */
    public static DBDao getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new DBDao();
        }
        return instance;
    }

    /**
     * Deletes every row of the named table, since the where clause is null. Because ret starts at
     * -1, the result is true when rows were removed or when delete threw and was swallowed, and
     * false only when the table was already empty.
     */
    public boolean clearTabel(String tableName) {
        DataBaseHelper helper = DataBaseHelper.getInstance(mContext);
        SQLiteDatabase database = helper.getWritableDatabase();
        int ret = -1;
        try {
            ret = database.delete(tableName, null, null);
        } catch (Exception e) {
        } finally {
            database.close();
        }
        return ret != 0;
    }

    /**
     * 从日志表中获取日志信息
     */
    public synchronized List<LogBean> queryLog() {
        // Returns an empty list when the table has no rows. If an exception occurs mid-read, the
        // rows already collected are still returned.
        List<LogBean> beanList = new ArrayList<>();
        LogBean log = null;
        try {
            DataBaseHelper helper = DataBaseHelper.getInstance(mContext);
            SQLiteDatabase db = helper.getWritableDatabase();
            String sql_query = "select * from JINGJIREN_LOG";
            Cursor cursor = db.rawQuery(sql_query, null);
            while (cursor.moveToNext()) {
                log = new LogBean();
                log.set_id(cursor.getLong(cursor
                        .getColumnIndex("_ID")));
                log.setCateId(cursor.getString(cursor
                        .getColumnIndex("CATEID")));
                log.setCityId(cursor.getString(cursor
                        .getColumnIndex("CITY_ID")));
                log.setCityName(cursor.getString(cursor
                        .getColumnIndex("CITY_NAME")));
                log.setLogKey(cursor.getString(cursor
                        .getColumnIndex("LOG_KEY")));
                log.setLogKey22(cursor.getString(cursor
                        .getColumnIndex("LOG_KEY22")));
                log.setLogTime(cursor.getString(cursor
                        .getColumnIndex("LOG_TIME")));
                log.setActionId(cursor.getString(cursor
                        .getColumnIndex("ACTION_ID")));
                beanList.add(log);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beanList;
    }

    /**
     * 将日志信息插入数据库中
     */
    public void insertLogs(LogBean logs) {
        // Errors are only printed, so the caller cannot tell whether the insert succeeded.
        try {
            ContentValues values = new ContentValues();
            values.put("CITY_ID", logs.getCityId());
            values.put("CATEID", logs.getCateId());
            values.put("CITY_NAME", logs.getCityName());
            values.put("LOG_KEY", logs.getLogKey());
            values.put("LOG_KEY22", logs.getLogKey22());
            values.put("LOG_TIME", logs.getLogTime());
            values.put("ACTION_ID", logs.getActionId());
            DataBaseHelper helper = DataBaseHelper.getInstance(mContext);
            SQLiteDatabase db = helper.getWritableDatabase();
            db.insert("JINGJIREN_LOG", null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
