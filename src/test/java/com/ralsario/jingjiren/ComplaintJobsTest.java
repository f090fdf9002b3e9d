/*
 * Drives the complaint screens under Robolectric against the stub server. Each test logs in
 * through the shared base and starts MainActivity or a complaint screen directly. It then waits
 * for the asynchronous loads and checks list rows, toasts and the next screen shown. The helpers
 * read rows through the HeaderViewListAdapter wrapper, turn the state picker's wheel with
 * synthetic touch events, and post follow-ups straight to the server over HTTP. Several tests
 * pause and stop a controller before working in the next screen, then resume it so the earlier
 * screen loads its data again.
 */
package com.ralsario.jingjiren;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralsario.jingjiren.activity.AddComplainFollowActivity;
import com.ralsario.jingjiren.activity.ComplainFollowUpActivity;
import com.ralsario.jingjiren.activity.ComplainInfoActivity;
import com.ralsario.jingjiren.activity.HistoryComplainListActivity;
import com.ralsario.jingjiren.activity.MainActivity;
import com.ralsario.jingjiren.activity.ReadWholeContentActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-21: the complaint tab and history, a complaint's follow-ups, its detail and state. */
public class ComplaintJobsTest extends AppTestBase {

    @After
    public void defaultSeed() {
        // Removes the seed path that complaintTabLoadsNextPage sets, so the enlarged seed file is
        // not named by the property in later tests.
        System.clearProperty("stub.seed");
    }

    /** Job 19: the tab lists the open complaints, 历史 the closed ones; a row opens its follow-ups. */
    @Test
    public void complaintTabAndHistory() {
        loggedIn();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.layout_complaint);
        ListView open = main.findViewById(R.id.xlistview_complaint);
        // rows waits until the wrapped adapter holds exactly two entries, so this also checks that
        // no closed complaint is in the open list.
        List<View> rows = rows(open, 2);
        assertEquals("杨先生", text(rows.get(0), R.id.tv_complainter_name));
        assertEquals("待处理", text(rows.get(0), R.id.tv_complain_states));
        assertEquals("保姆迟到", text(rows.get(0), R.id.tv_complainte_problem));
        assertEquals("刘女士", text(rows.get(1), R.id.tv_complainter_name));
        assertEquals("处理中", text(rows.get(1), R.id.tv_complain_states));

        // On the complaint tab the title's right button leads to the history list of closed
        // complaints.
        click(main, R.id.btn_right);
        HistoryComplainListActivity history = next(main, HistoryComplainListActivity.class);
        List<View> old = rows((ListView) history.findViewById(R.id.xlistview_history_complaint), 3);
        assertEquals("已完结", text(old.get(0), R.id.tv_complain_states));
        assertEquals("已撤销", text(old.get(1), R.id.tv_complain_states));
        assertEquals("回访满意", text(old.get(2), R.id.tv_complain_states));

