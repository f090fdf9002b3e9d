package com.ralsario.jingjiren;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorravik.push.service.PushService;
import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.jingjiren.activity.MainActivity;
import com.ralsario.jingjiren.activity.OrderFollwUpActivity;
import com.ralsario.jingjiren.activity.OrderInfo2Activity;
import com.ralsario.jingjiren.application.JingjirenApplication;
import com.ralsario.jingjiren.db.DBDao;
import com.ralsario.jingjiren.log.JingjirenLog;
import com.ralsario.jingjiren.utils.HttpUtils;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.platform.logcollector.androidsdk.handler.LogFileManger;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22-24: push, log collector (through the screens, and crashes), stats. */
public class BackgroundJobsTest extends AppTestBase {

    @Test
    public void pushShowsTheDialogInFrontAndTheNotificationAndIsTracked() {
        loggedIn();
        MainActivity m = start(MainActivity.class, null);
        onTop(m.getComponentName());
        push("102", "20001");

        CustomAlertDialog d = pushDialog("抢单成功");
        assertEquals("订单20001", ((TextView) d.findViewById(R.id.message)).getText().toString());
        Intent fromNotification = open(posted(Collections.<Notification>emptyList()));
        assertEquals(OrderFollwUpActivity.class.getName(), fromNotification.getComponent().getClassName());
        assertEquals("20001", fromNotification.getStringExtra("orderid"));

        d.findViewById(R.id.ll_bt_ok).performClick();
        OrderFollwUpActivity f = next(m, OrderFollwUpActivity.class);
        assertEquals("20001", text(f, R.id.tv_number1));
        waitUntil(() -> "孙女士".equals(text(f, R.id.tv_phone_number1)));
        waitUntil(() -> StubServer.pushTracks().size() == 1);
        Map<String, Object> t = StubServer.pushTracks().get(0);
        assertEquals("1001|mitui|broker|102|20001", t.get("sid") + "|" + t.get("type") + "|" + t.get("caller") + "|" + t.get("s") + "|" + t.get("orderid"));
    }

    @Test
    public void pushInTheBackgroundOnlyNotifiesAndOpensTheOrderTabOrTheOrderDetail() {
        loggedIn();
        onTop(new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher"));
        Intent service = new Intent().putExtra(PushService.EXTRA_MESSAGE, "{\"title\":\"抢单超时\",\"id\":\"20002\",\"content\":\"订单20002\",\"s\":104}");
        Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity m = start(MainActivity.class, open(posted(Collections.<Notification>emptyList())));
        assertTrue(((RadioButton) m.findViewById(R.id.radio_order)).isChecked());
        assertTrue(m.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_ORDER) != null);

        List<Notification> before = notifications();
        push("105", "20003");
        OrderInfo2Activity o = start(OrderInfo2Activity.class, open(posted(before)));
        waitUntil(() -> "吴女士".equals(text(o, R.id.bname)));

        push("103", "20001"); // a type the app doesn't know: nothing shown, still tracked
        assertEquals(2, notifications().size());
        assertNull(pushDialog("新订单"));
        waitUntil(() -> StubServer.pushTracks().size() == 3);
        StringBuilder tracks = new StringBuilder();
        for (Map<String, Object> t : StubServer.pushTracks()) tracks.append(t.get("type")).append(t.get("s")).append(t.get("orderid")).append(' ');
        assertEquals("push10420002 mitui10520003 mitui10320001 ", tracks.toString());
    }

