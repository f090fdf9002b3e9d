/*
 * Robolectric tests for the order tab of MainActivity and the screens it opens: order search,
 * history orders, an order's follow-ups and a follow-up read in full. orderTab logs in, builds
 * MainActivity, taps the order tab and waits for the counts and the first page; the `main` field
 * keeps that controller so a test can pause and resume it to make the tab reload. Lists are
 * XListViews whose rows are built through the adapter and offset past the header views; idle()
 * reads the loading helper beside a list. pagedSeed writes a larger seed file, points the
 * "stub.seed" property at it and resets StubServer, and the @After method clears that property
 * again.
 */
package com.ralsario.jingjiren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralsario.jingjiren.activity.HistoryOrderActivity;
import com.ralsario.jingjiren.activity.MainActivity;
import com.ralsario.jingjiren.activity.OrderFollwUpActivity;
import com.ralsario.jingjiren.activity.ReadAllContentActivity;
import com.ralsario.jingjiren.activity.SearchOrderActivity;
import com.ralsario.jingjiren.activity.VistResultActivity;
import com.ralsario.jingjiren.beans.UserBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.fragment.OrderFragment;
import com.ralsario.xlistview.XListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9-12: the order tab's lists, order search, history orders and an order's follow-ups. */
public class OrderListJobsTest extends AppTestBase {
    /**
     * Kept so a test can pause and resume the main screen to make its lists reload.
     */
    private ActivityController<MainActivity> main;

    @After
    public void defaultSeed() {
        // Undoes pagedSeed's property; the tests that call pagedSeed read it from the StubServer
        // reset that follows.
        System.clearProperty("stub.seed");
    }