        // The second open row is 刘女士's complaint, so the follow-up header below must show her
        // name, problem, order and phone.
        rows.get(1).performClick();
        ComplainFollowUpActivity follow = next(main, ComplainFollowUpActivity.class);
        assertEquals("刘女士", text(follow, R.id.tv_complainter_name));
        assertEquals("保姆说话不客气", text(follow, R.id.tv_problem_detail));
        assertEquals("20031", text(follow, R.id.tv_relative_order_number));
        assertEquals("13911110031", text(follow, R.id.tv_complain_phone));
        // Row index 1 is the older of the complaint's two follow-ups; rows come newest first.
        assertEquals("客户投诉保姆态度问题", text(rows(list(follow), 2).get(1), R.id.tv_input_content));
    }

    /** Job 20: a long follow-up is read in full; a new one is saved and shows when the screen comes back. */
    @Test
    public void followUpsReadAndAdd() {
        loggedIn();
        // followUps starts the screen from intent extras for complaint 4002, without going through
        // the tab.
        ActivityController<ComplainFollowUpActivity> c = followUps(4002, "刘女士", 20031);
        ComplainFollowUpActivity follow = c.get();
        List<View> rows = rows(list(follow), 2);
        rows.get(0).findViewById(R.id.tv_read_allcontent).performClick();
        ReadWholeContentActivity read = next(follow, ReadWholeContentActivity.class);
        String whole = text(read, R.id.tv_whole_content);
        assertTrue(whole, whole.startsWith("已与客户电话沟通。") && whole.endsWith("后续结果会在此记录。"));

        click(follow, R.id.common_title_right_bt3);
        AddComplainFollowActivity add = next(follow, AddComplainFollowActivity.class);
        // Pausing and stopping the follow-up screen now lets the restart/start/resume further down
        // run its lifecycle again, and that is when the list is read again with the new entry.
        c.pause().stop();
        click(add, R.id.common_title_right_bt);
        // Saving with an empty field only shows a toast and leaves the add screen open.
        assertEquals("填写内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.et_complain_follow_content)).setText("三方沟通完毕，客户接受更换保姆");
        click(add, R.id.common_title_right_bt);
        // The save is asynchronous, and the add screen finishes only once it has gone through.
        waitUntil(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        c.restart().start().resume();
        // Three rows now, with the saved entry at the top under the logged-in broker's name.
        rows = rows(list(follow), 3);
        assertEquals("王丽", text(rows.get(0), R.id.broker_name));
        assertEquals("三方沟通完毕，客户接受更换保姆", text(rows.get(0), R.id.tv_input_content));
    }

    /** Job 21: the state picked on the detail is kept, and a closed complaint leaves the open list. */
    @Test
    public void detailStateChangeClosesComplaint() {
        loggedIn();
        // A controller is kept instead of using start(), so the main screen can be stopped and
        // resumed later, which loads the open list again.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        click(main, R.id.layout_complaint);
        rows(main.findViewById(R.id.xlistview_complaint), 2).get(0).performClick();
        ComplainFollowUpActivity follow = next(main, ComplainFollowUpActivity.class);
        // Stopped here so that the resume near the end reloads the open list.
        mc.pause().stop();
        ComplainInfoActivity info = detail(follow);
        assertEquals("杨先生", text(info, R.id.tv_complainter));
        assertEquals("服务时间", text(info, R.id.tv_complain_person));
        assertEquals("王丽", text(info, R.id.tv_dealer));

        // Two rows down from 待处理 lands on 已完结 (the order is 待处理, 处理中, 已完结). Confirming sends the
        // change, and the detail screen finishes once it is saved.
        pick(info, 2);
        waitUntil(info::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已完结", text(info, R.id.tv_work_state));

        // Opening the detail a second time reads the state from the server, which shows the change
        // was kept and that a closed state can't be picked again.
        info = detail(follow);
        assertEquals("已完结", text(info, R.id.tv_work_state));
        assertFalse(info.findViewById(R.id.rl_work_state).isClickable());
        mc.restart().start().resume();
        // After the resume only one open complaint is left, so the closed one has left the list.
        List<View> open = rows(main.findViewById(R.id.xlistview_complaint), 1);
        assertEquals("刘女士", text(open.get(0), R.id.tv_complainter_name));
    }

    /** Closed states lock the picker; the visit feedback shows for 已完结 and the 回访 states, not for 已撤销. */
    @Test
    public void lockedStatesAndFeedback() {
        loggedIn();
        // detail waits until the state text equals the given state, so the wait itself checks the
        // loaded state.
        ComplainInfoActivity done = detail(4003, "已完结");
        assertFalse(done.findViewById(R.id.rl_work_state).isClickable());
        assertEquals(View.GONE, done.findViewById(R.id.iv_arrow).getVisibility());
        ListView feedback = done.findViewById(R.id.lv_feedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        // The completed complaint carries two feedback rows, and the first value shown is 满意.
        assertEquals(2, feedback.getAdapter().getCount());
        assertEquals("满意", text(feedback.getAdapter().getView(0, null, feedback), R.id.tv_form_val));

        ComplainInfoActivity revoked = detail(4005, "已撤销");
        assertFalse(revoked.findViewById(R.id.rl_work_state).isClickable());
        assertEquals(View.GONE, revoked.findViewById(R.id.lv_feedback).getVisibility());
    }

    /** Confirming the state shown sends nothing; after the screen comes back the picker still lists each state once. */
    @Test
    public void pickerKeepsStateAndOptionsAcrossResume() {
        loggedIn();
        ActivityController<ComplainInfoActivity> c = Robolectric.buildActivity(ComplainInfoActivity.class,
                new Intent().putExtra("wid", "4002")).setup();
        ComplainInfoActivity info = c.get();
        waitUntil(() -> "处理中".equals(text(info, R.id.tv_work_state)));
        // Zero steps confirms the state already shown (处理中). Nothing is sent, so there is no toast
        // and the screen stays open.
        pick(info, 0);
        assertFalse(info.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Back from the dialer: the detail is read again.
        c.pause().stop().restart().start().resume();
        // Waiting for the loading helper to hide makes sure the picker is opened on the detail as
        // read the second time.
        waitUntil(() -> info.findViewById(R.id.ui_helper_complain_load).getVisibility() == View.GONE);
        // Two rows down is past the last state (已完结), where the wheel stops.
        pick(info, 2);
        waitUntil(info::isFinishing);
        assertEquals("已完结", text(info, R.id.tv_work_state));
    }

    /** Follow-ups come 10 a page; loading more appends the next page and ends the list. */
    @Test
    public void followUpsPaged() throws Exception {
        loggedIn();
        // Nine extra follow-ups plus the two seeded for complaint 4001 make 11, one more than a
        // page of 10.
        for (int i = 1; i <= 9; i++) addFollow(4001, "跟进" + i);
        ComplainFollowUpActivity follow = followUps(4001, "杨先生", 20041).get();
        ListView list = list(follow);
        // Newest first: 跟进9, added last, is row 0 of the first page.
        assertEquals("跟进9", text(rows(list, 10).get(0), R.id.tv_input_content));
        View footer = list.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        List<View> all = rows(list, 11);
        // Rows 9 and 10 are the two seeded follow-ups, oldest last; the second page brought only
        // row 10.
        assertEquals("已联系保姆核实", text(all.get(9), R.id.tv_input_content));
        assertEquals("客户来电投诉保姆迟到", text(all.get(10), R.id.tv_input_content));
        assertEquals(View.GONE, footer.getVisibility());
    }

    /** The open list comes 100 a page: with 101 open complaints, loading more brings the 101st. */
    @Test
    public void complaintTabLoadsNextPage() throws Exception {
        // The default seed is read relative to the working directory, so the test must run from
        // the project root.
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        JsonArray complaints = seed.getAsJsonArray("complaints");
        // 99 deep copies of the first complaint, each with a new wid (5000 to 5098), added to the
        // two seeded open complaints make the 101 open ones the checks expect. The deep copy keeps
        // the original entry from being changed along with the copy.
        for (int i = 0; i < 99; i++) {
            JsonObject c = complaints.get(0).getAsJsonObject().deepCopy();
            c.addProperty("wid", 5000 + i);
            complaints.add(c);
        }
        File f = new File("target/seed-complaints.json");
        Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set before StubServer.reset, and defaultSeed removes it after the test.
        System.setProperty("stub.seed", f.getPath());
        StubServer.reset();
        loggedIn();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.layout_complaint);
        ListView open = main.findViewById(R.id.xlistview_complaint);
        // The first page must hold exactly 100 rows before the footer is checked.
        rows(open, 100);
        View footer = open.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        // The second page appends only the 101st row, 刘女士's complaint, and the footer hides
        // because no more pages remain.
        assertEquals("刘女士", text(rows(open, 101).get(100), R.id.tv_complainter_name));
        assertEquals(View.GONE, footer.getVisibility());
    }

    /** A refused list (unknown broker) ends the loading of the complaint tab and of the history. */
    @Test
    public void refusedListsStopLoading() {
        // staleLogin logs in as a broker the server refuses.
        staleLogin();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.layout_complaint);
        waitUntil(() -> main.findViewById(R.id.ui_helper_complaint).getVisibility() == View.GONE);
        // Clearing the toast means the message checked at the end can only come from the history
        // screen.
        ShadowToast.reset();
        click(main, R.id.btn_right);
        HistoryComplainListActivity history = next(main, HistoryComplainListActivity.class);
        waitUntil(() -> history.findViewById(R.id.ui_helper_history_complaint).getVisibility() == View.GONE);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** Without a network the history and the detail stop loading; the detail's call and state taps do nothing. */
    @Test
    public void offlineScreensStopLoading() {
        loggedIn();
        // The network is restored in the finally block even when a check fails, so other tests
        // still reach the stub server.
        offline(true);
        try {
            HistoryComplainListActivity history = start(HistoryComplainListActivity.class, null);
            waitUntil(() -> history.findViewById(R.id.ui_helper_history_complaint).getVisibility() == View.GONE);
            ComplainInfoActivity info = start(ComplainInfoActivity.class, new Intent().putExtra("wid", "4002"));
            waitUntil(() -> info.findViewById(R.id.ui_helper_complain_load).getVisibility() == View.GONE);
            click(info, R.id.iv_call);
            click(info, R.id.rl_work_state);
            // Neither tap opened any popup window: with no data loaded, the state picker does not
            // open.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        } finally {
            offline(false);
        }
    }

    // ---- helpers

    private static ActivityController<ComplainFollowUpActivity> followUps(long wid, String person, long orderid) {
        // wid and orderid are passed as strings through + "". Only the name, ids and phone are
        // checked by the tests.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ComplainFollowUpActivity.class)
                .putExtra("compperson", person).putExtra("question", "q").putExtra("qremark", "r")
                .putExtra("orderid", orderid + "").putExtra("wid", wid + "").putExtra("compmobile", "13911110031");
        return Robolectric.buildActivity(ComplainFollowUpActivity.class, i).setup();
    }

    /**
     * Returns once the detail's state text equals the expected state, which tells the caller that
     * loading has finished.
     */
    private static ComplainInfoActivity detail(long wid, String state) {
        final ComplainInfoActivity info = start(ComplainInfoActivity.class, new Intent().putExtra("wid", wid + ""));
        waitUntil(() -> state.equals(text(info, R.id.tv_work_state)));
        return info;
    }

    /**
     * Opens the detail from the follow-up screen's header and returns once any state text is
     * shown.
     */
    private static ComplainInfoActivity detail(ComplainFollowUpActivity follow) {
        click(follow, R.id.ll_complain_follow);
        final ComplainInfoActivity info = next(follow, ComplainInfoActivity.class);
        waitUntil(() -> !text(info, R.id.tv_work_state).isEmpty());
        return info;
    }

    /** Opens the state picker, turns the wheel down by the given number of rows and confirms. */
    private static void pick(Activity info, int steps) {
        click(info, R.id.rl_work_state);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheel = pop.getContentView().findViewById(R.id.picker_state);
        // One wheel row is taken as 2.2 times an 18sp size. At density 1 and font scale 1 that is
        // 39.6 px, so steps = 2 moves the finger 79.2 px up (y from 300 to 220.8), which turns the
        // wheel two rows down.
        float dy = steps * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                info.getResources().getDisplayMetrics()) * 2.2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up are spread over one second of event time, so the gesture arrives as a
        // drag by dy.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, 300 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 300 - dy, 0));
        pop.getContentView().findViewById(R.id.btn_confirm).performClick();
        // Idling the main looper runs whatever the confirm click posted before the caller's
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity follow) {
        return follow.findViewById(R.id.complain_followup_list);
    }

    /** Waits until the list holds n rows, and returns them as its adapter makes them. */
    private static List<View> rows(final ListView list, final int n) {
        // The adapter is wrapped in a HeaderViewListAdapter for the list's header and footer.
        // Counting the wrapped adapter leaves those out, and getView is shifted by the header
        // count.
        final HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        waitUntil(() -> a.getWrappedAdapter().getCount() == n);
        List<View> r = new ArrayList<View>();
        // Each row is built fresh by the adapter with no convertView, so rows that are not laid
        // out can still be read.
        for (int i = 0; i < n; i++) r.add(a.getView(i + a.getHeadersCount(), null, list));
        return r;
    }

    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    private static void addFollow(long wid, String content) throws Exception {
        // The content is URL-encoded because it holds Chinese text, and the session id SID
        // identifies the broker.
        URL u = new URL("http://api.example//api/broker/worder/addfollow?sid=" + SID + "&wid=" + wid
                + "&content=" + URLEncoder.encode(content, "utf-8"));
        HttpURLConnection con = (HttpURLConnection) u.openConnection();
        try (InputStream in = con.getInputStream()) {
            // Reading the body to the end waits for the server to finish handling the request
            // before the test goes on.
            while (in.read() >= 0) { }
        }
    }
}
