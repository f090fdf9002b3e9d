/*
 * Drives the welcome, update, login, account, logout and main-screen flows end to end under
 * Robolectric, against StubServer and the push clients. StubServer.setVersion picks which update
 * dialog the version check shows. offline(true) is always undone in a finally block, so a failed
 * wait cannot leave later tests without network. The private helpers at the bottom each idle the
 * main looper after acting, so posted work has run before the next assertion. tap sends real touch
 * events, so a view that is not clickable ignores it, while tapIn and click fire the listener
 * directly.
 */
package com.ralsario.jingjiren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.download.CheckUpdateUtil;
import com.ralsario.download.DownProgressDialog;
import com.ralsario.jingjiren.activity.HistoryComplainListActivity;
import com.ralsario.jingjiren.activity.LoginActivity;
import com.ralsario.jingjiren.activity.MainActivity;
import com.ralsario.jingjiren.activity.UserInfoActivity;
import com.ralsario.jingjiren.activity.WelcomeAcvitity;
import com.ralsario.jingjiren.application.JingjirenApplication;
import com.ralsario.jingjiren.beans.UserBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.fragment.CompliaintFragment;
import com.ralsario.jingjiren.fragment.MainFragment;
import com.ralsario.jingjiren.fragment.OrderFragment;
import com.ralsario.jingjiren.fragment.UserProfileFragment;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-5: start, update, log in, account and log out, main screen. */
public class StartAndAccountJobsTest extends AppTestBase {

    @Test
    public void startOpensLoginWithoutUserAndMainWithOne() {
        WelcomeAcvitity w = start(WelcomeAcvitity.class, null);
        // After 1.9 s of looper time nothing has started yet, so the welcome screen waits longer
        // than that before moving on; next is then expected to find LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(w).getNextStartedActivity());
        next(w, LoginActivity.class);
        assertTrue(w.isFinishing());

        // With a stored user, a fresh welcome screen leads to MainActivity instead of
        // LoginActivity.
        loggedIn();
        next(start(WelcomeAcvitity.class, null), MainActivity.class);
    }

    @Test
    public void startGoesOnWhenTheVersionCheckFails() {
        WelcomeAcvitity w;
        offline(true);
        try {
            w = start(WelcomeAcvitity.class, null);
            // The failed check only shows a toast; the flow then continues to login as if no
            // update existed.
            waitUntil(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            offline(false);
        }
        next(w, LoginActivity.class);
    }

    @Test
    public void optionalUpdateDownloadsWithPauseAndAsksToInstall() throws Exception {
        StubServer.setVersion("2.2.0", "1.0.0");
        WelcomeAcvitity w = start(WelcomeAcvitity.class, null);
        CustomAlertDialog ask = updateDialog(w);
        // A visible linear_two means the two-button row with ok and cancel; the forced dialog
        // hides it.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.linear_two).getVisibility());
        tapIn(ask, R.id.ll_bt_ok);

        DownProgressDialog d = (DownProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.down_buttons).getVisibility());
        // The apk lands in a directory named after the new version under
        // CheckUpdateUtil.WUBASDPATH. Waiting for a nonzero length makes sure the pause below hits
        // a download already under way.
        File apk = new File(CheckUpdateUtil.WUBASDPATH + "2.2.0", "58jingjiren.apk");
        waitUntil(() -> apk.length() > 0);
        // The first click pauses, and the button then offers to continue.
        d.btn_OK.performClick();
        assertEquals("继续", d.btn_OK.getText().toString());
        Thread.sleep(1200); // the download stops half way; the 1 s timer shows where it stands
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(w).getNextStartedActivity());
        // The pattern allows only 1 to 99 percent, so the progress must be shown and the download
        // neither untouched nor finished.
        assertTrue(((TextView) d.findViewById(R.id.down_progress_left)).getText().toString().matches("已下载[1-9]\\d?%"));

