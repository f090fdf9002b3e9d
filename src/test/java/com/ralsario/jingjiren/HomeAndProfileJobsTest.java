/*
 * Checks the home tab, the to-do list, the profile tab and its web pages under Robolectric against
 * the stub servers. Tests log in, either through the base's loggedIn or by inserting a UserBean
 * into UserDBManager. They then start MainActivity or a screen, wait for the asynchronous loads,
 * and check counters, list rows, dialogs and the intent recorded for the next screen. started()
 * only reads and checks that intent, while next() from the base moves on to the screen. Lists here
 * are XListViews whose adapter counts include a header and a footer, which rows() and footer()
 * correct for.
 */
package com.ralsario.jingjiren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralsario.jingjiren.activity.H5Activity;
import com.ralsario.jingjiren.activity.MainActivity;
import com.ralsario.jingjiren.activity.MyInterviewActivity;
import com.ralsario.jingjiren.activity.OrderFollwUpActivity;
import com.ralsario.jingjiren.activity.TodoActivity;
import com.ralsario.jingjiren.activity.UserInfoActivity;
import com.ralsario.jingjiren.beans.UserBean;
import com.ralsario.jingjiren.beans.WaitFlowBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.fragment.OrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-8: home tab, to-do list, profile tab and its web pages. */
public class HomeAndProfileJobsTest extends AppTestBase {
    /**
     * Prefix that every expected web page URL starts with.
     */
    private static final String H5 = "http://service.example/h5/";

    @Test
    public void homeTabShowsAlertCountersNoticesAndTodosAndEachCounterOpensWhatItNames() {
        loggedIn();
        final MainActivity m = start(MainActivity.class, null);
        // Waits for all the home loads at once: a counter, the to-do count, the notice marquee and
        // the overdue alert dialog.
        waitUntil(() -> "3".equals(text(m, R.id.xinxs)) && "(2)".equals(text(m, R.id.tv_count))
                && marquee(m).getChildCount() > 0 && ShadowDialog.getLatestDialog() != null);
        assertEquals("2", text(m, R.id.jinrdgj));
        assertEquals("2", text(m, R.id.yuqwgj));
        assertEquals("3", text(m, R.id.miansrc));
        assertEquals("1", text(m, R.id.xints));
        assertEquals("王丽", text(m, R.id.main_username_tv));
        assertEquals(3, marquee(m).getChildCount());
        assertEquals("恭喜王丽签约成功一单", rowText(marquee(m).getChildAt(0), R.id.message_item));
        ListView todos = (ListView) m.findViewById(R.id.listview);
        assertEquals(2, todos.getAdapter().getCount());
        assertEquals("刘女士", ((WaitFlowBean) todos.getAdapter().getItem(0)).getUserName());
        // the device's today is the server's: the greeting's date is the day of today's to-dos
        String[] day = ((WaitFlowBean) todos.getAdapter().getItem(0)).getFollowDate().substring(0, 10).split("-");
        assertEquals("亲爱的奋斗者你好！今天是" + day[0] + "年" + day[1] + "月" + day[2] + "日", text(m, R.id.main_time_tv));

        // the overdue alert: "我知道了" only closes it
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("您有1个订单已超时未处理，请尽快处理", rowText(alert.findViewById(R.id.message), 0));
        alert.findViewById(R.id.ll_bt_cancel).performClick();
        assertFalse(alert.isShowing());
        assertTrue(((RadioButton) m.findViewById(R.id.radio_main)).isChecked());

        click(m, R.id.ly_jinrdgj);
        assertEquals(1, started(m, TodoActivity.class).getIntExtra("todoType", 0));
        click(m, R.id.ly_yuqwgj);
        assertEquals(2, started(m, TodoActivity.class).getIntExtra("todoType", 0));
        click(m, R.id.ly_all);
        assertEquals(1, started(m, TodoActivity.class).getIntExtra("todoType", 0));
        click(m, R.id.ly_miansrc);
        started(m, MyInterviewActivity.class);
        click(m, R.id.ly_paih);
        Intent rank = started(m, H5Activity.class);
        assertEquals(H5 + "cityrank.html?sid=1001", rank.getStringExtra("url"));
        assertEquals("业绩排行", rank.getStringExtra("title"));
        todos.getAdapter().getView(0, null, todos).findViewById(R.id.tv_today_todo_detail).performClick();
        assertEquals("20011", started(m, OrderFollwUpActivity.class).getStringExtra("orderid"));

        // This counter switches MainActivity to the complaint tab instead of starting a screen.
        click(m, R.id.ly_xints);
        assertTab(m, R.id.rb_complaint, MainActivity.TAB_COMPLAINT);

        // back on the home tab the alert comes again: "立即处理" opens the order tab at its first list
        click(m, R.id.layout_main);
        waitUntil(() -> ShadowDialog.getLatestDialog() != alert && ShadowDialog.getLatestDialog().isShowing());
        // Setting indexChecked to 1 first shows that the alert's button really resets it to 0.
        OrderFragment.indexChecked = 1;
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_bt_ok).performClick();
        assertTab(m, R.id.radio_order, MainActivity.TAB_ORDER);
        assertEquals(0, OrderFragment.indexChecked);

