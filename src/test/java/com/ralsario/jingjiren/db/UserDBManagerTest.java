/*
 * Robolectric tests of the user table behind UserDBManager. One writes a user parsed from login
 * JSON, reads it back through a second getInstance call, and deletes it by id. The other holds a
 * database handle from the shared DataBaseHelper while DBDao reads and clears the log table, then
 * checks that the handle and a later user query still work.
 */
package com.ralsario.jingjiren.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ralsario.jingjiren.beans.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserDBManagerTest {

    @Test
    public void userRowIsKeptReadBackAndDeleted() {
        UserDBManager db = UserDBManager.getInstance(RuntimeEnvironment.getApplication());
        // query gives null when no user row is stored, so the table must start empty here.
        assertNull(db.query());
        // the login answer's data, as LoginActivity keeps it
        UserBean user = new Gson().fromJson("{\"id\":\"1001\",\"name\":\"王丽\",\"loginname\":\"wangli\","
                + "\"photo\":\"http://service.example/static/avatar/1001.png\",\"mobile\":\"13800000001\","
                + "\"now\":\"2024-05-06 10:00\",\"cityid\":1,\"shoptel\":\"010-88886666\"}", UserBean.class);
        assertTrue(db.insert(user) > 0);

        UserBean read = UserDBManager.getInstance(RuntimeEnvironment.getApplication()).query();
        // Comparing the Gson JSON of both beans checks each serialized field for a lossless round
        // trip, without relying on UserBean's equals.
        assertEquals(new Gson().toJson(user), new Gson().toJson(read));

        // delete takes the id as a number and returns the rows removed: 1002 matches nothing and
        // gives 0, while 1001 matches the stored string id "1001" and gives 1.
        assertEquals(0, db.delete(1002));
        assertEquals(1, db.delete(1001));
        assertNull(db.query());
    }

    @Test
    public void theStatsSendersCloseLeavesTheDatabaseOpenForAScreenReadingTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        // a screen's resume, inside UserDBManager.query, holds the database while the stats sender
        // reads and clears the log table on its thread, closing the database after each
        SQLiteDatabase screen = DataBaseHelper.getInstance(app).getReadableDatabase();
        DBDao.getInstance(app).queryLog();
        DBDao.getInstance(app).clearTabel("JINGJIREN_LOG");
        // This query must run before screen.close(): on a database already closed by the DBDao
        // calls above, rawQuery throws IllegalStateException and fails the test.
        screen.rawQuery("select * from " + UserDBManager.TABLE_USER, null).close();
        screen.close();
        // After the screen's handle is closed, a fresh query must still open the database and find
        // no user row.
        assertNull(UserDBManager.getInstance(app).query());
    }
}