        // The second click resumes, and the label goes back to pause.
        d.btn_OK.performClick();
        assertEquals("暂停", d.btn_OK.getText().toString());
        Intent install = startedBy(w);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // Fetches the same file straight from the server, bypassing any proxy, and compares bytes.
        // A resume that lost or repeated a part around the pause would fail here.
        assertArrayEquals(served("http://app.example/download/jingjiren-2.2.0.apk"), Files.readAllBytes(apk.toPath()));
        assertFalse(d.isShowing());
        assertTrue(w.isFinishing());
    }

    @Test
    public void optionalUpdateGoesOnWhenDeclinedCancelledOrFailed() throws Exception {
        StubServer.setVersion("2.1.0", "1.0.0");
        WelcomeAcvitity w = start(WelcomeAcvitity.class, null);
        // Three ways to decline follow, each ending at login: back on the dialog, the cancel
        // button, and ok while offline so the download fails.
        updateDialog(w).onBackPressed();
        next(w, LoginActivity.class);

        w = start(WelcomeAcvitity.class, null);
        tapIn(updateDialog(w), R.id.ll_bt_cancel);
        next(w, LoginActivity.class);

        w = start(WelcomeAcvitity.class, null);
        CustomAlertDialog ask = updateDialog(w);
        offline(true);
        try {
            tapIn(ask, R.id.ll_bt_ok);
            waitUntil(() -> "下载失败，请您检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            offline(false);
        }
        // After the failure the download dialog must be closed, not left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        next(w, LoginActivity.class);

        // With a user stored, cancelling during the download leads to MainActivity instead of
        // login.
        loggedIn();
        w = start(WelcomeAcvitity.class, null);
        tapIn(updateDialog(w), R.id.ll_bt_ok);
        DownProgressDialog d = (DownProgressDialog) ShadowDialog.getLatestDialog();
        d.btn_Cancle.performClick();
        assertFalse(d.isShowing());
        next(w, MainActivity.class);
        Thread.sleep(1200); // longer than the whole download takes
        shadowOf(Looper.getMainLooper()).idle();
        // next has already consumed the MainActivity intent, so null here means the cancelled
        // download never started the installer later.
        assertNull(shadowOf(w).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateCannotBeSkipped() {
        StubServer.setVersion("2.1.0", "2.0.1");
        WelcomeAcvitity w = start(WelcomeAcvitity.class, null);
        CustomAlertDialog ask = updateDialog(w);
        // The forced dialog hides the two-button row, so only ll_bt_single remains. A full back
        // key press must neither close it nor make it cancelable.
        assertEquals(View.GONE, ask.findViewById(R.id.linear_two).getVisibility());
        ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ask.isShowing());
        assertFalse(shadowOf(ask).isCancelable());
        tapIn(ask, R.id.ll_bt_single);

        DownProgressDialog d = (DownProgressDialog) ShadowDialog.getLatestDialog();
        // down_buttons is gone in forced mode, so there is no pause or cancel; the installer
        // starts without a further tap.
        assertEquals(View.GONE, d.findViewById(R.id.down_buttons).getVisibility());
        assertEquals(Intent.ACTION_VIEW, startedBy(w).getAction());
        assertTrue(w.isFinishing());
    }

    @Test
    public void loginKeepsTheUserAndOpensMain() {
        LoginActivity l = start(LoginActivity.class, null);
        type(l, R.id.login_username, LOGIN);
        type(l, R.id.login_password, PASSWORD);
        offline(true); // the login does not need plain http
        try {
            tap(l.findViewById(R.id.login_submit));
            // peek leaves the intent in place so next below can still take it.
            waitUntil(() -> shadowOf(l).peekNextStartedActivity() != null);
        } finally {
            offline(false);
        }
        next(l, MainActivity.class);
        assertTrue(l.isFinishing());
        // The user written on login must carry the server's id, name and city, and the typed login
        // name.
        UserBean u = UserDBManager.getInstance(l).query();
        assertEquals(SID, u.getId());
        assertEquals("王丽", u.getName());
        assertEquals(LOGIN, u.getLoginname());
        assertEquals(1, u.getCityid());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndAnEmptyFieldDisablesLogin() {
        LoginActivity l = start(LoginActivity.class, null);
        type(l, R.id.login_username, LOGIN);
        type(l, R.id.login_password, "654321");
        tap(l.findViewById(R.id.login_submit));
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the waiting dialog shown during the request; it must be dismissed
        // once the error arrives.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertFalse(waiting.isShowing());
        assertFalse(l.isFinishing());
        assertNull(shadowOf(l).getNextStartedActivity());
        assertNull(UserDBManager.getInstance(l).query());

        // Clearing the password makes submit not clickable. tap then uses real touches, which that
        // view ignores, so no new waiting dialog appears and the latest stays the same object.
        type(l, R.id.login_password, "");
        assertFalse(l.findViewById(R.id.login_submit).isClickable());
        tap(l.findViewById(R.id.login_submit));
        assertSame(waiting, ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutFromTheAccountPageForgetsUserAndAlias() {
        loggedIn();
        MainActivity m = start(MainActivity.class, null);
        // Waits until the device is both registered with the server and aliased under the IMEI, so
        // the logout below is seen removing something that really existed.
        final String imei = JingjirenApplication.getImei(m);
        waitUntil(() -> StubServer.devices().containsKey(imei) && MiPushClient.getAllAlias(m).contains(imei));
        click(m, R.id.layout_user);
        // the profile's two requests answer first, as they do before a user reaches the account row
        waitUntil(() -> m.findViewById(R.id.message_text).getVisibility() == View.VISIBLE);
        click(m, R.id.user_profile_account_rl);
        UserInfoActivity u = next(m, UserInfoActivity.class);
        // The account page shows the stored login name and the app version 2.0.0 that the update
        // tests rely on.
        assertEquals("当前账号:" + LOGIN, text(u, R.id.user_profile_username_tv));
        assertEquals("当前版本为:2.0.0", text(u, R.id.tv_current_version));

        click(u, R.id.user_profile_login_off_tv);
        CustomAlertDialog ask = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出账号后，将不再收到任何新消息，是否确认退出？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        tapIn(ask, R.id.ll_bt_ok);
        // The flags must be exactly CLEAR_TOP and SINGLE_TOP, no others; peek keeps the intent for
        // next.
        Intent login = shadowOf(u).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, login.getFlags());
        next(u, LoginActivity.class);
        assertNull(UserDBManager.getInstance(u).query());
        // Both the main screen below and the account page finish, so back cannot return into the
        // logged-out app.
        assertTrue(m.isFinishing());
        assertTrue(u.isFinishing());
        // Logout removes the IMEI alias and turns push off.
        assertFalse(MiPushClient.getAllAlias(u).contains(imei));
        assertFalse(PushManager.getInstance().isPushTurnedOn(u));
    }

    @Test
    public void mainSwitchesTabsAndRegistersForPush() {
        loggedIn();
        MainActivity m = start(MainActivity.class, null);
        // The home tab starts first, with the title bar hidden.
        assertTrue(shown(m) instanceof MainFragment);
        assertEquals(View.GONE, m.findViewById(R.id.layout_title).getVisibility());
        click(m, R.id.layout_order);
        assertTrue(shown(m) instanceof OrderFragment);
        // Once another tab is shown, the home fragment's tag is no longer found: switching
        // replaces the fragment rather than hiding it.
        assertNull(m.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_MAIN));
        click(m, R.id.layout_user);
        assertTrue(shown(m) instanceof UserProfileFragment);
        click(m, R.id.layout_complaint);
        assertTrue(shown(m) instanceof CompliaintFragment);
        // Only the complaint tab shows the title bar and its line, with a right button that opens
        // the complaint history.
        assertEquals(View.VISIBLE, m.findViewById(R.id.layout_title).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.title_line).getVisibility());
        assertEquals("投诉", text(m, R.id.tv_title));
        assertEquals("历史", text(m, R.id.btn_right));
        click(m, R.id.btn_right);
        next(m, HistoryComplainListActivity.class);
        click(m, R.id.layout_main);
        assertTrue(shown(m) instanceof MainFragment);

        final String imei = JingjirenApplication.getImei(m);
        waitUntil(() -> StubServer.devices().containsKey(imei) && MiPushClient.getAllAlias(m).contains(imei));
        Map<String, String> device = StubServer.devices().get(imei);
        assertEquals(SID, device.get("sid"));
        // The server keeps the device under the IMEI, with the session id and the model name,
        // spaces replaced by underscores.
        assertEquals(Build.MODEL.replaceAll(" ", "_"), device.get("phonemodel"));
    }

    @Test
    public void backKeyOnMainAsksBeforeLeaving() {
        loggedIn();
        MainActivity m = start(MainActivity.class, null);
        back(m);
        CustomAlertDialog ask = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出示例应用？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        // Cancel closes the question and keeps the main screen; a second back and ok then finish
        // it.
        tapIn(ask, R.id.ll_bt_cancel);
        assertFalse(ask.isShowing());
        assertFalse(m.isFinishing());
        back(m);
        tapIn(ask, R.id.ll_bt_ok);
        assertTrue(m.isFinishing());
    }

    @Test
    public void leavingMainStopsTheStatsTimerAndShowsNoLateAlert() {
        loggedIn();
        // Built through a controller rather than start so the test can pause, stop and destroy the
        // screen itself.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent())
                .create().start().postCreate(null).resume();
        MainActivity m = c.get();
        TextView newOrders = (TextView) m.findViewById(R.id.xinxs);
        assertTrue(MainActivity.mDelayHandler.hasMessages(0)); // the stats timer, a posted runnable
        // the user leaves before the home tab's answers come in
        m.finish();
        c.pause().stop().destroy();
        // mDelayHandler is static and outlives the activity, so destroying the screen must remove
        // the pending timer.
        assertFalse(MainActivity.mDelayHandler.hasMessages(0));
        // The home tab's answers still arrive after destroy and bind into the detached view, which
        // shows the request really completed.
        waitUntil(() -> "3".equals(newOrders.getText().toString()));
        // Waits until every volley-network thread is WAITING, meaning idle, so no answer is still
        // in flight when the looper is drained below.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
                t -> t.getName().startsWith("volley-network") && t.getState() != Thread.State.WAITING));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog()); // no overdue alert on the closed screen
    }

    @Test
    public void rejectedPushRegistrationShowsTheServersMessage() {
        // The stored login is one the server rejects, so device registration fails with the
        // server's message and the IMEI is never recorded.
        staleLogin();
        MainActivity m = start(MainActivity.class, null);
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(StubServer.devices().containsKey(JingjirenApplication.getImei(m)));
    }

    /** Waits for the version check's update dialog and checks its question. */
    private static CustomAlertDialog updateDialog(Activity w) {
        // Both conditions are needed: other dialogs may appear first, and a dismissed update
        // dialog must not count.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        CustomAlertDialog d = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(w.getString(R.string.havenewestversion), ((TextView) d.findViewById(R.id.title3)).getText().toString());
        return d;
    }

    /** Waits for the activity to start something (e.g. the installer), and returns the intent. */
    private static Intent startedBy(Activity a) {
        // A one-element array because the lambda cannot assign a local. getNextStartedActivity
        // consumes the intent, so a later call will not see it again.
        final Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    /**
     * Reads the whole body in 8 KB chunks until read returns -1; try-with-resources closes the
     * stream even if a read fails.
     */
    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openConnection(Proxy.NO_PROXY).getInputStream()) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) o.write(b, 0, n);
            return o.toByteArray();
        }
    }

    private static Fragment shown(MainActivity m) {
        return m.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * setText notifies the field's TextWatchers, so listeners react as they would to typing.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** A finger's tap: down and up, so that a button that is not clickable ignores it. */
    private static void tap(View v) {
        // Both events share downTime t, and the up event comes 50 ms later at point (1,1) inside
        // the view. A view that is not clickable consumes neither event, so no click is fired.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performClick runs the listener without touch handling, which dialog buttons here are tapped
     * with.
     */
    private static void tapIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(Activity a) {
        // Down then up, as a real key press; screens that act on the back key's release would
        // ignore a lone down event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