    /** Job 9: counts, pending list, the following list's visit filter and status tabs, load more, pull to refresh. */
    @Test
    public void orderTab() throws Exception {
        pagedSeed();
        final MainActivity m = orderTab(null);
        final XListView pending = (XListView) m.findViewById(R.id.order_to_no_hand_list);
        // With the paged seed, 待处理 counts 11, and its first page holds 10 of them.
        waitUntil(() -> text(m, R.id.rb_handle).equals("待处理(11)") && rows(pending) == 10 && idle(pending));
        assertEquals("跟进中(10)", text(m, R.id.rb_handling));
        assertEquals("孙女士", rowText(pending, 0, R.id.tv_phone_number));
        // tap builds row 0 through the adapter and clicks its root view, which starts the
        // follow-ups screen for that order.
        tap(pending, 0, R.id.root);
        assertEquals("20001", next(m, OrderFollwUpActivity.class).getIntent().getStringExtra("orderid"));

        // 跟进中 opens on the stored visit result (有意向 by default) and every state.
        click(m, R.id.rb_handling);
        final XListView following = (XListView) m.findViewById(R.id.order_to_accept_handing_list);
        // The following list's first two rows are its filter rows (all orders and visit result),
        // so 2 + 4 means four orders.
        waitUntil(() -> rows(following) == 2 + 4 && idle(following));
        assertEquals("全部(10)", rowText(following, 0, R.id.tv_all_order));
        assertEquals("有意向", rowText(following, 1, R.id.tv_visit_result));
        assertEquals("刘女士", rowText(following, 2, R.id.tv_phone_number2));

        tap(following, 1, R.id.rl_visit_result);
        VistResultActivity visit = next(m, VistResultActivity.class);
        final ListView results = (ListView) visit.findViewById(R.id.xl_visit_result);
        waitUntil(() -> results.getChildCount() == 6);
        // Row 2 gives "考虑中", and the visit screen finishes as soon as a row is picked.
        results.performItemClick(results.getChildAt(2), 2, 0);
        assertTrue(visit.isFinishing());
        // Resuming the main screen reloads the following list with the new filter; two orders
        // match.
        main.pause().resume();
        waitUntil(() -> "考虑中".equals(rowText(following, 1, R.id.tv_visit_result)) && rows(following) == 2 + 2 && idle(following));
        assertEquals("郑先生", rowText(following, 2, R.id.tv_phone_number2));

        // The status filter in row 0 resets the visit filter to "全部拜访结果" and lists orders of one
        // status.
        tap(following, 0, R.id.tv_have_demand);
        waitUntil(() -> rows(following) == 2 + 2 && "刘女士".equals(rowText(following, 2, R.id.tv_phone_number2)) && idle(following));
        assertEquals("全部拜访结果", rowText(following, 1, R.id.tv_visit_result));
        assertEquals("有需求", rowText(following, 3, R.id.tv_status));

        // Back on 待处理: page 1 again, the next page by tapping the footer, then pull to refresh.
        click(m, R.id.rb_handle);
        waitUntil(() -> idle(pending));
        // The footer loads page 2, which brings the 11th order; with no more pages the footer
        // hides.
        tapFooter(pending);
        waitUntil(() -> rows(pending) == 11);
        assertEquals(View.GONE, pending.findViewById(R.id.xlistview_footer_content).getVisibility());
        // Pull to refresh goes back to page 1 of 10 orders and shows the footer again.
        pullDown(pending);
        waitUntil(() -> rows(pending) == 10 && idle(pending));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.xlistview_footer_content).getVisibility());
    }

    /** Job 10: each search type finds its orders; a row opens the order's follow-ups. */
    @Test
    public void searchOrders() {
        final MainActivity m = orderTab(null);
        click(m, R.id.ll_search_order);
        SearchOrderActivity s = next(m, SearchOrderActivity.class);
        search(s, "13911110011");
        assertEquals("刘女士|", names(s));
        // Each pickType opens the type popup and taps one option; the type stays for the searches
        // after it.
        pickType(s, R.id.llayout01);
        assertEquals("客户姓名", text(s, R.id.search_type_text));
        search(s, "刘");
        assertEquals("刘女士|刘女士|", names(s));
        pickType(s, R.id.llayout02);
        search(s, "张兰");
        assertEquals("林女士|刘女士|", names(s));
        pickType(s, R.id.llayout04);
        search(s, "13700003004");
        assertEquals("黄女士|", names(s));
        tap((ListView) s.findViewById(R.id.xlistview_order_result), 0, R.id.root);
        assertEquals("20032", next(s, OrderFollwUpActivity.class).getIntent().getStringExtra("orderid"));
    }

    /** Job 11: signed and other history orders with their counts, each paged; a row opens the follow-ups. */
    @Test
    public void historyOrders() throws Exception {
        pagedSeed();
        MainActivity m = orderTab(null);
        click(m, R.id.tv_history_order);
        final HistoryOrderActivity h = next(m, HistoryOrderActivity.class);
        final XListView signed = (XListView) h.findViewById(R.id.order_to_no_hand_list);
        final XListView other = (XListView) h.findViewById(R.id.order_to_accept_handing_list);
        // With the paged seed both history lists count 11, so each shows 10 rows and then one more
        // after the footer.
        waitUntil(() -> text(h, R.id.radio_signed_grab).equals("已签约(11)") && rows(signed) == 10);
        assertEquals("其他(11)", text(h, R.id.radio_other_grab));
        assertEquals("高女士", rowText(signed, 0, R.id.tv_phone_number));
        tapFooter(signed);
        waitUntil(() -> rows(signed) == 11);
        assertEquals("已签约", rowText(signed, 10, R.id.tv_status));

        click(h, R.id.radio_other_grab);
        waitUntil(() -> rows(other) == 10 && idle(other));
        tapFooter(other);
        waitUntil(() -> rows(other) == 11);
        // The footer hides once page 2 holds the last order.
        assertEquals(View.GONE, other.findViewById(R.id.xlistview_footer_content).getVisibility());
        assertEquals("宋女士", rowText(other, 0, R.id.tv_phone_number));
        tap(other, 0, R.id.root);
        assertEquals("20071", next(h, OrderFollwUpActivity.class).getIntent().getStringExtra("orderid"));
    }

    /** Job 12: from a following row: the call popup, the follow-ups' header and pages, a record in full, the call dialog. */
    @Test
    public void orderFollowUps() {
        final MainActivity m = orderTab(null);
        click(m, R.id.rb_handling);
        final XListView following = (XListView) m.findViewById(R.id.order_to_accept_handing_list);
        waitUntil(() -> rows(following) == 2 + 4 && idle(following));
        // The call button in the first order row opens a popup showing the client's phone number.
        tap(following, 2, R.id.rl_call_client);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("联系客户 : 13911110011", ((TextView) pop.findViewById(R.id.bt_contact)).getText().toString());
        pop.findViewById(R.id.bt_contact).performClick();
        // Its contact button starts an activity whose data is a tel: URI for that number.
        assertEquals("tel:13911110011", shadowOf(m).getNextStartedActivity().getDataString());
        tap(following, 2, R.id.followup_root);
        final OrderFollwUpActivity f = next(m, OrderFollwUpActivity.class);

        final XListView records = (XListView) f.findViewById(R.id.order_followup_list);
        // The follow-ups page holds 10 records; the footer adds the remaining 2.
        waitUntil(() -> text(f, R.id.tv_phone_number1).equals("刘女士") && rows(records) == 10);
        assertEquals("20011", text(f, R.id.tv_number1));
        assertEquals("北京市朝阳区望京西园3区", text(f, R.id.tv_address1));
        assertEquals("客户要求住家，下次跟进：今天16:00", rowText(records, 0, R.id.tv_ordercontent));
        tapFooter(records);
        waitUntil(() -> rows(records) == 12);
        assertEquals("首次联系客户，了解基本需求", rowText(records, 11, R.id.tv_ordercontent));
        assertEquals(View.GONE, records.findViewById(R.id.xlistview_footer_content).getVisibility());

        // Kept to compare with the full view, which also derives a weekday from it.
        String time = rowText(records, 11, R.id.tv_orderTime);
        tap(records, 11, R.id.tv_readcontent);
        ReadAllContentActivity r = next(f, ReadAllContentActivity.class);
        assertEquals("20011", text(r, R.id.tv_readallcontent_number));
        assertEquals("有意向", text(r, R.id.tv_order_status));
        assertEquals("王丽", text(r, R.id.tv_brooker));
        assertEquals(time, text(r, R.id.tv_order_time));
        // The weekday is the full Chinese name of the date in the time's first ten characters,
        // parsed as an ISO date.
        assertEquals(LocalDate.parse(time.substring(0, 10)).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA),
                text(r, R.id.tv_order_weektime));
        assertEquals("首次联系客户，了解基本需求", text(r, R.id.tv_textcontent));

        // The call button asks first; only the dialog's ok starts an ACTION_CALL intent.
        click(f, R.id.main_call_btn_follow);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("拨打电话:13911110011", ((TextView) d.findViewById(R.id.message)).getText().toString());
        d.findViewById(R.id.ll_bt_ok).performClick();
        Intent call = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13911110011", call.getDataString());
    }

    /** A broker with no pending and no history orders, and a search that finds nothing: each list shows its empty view. */
    @Test
    public void emptyListsShowTheirEmptyViews() {
        // Broker 1003 has no pending or history orders, so each list falls through to its empty
        // view.
        final MainActivity m = orderTab("1003");
        final View pendingEmpty = m.findViewById(R.id.ui_helper_unhand_order);
        waitUntil(() -> text(m, R.id.rb_handle).equals("待处理(0)") && shown(pendingEmpty.findViewById(R.id.helper_is_empty)));
        assertEquals("待处理订单全部被跟进，效率很高，继续跟进更多订单吧！",
                ((TextView) pendingEmpty.findViewById(R.id.tv_is_empty)).getText().toString());

        click(m, R.id.ll_search_order);
        final SearchOrderActivity s = next(m, SearchOrderActivity.class);
        search(s, "13911110011");
        assertEquals("未找到相关订单，请确认信息后重试", emptyText(s.findViewById(R.id.ui_helper_order_result)));

        click(m, R.id.tv_history_order);
        final HistoryOrderActivity h = next(m, HistoryOrderActivity.class);
        final View signedEmpty = h.findViewById(R.id.ui_helper_unhand_order);
        waitUntil(() -> text(h, R.id.radio_signed_grab).equals("已签约(0)") && shown(signedEmpty.findViewById(R.id.helper_is_empty)));
        assertEquals("暂无已签约历史订单", emptyText(signedEmpty));
    }

    /** The search keeps an empty keyword and a bad phone number from the server. */
    @Test
    public void searchChecksItsInput() {
        final MainActivity m = orderTab(null);
        click(m, R.id.ll_search_order);
        SearchOrderActivity s = next(m, SearchOrderActivity.class);
        // Spaces only count as no keyword, so the search is refused with a toast.
        typeAndSearch(s, "  ");
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        pickType(s, R.id.llayout04);
        // With the phone type picked, a 7-digit number is refused, and the results panel stays
        // hidden.
        typeAndSearch(s, "1391111");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, s.findViewById(R.id.search_order_result).getVisibility());
    }

    /** The following list holds exactly one full page, so the next page comes back empty and says so. */
    @Test
    public void pagePastTheEndSaysNoMore() {
        final MainActivity m = orderTab(null);
        click(m, R.id.rb_handling);
        final XListView following = (XListView) m.findViewById(R.id.order_to_accept_handing_list);
        waitUntil(() -> rows(following) == 2 + 4 && idle(following));
        // The all-orders filter brings exactly 10 orders, a full page, so the footer stays and the
        // next page comes back empty.
        tap(following, 0, R.id.tv_all_order);
        waitUntil(() -> rows(following) == 2 + 10 && idle(following));
        tapFooter(following);
        waitUntil(() -> "没有更多跟进中订单".equals(ShadowToast.getTextOfLatestToast()));
        // The empty page adds no rows.
        assertEquals(2 + 10, rows(following));
    }

    /** Switching back before the other tab's page has landed: each page still goes to its own list. */
    @Test
    public void quickTabSwitchesKeepEachListsOrders() {
        final MainActivity m = orderTab(null);
        final XListView pending = (XListView) m.findViewById(R.id.order_to_no_hand_list);
        final XListView following = (XListView) m.findViewById(R.id.order_to_accept_handing_list);
        // The two taps come back to back, so the following list's page has not landed when 待处理 is
        // shown again.
        m.findViewById(R.id.rb_handling).performClick();
        click(m, R.id.rb_handle);
        waitUntil(() -> idle(pending) && idle(following));
        assertEquals(2 + 4, rows(following));
        assertEquals("孙女士", rowText(pending, 0, R.id.tv_phone_number));

        click(m, R.id.tv_history_order);
        final HistoryOrderActivity h = next(m, HistoryOrderActivity.class);
        final XListView signed = (XListView) h.findViewById(R.id.order_to_no_hand_list);
        final XListView other = (XListView) h.findViewById(R.id.order_to_accept_handing_list);
        waitUntil(() -> rows(signed) == 2 && idle(signed));
        h.findViewById(R.id.radio_other_grab).performClick();
        click(h, R.id.radio_signed_grab);
        waitUntil(() -> idle(signed) && idle(other));
        // The history lists have 2 signed and 3 other orders in this seed; neither page landed in
        // the wrong list.
        assertEquals(3, rows(other));
        assertEquals(2, rows(signed));
        assertEquals("已签约", rowText(signed, 1, R.id.tv_status));
    }

    /** A login the server no longer knows: each list stops loading when its page is refused, and says why. */
    @Test
    public void refusedPagesStopLoading() {
        staleLogin();
        // Resets the static tab index so the order tab opens on 待处理.
        OrderFragment.indexChecked = 0;
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        final MainActivity m = main.get();
        click(m, R.id.radio_order);
        click(m, R.id.rb_handling);
        final XListView following = (XListView) m.findViewById(R.id.order_to_accept_handing_list);
        waitUntil(() -> idle(following));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

        click(m, R.id.tv_history_order);
        final HistoryOrderActivity h = next(m, HistoryOrderActivity.class);
        final XListView signed = (XListView) h.findViewById(R.id.order_to_no_hand_list);
        waitUntil(() -> idle(signed));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

        click(m, R.id.ll_search_order);
        SearchOrderActivity s = next(m, SearchOrderActivity.class);
        search(s, "13911110011");
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** A follow-up time with no year-month-day date opens without a weekday. */
    @Test
    public void readAllContentTakesATimeWithoutADate() {
        Intent i = new Intent();
        i.putExtra("ordertime", "10:30");
        ReadAllContentActivity r = start(ReadAllContentActivity.class, i);
        assertEquals("10:30", text(r, R.id.tv_order_time));
        assertEquals("", text(r, R.id.tv_order_weektime));
    }

    // ---- helpers ----

    /** Logs in (broker 1001, or the given sid), starts the main screen, taps its order tab and waits for its first answers. */
    private MainActivity orderTab(String sid) {
        if (sid == null) {
            loggedIn();
        } else {
            // With a sid given, that broker is written straight into the local user database
            // instead of using loggedIn.
            UserBean user = new UserBean();
            user.setId(sid);
            UserDBManager.getInstance(RuntimeEnvironment.getApplication()).insert(user);
        }
        OrderFragment.indexChecked = 0; // the tab last picked in this process, 待处理 in a new one
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        final MainActivity m = main.get();
        click(m, R.id.radio_order);
        // As a user waits for the tab to fill: the counts are shown and page 1 of 待处理 has landed.
        final XListView pending = (XListView) m.findViewById(R.id.order_to_no_hand_list);
        // Both count labels contain "(" only after the counts have loaded.
        waitUntil(() -> text(m, R.id.rb_handle).contains("(") && text(m, R.id.rb_handling).contains("(") && idle(pending));
        return m;
    }

    /** The seed plus 8 pending, 9 signed and 8 cancelled orders of broker 1001, so each of these lists has 11. */
    private static void pagedSeed() throws Exception {
        // The seed is read from stubs/server/seed.json under the working directory.
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        JsonArray orders = seed.getAsJsonArray("orders");
        int id = 30000;
        // Iterates over a copy because the loop appends clones to the same array.
        for (JsonElement o : new ArrayList<JsonElement>(orders.asList())) {
            long from = o.getAsJsonObject().get("id").getAsLong();
            // Clones three seed orders 8, 9 and 8 times, giving new ids 30001 to 30025.
            int copies = from == 20001 ? 8 : from == 20061 ? 9 : from == 20073 ? 8 : 0;
            for (int i = 0; i < copies; i++) {
                // A deep copy, so changing its id leaves the seed order as it was.
                JsonObject c = o.getAsJsonObject().deepCopy();
                c.addProperty("id", ++id);
                orders.add(c);
            }
        }
        File f = new File("target/seed-paged.json");
        Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // StubServer.reset() below makes the server load the file now named by "stub.seed".
        System.setProperty("stub.seed", f.getPath());
        StubServer.reset();
    }

    /** Order rows of a list, without the XListView's header and footer. */
    private static int rows(ListView l) {
        // A list without an adapter counts 0; otherwise header and footer views are taken off the
        // adapter's count.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static View row(ListView l, int i) {
        // getView is given the position past the header views, so i counts rows from 0.
        return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
    }

    private static String rowText(ListView l, int i, int id) {
        return ((TextView) row(l, i).findViewById(id)).getText().toString();
    }

    private static void tap(ListView l, int i, int id) {
        row(l, i).findViewById(id).performClick();
        waitUntil(() -> true);
    }

    /** True once the list's loading panel (its sibling helper view) is hidden again. */
    private static boolean idle(XListView l) {
        // The loading helper sits beside the list, so it is looked up from the list's parent.
        return !shown(((View) l.getParent()).findViewById(R.id.helper_loading));
    }

    private static boolean shown(View v) {
        // A view counts as shown only when it and its parent are both visible.
        return v.getVisibility() == View.VISIBLE && ((View) v.getParent()).getVisibility() == View.VISIBLE;
    }

    private static String emptyText(View helper) {
        assertEquals(View.VISIBLE, helper.getVisibility());
        assertEquals(View.VISIBLE, helper.findViewById(R.id.helper_is_empty).getVisibility());
        return ((TextView) helper.findViewById(R.id.tv_is_empty)).getText().toString();
    }

    private static void tapFooter(XListView l) {
        // The footer must be visible before the tap, since a hidden footer means no further page.
        assertEquals(View.VISIBLE, l.findViewById(R.id.xlistview_footer_content).getVisibility());
        l.findViewById(R.id.xlistview_footer_content).performClick();
    }

    /** A finger pulling the list down past the header's height and letting go. */
    private static void pullDown(XListView l) {
        // Down at y 10, moves from 50 to 410 in steps of 40, then up at 410: a drag of 400 pixels.
        l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 50; y <= 410; y += 40) l.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(0, 420, MotionEvent.ACTION_UP, 10, 410, 0));
    }

    private static void pickType(Activity s, int option) {
        click(s, R.id.search_type);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
    }

    private static void typeAndSearch(Activity s, String text) {
        EditText e = (EditText) s.findViewById(R.id.search_content);
        e.requestFocus();
        // Also sets the shadow's current focus, so the activity sees the field as focused.
        shadowOf(s).setCurrentFocus(e);
        e.setText(text);
        // The IME search action starts the search, as the keyboard's search key would.
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> true);
    }

    /** Types the text, presses the keyboard's search key and waits for the results. */
    private static void search(Activity s, String text) {
        typeAndSearch(s, text);
        final View helper = s.findViewById(R.id.ui_helper_order_result);
        waitUntil(() -> !shown(helper.findViewById(R.id.helper_loading)));
    }

    private static String names(Activity s) {
        ListView l = (ListView) s.findViewById(R.id.xlistview_order_result);
        StringBuilder b = new StringBuilder();
        // Each name is followed by '|', so one result reads "刘女士|" and none reads "".
        for (int i = 0; i < rows(l); i++) b.append(rowText(l, i, R.id.tv_cname_text)).append('|');
        return b.toString();
    }
}
