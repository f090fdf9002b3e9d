package com.ralsario.jingjiren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: table user (the logged-in broker, see UserDBManager) and table
 * JINGJIREN_LOG (stats rows, see DBDao and JingjirenLog). Callers close the database after each
 * use; the screens and the stats sender's thread share the one open database, so each caller gets
 * its own reference to it and its close gives back only that reference.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "jingjiren.db";
    private static final int DB_VERSION = 1;
    private static DataBaseHelper instance;
    private final Context appContext;

    /**
     * One helper per application context.
     */
    public static synchronized DataBaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new DataBaseHelper(app);
        }
        return instance;
    }

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        appContext = context;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        db.acquireReference();
        return db;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        db.acquireReference();
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + UserDBManager.TABLE_USER + " (id TEXT, name TEXT, loginname TEXT, photo TEXT,"
                + " mobile TEXT, now TEXT, cityid INTEGER, shoptel TEXT)");
        db.execSQL("CREATE TABLE JINGJIREN_LOG (_ID INTEGER PRIMARY KEY AUTOINCREMENT, CATEID TEXT, CITY_ID TEXT,"
                + " CITY_NAME TEXT, LOG_KEY TEXT, LOG_KEY22 TEXT, LOG_TIME TEXT, ACTION_ID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