    @Test
    public void screensWidgetEventsAndCrashesAreWrittenToTheLogFile() throws Exception {
        LogCollector.close(); // its state is static: an earlier test may have started it
        loggedIn();
        MainActivity m = start(MainActivity.class, null);
        File log = LogFileManger.getInstance().getCurWriteFile();
        click(m, R.id.layout_order);
        waitUntil(() -> read(log).matches("(?s).*event_type=click \u0001lat=- \u0001lon=- \u0001event_id=main_radio_order \u0001"
                + "event_timestamp=\\d+ \u0001extra_parameter=buttonName&首页 - 【订单管理】按钮 \u0001\r\n.*"));
        String header = read(log).split("\r\n")[0];
        assertTrue(header, header.contains("user_id=1001 \u0001app_id=102"));
        assertFalse(read(log).contains("main_radio_main")); // the tab left is not reported as tapped

        Thread.UncaughtExceptionHandler bugly = chainCrashesTo((t, e) -> { }); // Bugly would end the test's process
        try {
            Thread crash = new Thread(() -> { throw new IllegalStateException("w8 crash"); });
            crash.start();
            crash.join();
        } finally {
            chainCrashesTo(bugly);
        }
        waitUntil(() -> read(log).contains("event_type=error \u0001lat=0 \u0001lon=0 \u0001event_id=java.lang.IllegalStateException: w8 crash^^"));
    }

    @Test
    public void pageAndActionLogsAreSentToTheStatsHostAndTheTableIsEmptied() {
        loggedIn();
        MainActivity m = start(MainActivity.class, null); // its page log
        JingjirenLog.writeLogForActionId(m, "2001", "call");
        assertEquals(2, DBDao.getInstance(m).queryLog().size());

        waitUntil(() -> !StubServer.beacons().isEmpty()); // the first sendLog, 5 s after start
        Map<String, Object> b = StubServer.beacons().get(0);
        List<?> header = (List<?>) b.get("header");
        assertEquals("1001", header.get(3));
        List<?> items = (List<?>) b.get("items");
        assertEquals(2, items.size());
        assertTrue(items.get(0).toString(), items.get(0).toString().matches("MainActivity,\\d+,0,,"));
        assertTrue(items.get(1).toString(), items.get(1).toString().matches("2001:call,\\d+,0,,"));
        waitUntil(() -> DBDao.getInstance(m).queryLog().isEmpty());
    }

    @Test
    public void aCommandResultWithoutArgumentsIsTaken() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND_RESULT)
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, "unset-alias"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDeviceIdIsNotThePlaceholderMacEveryDeviceReports() {
        Application app = RuntimeEnvironment.getApplication();
        String imei = JingjirenApplication.getImei(app);
        assertFalse(imei, "02:00:00:00:00:00".equals(imei));
        assertEquals(imei, JingjirenApplication.getImei(app));
    }

    @Test
    public void statsAreSentWhileNoUserIsStored() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        JingjirenLog.writeLogForPage(a, "LoginActivity");
        JingjirenLog.sendLog(a);
        waitUntil(() -> !StubServer.beacons().isEmpty());
        assertEquals("0", ((List<?>) StubServer.beacons().get(0).get("header")).get(3));
        waitUntil(() -> DBDao.getInstance(a).queryLog().isEmpty());
    }

    @Test
    public void statsParamsWithAnEmptyOrNullValueAreLeftOut() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("data", "x");
        params.put("empty", "");
        params.put("none", null);
        List<NameValuePair> sent = HttpUtils.stripNulls(HttpUtils.getNameValuePair(params));
        assertEquals(2, sent.size());
        assertEquals("data=x", sent.get(1).getName() + "=" + sent.get(1).getValue());
    }

    /** Delivers a push the way the push stand-in does: one broadcast to the app's receiver. */
    private static void push(String s, String id) {
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("id", id);
        extra.put("s", s);
        Intent i = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_TITLE, s.equals("102") ? "抢单成功" : "新订单")
                .putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "订单" + id)
                .putExtra(PushMessageReceiver.EXTRA_EXTRA, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's list of running tasks, with the given screen in front. */
    private static void onTop(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** The in-app push dialog showing with the given title, or null. */
    private static CustomAlertDialog pushDialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof CustomAlertDialog && title.equals(((TextView) d.findViewById(R.id.title)).getText().toString()))
                return (CustomAlertDialog) d;
        return null;
    }

    private static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The one notification posted since the given list was taken. */
    private static Notification posted(List<Notification> before) {
        List<Notification> now = new ArrayList<Notification>(notifications());
        now.removeAll(before);
        assertEquals(1, now.size());
        return now.get(0);
    }

    /** Taps the notification: its intent is started, as the system does. */
    private static Intent open(Notification n) {
        try {
            n.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String read(File f) throws Exception {
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }
}