        click(m, R.id.layout_main);
        waitUntil(() -> "3".equals(text(m, R.id.xinxs)));
        // Same check for the counter tile: it must also reset the order tab to its first list.
        OrderFragment.indexChecked = 1;
        click(m, R.id.ly_xinxs);
        assertTab(m, R.id.radio_order, MainActivity.TAB_ORDER);
        assertEquals(0, OrderFragment.indexChecked);
    }

    @Test
    public void todoListPagesWithLoadMoreAndOpensTheOrder() throws Exception {
        // 11 more orders to follow up today (13 with the seeded two), kept through the follow-up call
        String next = LocalDate.now(ZoneId.of("Asia/Shanghai")) + "+23:59";
        for (String id : new String[]{"20001", "20002", "20003", "20012", "20022", "20031", "20032", "20041", "20042", "20051", "20052"}) {
            try (InputStream in = new URL("http://service.example//api/broker/clue/saveorderclue?sid=1001&id=" + id
                    + "&visitresult=1&clueremark=ok&followupflag=1&nexttime=" + next).openStream()) {
                // Each save must answer code 0. The 11 orders plus the two seeded to-dos give the
                // 13 counted on the home tab.
                assertTrue(new String(readAll(in), "UTF-8").startsWith("{\"code\":0"));
            }
        }
        loggedIn();
        MainActivity m = start(MainActivity.class, null);
        waitUntil(() -> "13".equals(text(m, R.id.jinrdgj)));
        click(m, R.id.ly_jinrdgj);
        final TodoActivity t = next(m, TodoActivity.class);
        final ListView list = (ListView) t.findViewById(R.id.listview);
        // The first page holds 10 of the 13 orders.
        waitUntil(() -> rows(list) == 10);
        assertEquals("今日待跟进", text(t, R.id.common_title_title_tv));
        assertEquals("今日待跟进13条", text(t, R.id.activity_todo_count));
        assertEquals(View.GONE, t.findViewById(R.id.ui_helper_view).getVisibility());

        View footer = footer(list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        waitUntil(() -> rows(list) == 13);
        assertEquals(View.GONE, footer.getVisibility());

        // Position 0 of the adapter is the list's header view, so the first order is at 1.
        WaitFlowBean first = (WaitFlowBean) list.getAdapter().getItem(1);
        assertEquals("刘女士", first.getUserName());
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_today_todo_detail).performClick();
        OrderFollwUpActivity f = next(t, OrderFollwUpActivity.class);
        assertEquals("20011", f.getIntent().getStringExtra("orderid"));
    }

    @Test
    public void overdueListWithNothingToDoShowsItsEmptyPanel() {
        // Logs in as a second broker, for whom the overdue list comes back empty.
        login("1002", "李华", "lihua");
        Intent i = new Intent();
        i.putExtra("todoType", 2);
        final TodoActivity t = start(TodoActivity.class, i);
        final View helper = t.findViewById(R.id.ui_helper_view);
        waitUntil(() -> t.findViewById(R.id.helper_is_empty).getVisibility() == View.VISIBLE);
        assertEquals("逾期未跟进", text(t, R.id.common_title_title_tv));
        assertEquals("逾期未跟进0条", text(t, R.id.activity_todo_count));
        assertEquals("暂无逾期未跟进记录", text(t, R.id.tv_is_empty));
        assertEquals(View.VISIBLE, helper.getVisibility());
        // With no rows the load-more footer stays hidden.
        assertEquals(View.GONE, footer((ListView) t.findViewById(R.id.listview)).getVisibility());
    }

    @Test
    public void homeRefreshKeepsOneCopyOfEachNotice() {
        loggedIn();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        final MainActivity m = c.get();
        // Three notices are loaded before the screen is paused and resumed.
        waitUntil(() -> marquee(m).getChildCount() == 3);
        final View before = marquee(m).getChildAt(0);
        c.pause().resume();
        // Waits until the marquee has been rebuilt (its count or its first child changes).
        // Requiring 3 afterwards catches notices being appended a second time.
        waitUntil(() -> marquee(m).getChildCount() != 3 || marquee(m).getChildAt(0) != before);
        assertEquals(3, marquee(m).getChildCount());
    }

    @Test
    public void unknownBrokerGetsTheServersMessageOnHomeProfileAndTodo() {
        // A broker id the server does not know, so every request is refused.
        login("9999", "无", "nobody");
        MainActivity m = start(MainActivity.class, null);
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(m, R.id.xinxs));
        assertEquals(View.GONE, m.findViewById(R.id.message_sign).getVisibility());
        click(m, R.id.ly_paih);
        // The rank page is not opened when the home data was refused.
        assertNull(shadowOf(m).getNextStartedActivity());
        ShadowToast.reset();
        click(m, R.id.layout_user);
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())
                && m.findViewById(R.id.load_view).findViewById(R.id.helper_load_failed).getVisibility() == View.VISIBLE);
        assertEquals("0", text(m, R.id.sign_count));
        ShadowToast.reset();
        Intent i = new Intent();
        i.putExtra("todoType", 1);
        TodoActivity t = start(TodoActivity.class, i);
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refused to-do list leaves zero rows and shows no empty panel.
        assertEquals(0, rows((ListView) t.findViewById(R.id.listview)));
        assertEquals(View.GONE, t.findViewById(R.id.ui_helper_view).getVisibility());
    }

    @Test
    public void profileTabShowsSigningsRanksNoticesAndOpensEachWebPage() {
        loggedIn();
        final MainActivity m = start(MainActivity.class, null);
        click(m, R.id.layout_user);
        assertTab(m, R.id.radio_user, MainActivity.TAB_USER);
        waitUntil(() -> "1".equals(text(m, R.id.sign_count)) && marquee(m).getChildCount() > 0);
        assertEquals("1", text(m, R.id.city_sign_rank));
        assertEquals("1", text(m, R.id.area_sign_rank));
        assertEquals("王丽", text(m, R.id.main_username_tv));
        assertEquals(View.VISIBLE, m.findViewById(R.id.message_text).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.load_view).getVisibility());
        assertEquals(3, marquee(m).getChildCount());
        assertEquals("恭喜王丽签约成功一单", ((TextView) marquee(m).getChildAt(0)).getText().toString());

        int[] links = {R.id.signbillcount, R.id.honor_rank, R.id.guide_book, R.id.help_feedback};
        String[] titles = {"本月工作情况", "签约榜", "入职必读", "帮助与反馈"};
        String[] pages = {"month.html?sid=1001", "arearank.html?sid=1001", "guide.html", "help.html"};
        for (int k = 0; k < links.length; k++) {
            click(m, links[k]);
            H5Activity h = next(m, H5Activity.class);
            assertEquals(titles[k], text(h, R.id.title));
            assertEquals(H5 + pages[k], shadowOf((WebView) h.findViewById(R.id.load_h5)).getLastLoadedUrl());
        }
        click(m, R.id.user_profile_account_rl);
        started(m, UserInfoActivity.class);
    }

    @Test
    public void webPageRecoversAfterAFailedLoadAndHandsBackToThePage() {
        Intent i = new Intent();
        i.putExtra("url", H5 + "guide.html");
        i.putExtra("title", "入职必读");
        H5Activity h = start(H5Activity.class, i);
        WebView web = (WebView) h.findViewById(R.id.load_h5);
        View helper = h.findViewById(R.id.load_view);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // The WebViewClient callbacks are called by hand because Robolectric's WebView loads
        // nothing. Error code -2 between start and finish leaves the failure panel showing.
        client.onPageStarted(web, H5 + "guide.html", null);
        client.onReceivedError(web, -2, "host lookup", H5 + "guide.html");
        client.onPageFinished(web, H5 + "guide.html");
        assertEquals(View.VISIBLE, h.findViewById(R.id.helper_load_failed).getVisibility());
        // tapping the failure picture reloads; a good load then shows the page
        h.findViewById(R.id.is_faild).performClick();
        assertEquals(H5 + "guide.html", shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, H5 + "guide.html", null);
        client.onPageFinished(web, H5 + "guide.html");
        assertEquals(View.GONE, helper.getVisibility());

        // back: with history the page's own handler is asked, otherwise the screen closes
        shadowOf(web).setCanGoBack(true);
        h.findViewById(R.id.img_back).performClick();
        // With history, back loads a javascript: URL that calls the page's backButtonClicked
        // handler, and the screen stays open.
        assertEquals("javascript:backButtonClicked()", shadowOf(web).getLastLoadedUrl());
        assertFalse(h.isFinishing());
        shadowOf(web).setCanGoBack(false);
        h.findViewById(R.id.img_back).performClick();
        assertTrue(h.isFinishing());
    }

    private void login(String id, String name, String loginname) {
        // Writes the user straight into the local user database, so later screens read this broker
        // as logged in.
        UserBean user = new UserBean();
        user.setId(id);
        user.setName(name);
        user.setLoginname(loginname);
        UserDBManager.getInstance(RuntimeEnvironment.getApplication()).insert(user);
    }

    private static ViewGroup marquee(Activity a) {
        return (ViewGroup) a.findViewById(R.id.sign_message_text);
    }

    private static String rowText(View v, int id) {
        // An id of 0 means the given view is itself the TextView.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    /** Rows of a list, without the XListView's header and footer. */
    private static int rows(ListView l) {
        // With one header and one footer, an adapter count of 12 gives 10 rows.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static View footer(ListView l) {
        ListAdapter a = l.getAdapter();
        // The footer is the adapter's last position. Its view is built and the content part inside
        // it is returned.
        return a.getView(a.getCount() - 1, null, l).findViewById(R.id.xlistview_footer_content);
    }

    private static void assertTab(MainActivity m, int radio, String tag) {
        // Waits until the tab's fragment exists under its tag, then checks that the matching radio
        // button is checked.
        waitUntil(() -> m.getSupportFragmentManager().findFragmentByTag(tag) != null);
        assertTrue(((RadioButton) m.findViewById(radio)).isChecked());
    }

    /** The next screen the activity asked for, checked by class but not started. */
    private static Intent started(Activity a, Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // only once.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Stops when read returns 0 or -1.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }
}
