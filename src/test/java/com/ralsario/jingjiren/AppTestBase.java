package com.ralsario.jingjiren;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralsario.jingjiren.beans.UserBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.platform.logcollector.androidsdk.handler.DJCrashHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app runs under Robolectric against the stub server (stubs/server), reset
 * to its seed before each test. Helpers here only do the Android system's part: run the main looper
 * while the app's requests come back, and start the activities the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Seeded broker 1001 (stubs/server/seed.json). */
    protected static final String LOGIN = "wangli", PASSWORD = "123456", SID = "1001";

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** Lets requests still under way be answered within this test, so that none lands in the next one. */
    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Keeps the seeded broker as the logged-in user, the way LoginActivity stores it. */
    protected void loggedIn() {
        UserBean user = new UserBean();
        user.setId(SID);
        user.setName("王丽");
        user.setLoginname(LOGIN);
        UserDBManager.getInstance(RuntimeEnvironment.getApplication()).insert(user);
    }

    /** Keeps a sign-in whose broker id the server no longer knows, so it refuses every request. */
    protected void staleLogin() {
        UserBean user = new UserBean();
        user.setId("9999");
        UserDBManager.getInstance(RuntimeEnvironment.getApplication()).insert(user);
    }

    /** Runs the main looper (and its clock) until the condition holds, for about 20 s at most. */
    protected static void waitUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                ShadowLooper main = shadowOf(Looper.getMainLooper());
                main.idleFor(Duration.ofMillis(50));
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Starts an activity as the system would, and runs it to resumed. */
    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        Intent i = intent == null ? new Intent() : intent;
        i.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Waits for the activity to ask for the next screen, checks its class, and starts it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(final Activity from, Class<T> cls) {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0].getComponent());
        org.junit.Assert.assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Points plain http at a closed port, as if the network were gone (the stub's control calls bypass it). */
    protected static void offline(boolean off) {
        if (off) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "9");
        } else {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /**
     * Sets the handler that the log collector's crash handler (installed once per process) passes crashes on to,
     * in place of the one it found, e.g. Bugly's, which ends the process; returns the one it had.
     */
    protected static Thread.UncaughtExceptionHandler chainCrashesTo(Thread.UncaughtExceptionHandler next) throws Exception {
        Field installed = DJCrashHandler.class.getDeclaredField("dJCrashHandler"), chained = DJCrashHandler.class.getDeclaredField("defaultHandler");
        installed.setAccessible(true);
        chained.setAccessible(true);
        Object handler = installed.get(null);
        Thread.UncaughtExceptionHandler had = (Thread.UncaughtExceptionHandler) chained.get(handler);
        chained.set(handler, next);
        return had;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
