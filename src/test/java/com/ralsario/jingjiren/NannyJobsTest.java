/*
 * Drives the broker app's nanny screens end to end under Robolectric: an order's list of intended
 * nannies, a nanny's detail with its state and time wheels, the filtered nanny picker with paging,
 * booking, pushing an order and the interview schedule. Each test logs in, starts a screen, then
 * follows each started intent with next() or open(), polling with waitUntil until server replies
 * have filled the views. Screens kept by open() are paused and resumed so that the list below a
 * closed screen loads again, and rows are read back through item() and count(). book() and call()
 * change server data directly beforehand. The popup, wheel and dialog helpers act only on the
 * popup or dialog shown last, so each must follow the tap that opens it.
 */
package com.ralsario.jingjiren;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsario.jingjiren.activity.BaomuDetailActivity;
import com.ralsario.jingjiren.activity.BaomuFilterInfoActivity;
import com.ralsario.jingjiren.activity.BaomuListActivity;
import com.ralsario.jingjiren.activity.BookActivity;
import com.ralsario.jingjiren.activity.MainActivity;
import com.ralsario.jingjiren.activity.MyInterviewActivity;
import com.ralsario.jingjiren.activity.OrderFollwUpActivity;
import com.ralsario.jingjiren.activity.OrderInfo2Activity;
import com.ralsario.jingjiren.activity.OtherInterviewInfo;
import com.ralsario.jingjiren.activity.SelectFilterBaomuListActivity;
import com.ralsario.jingjiren.beans.BaomuBean;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16-18: an order's intended nannies and a nanny's detail, finding and booking nannies and pushing the order, the interview schedule. */
public class NannyJobsTest extends AppTestBase {
    /**
     * Minute precision, as the interview time labels show it: a time of 15:30 formats as year,
     * month and day followed by "15:30".
     */
    private static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Test
    public void job16_bookingAnIntendedNannyWithAPickedTimeAndAddressShowsInTheOrdersList() {
        loggedIn();
        // nannyList keeps the list's controller, which is needed later to pause and resume it
        // after the detail screen finishes.
        ActivityController<BaomuListActivity> lc = nannyList("20031");
        ListView lv = (ListView) lc.get().findViewById(R.id.listview);
        // The adapter is set only once the server's answer arrives, hence the null check before
        // the count.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // item() inflates a fresh row from the adapter, so the views read here are a snapshot of
        // the adapter's data at this moment, not the on-screen children.
        View r = item(lv, 0);
        assertEquals("赵敏", text(r, R.id.tv_baomu_name));
        assertEquals("预约中", text(r, R.id.tv_baomu_state));
        assertEquals("张兰", text(item(lv, 2), R.id.tv_baomu_name));
        // The listener sits on the row's content area, so the click goes there rather than through
        // the ListView.
        r.findViewById(R.id.main_content_rl).performClick();
        BaomuDetailActivity d = next(lc.get(), BaomuDetailActivity.class);
        waitUntil(() -> "赵敏".equals(text(d, R.id.tv_baomu_name)));
        assertEquals("预约中", text(d, R.id.tv_change_seller_state));
        assertEquals(View.VISIBLE, d.findViewById(R.id.bt_tianjia).getVisibility());

        click(d, R.id.rl_change_seller_state);
        // The wheel turns relative to the nanny's current state, so the same row count lands on
        // different states depending on where she starts.
        pickState(1); // 预约中 -> 预约成功
        assertEquals("预约成功", text(d, R.id.tv_change_seller_state));
        waitUntil(() -> text(d, R.id.tv_interview_time).startsWith("20")); // the proposed time, once the server allows it
        click(d, R.id.rl_interview_time);
        // Two days ahead at 15:30 keeps the pick in the future whatever time the test runs, so the
        // past-time check does not refuse it.
        LocalDateTime t = LocalDate.now().plusDays(2).atTime(15, 30);
        pickDate(t);
        assertEquals(t.format(MIN), text(d, R.id.tv_interview_time));
        type(d, R.id.et_interview_address, "国贸三期B座");
        click(d, R.id.bt_tianjia);
        tapDialog(R.id.ll_bt_cancel); // 保存
        // The detail finishes only after a successful save, so waiting on it comes before reading
        // the toast.
        waitUntil(d::isFinishing);
        assertEquals("消息发送成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the list stands in for returning to it; the test relies on the list
        // loading again on resume.
        lc.pause().resume();
        // The checks run on the bean rather than on a view because only the reloaded data shows
        // the saved state, and the row views from item() are snapshots.
        waitUntil(() -> ((BaomuBean) lv.getAdapter().getItem(0)).getBstate() == 101);
        // Re-read the row, since the earlier r was inflated from the old data.
        r = item(lv, 0);
        assertEquals("赵敏", text(r, R.id.tv_baomu_name));
        assertEquals("预约成功", text(r, R.id.tv_baomu_state));
        assertEquals(t.format(MIN), text(r, R.id.tv_interview_time_number));
        assertEquals("国贸三期B座", text(r, R.id.tv_interview_pot));
    }

    @Test
    public void job17_nanniesFilteredPagedProfiledAndBookedThenTheOrderPushedToThoseFound() {
        loggedIn();
        // The order id travels as a string extra, and the follow-up screen counts as loaded once
        // its first address label is non-empty.
        OrderFollwUpActivity f = start(OrderFollwUpActivity.class, new Intent().putExtra("orderid", "20001"));
        waitUntil(() -> !text(f, R.id.tv_address1).isEmpty());
        click(f, R.id.rl_go_baomu);
        // open() rather than next(), so that lc can be resumed after the picker and booking
        // screens finish.
        ActivityController<BaomuListActivity> lc = open(f, BaomuListActivity.class);
        ListView lv = (ListView) lc.get().findViewById(R.id.listview);
        waitUntil(() -> lv.getAdapter() != null);
        click(lc.get(), R.id.bt_tianjia);
        SelectFilterBaomuListActivity s = next(lc.get(), SelectFilterBaomuListActivity.class);
        ListView xl = (ListView) s.findViewById(R.id.listview);
        // count() reads the wrapped adapter, so 10 means a full first page with the header and
        // footer excluded.
        waitUntil(() -> count(xl) == 10);
        assertEquals(View.GONE, s.findViewById(R.id.bt_push).getVisibility()); // adding one by one: no push
        footer(xl).performClick(); // page 2
        // Page 2 appends 2 rows to the 10, and with no more data the footer hides.
        waitUntil(() -> count(xl) == 12);
        assertEquals(View.GONE, footer(xl).getVisibility());

        click(s, R.id.btn_jiguan);
        filter(R.id.origin_tagflow, 1, 2); // 河南, 河北
        // Each confirmed filter narrows the same list: 12 rows become 6 by origin, 3 by work and 2
        // by experience, so the groups combine rather than replace each other.
        waitUntil(() -> count(xl) == 6);
        click(s, R.id.btn_neirong);
        filter(R.id.tagflow_neirong, 0); // 做饭
        waitUntil(() -> count(xl) == 3);
        click(s, R.id.btn_other);
        filter(R.id.tagflow_jingyan, 2); // 3-5年
        waitUntil(() -> count(xl) == 2);
        assertEquals("张兰", text(item(xl, 0), R.id.name));
        View r = item(xl, 1);
        assertEquals("杨淑珍", text(r, R.id.name));
        assertEquals("籍贯:河北", text(r, R.id.jiguan));

        r.findViewById(R.id.detail).performClick();
        BaomuFilterInfoActivity p = next(s, BaomuFilterInfoActivity.class);
        // The profile is a web page whose address carries the nanny's id; opened from the picker,
        // it shows the call button.
        assertEquals("http://service.example/h5/baomu/3007.html",
                shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, p.findViewById(R.id.call).getVisibility());
        click(p, R.id.yuyue);
        BookActivity b = next(p, BookActivity.class);
        waitUntil(() -> ((ListView) b.findViewById(R.id.lv_fail_reason)).getAdapter() != null);
        click(b, R.id.tv_submit); // the default result, 预约中
        // Submitting lands on a fresh picker screen, not on s, so the list is looked up anew.
        SelectFilterBaomuListActivity s2 = next(b, SelectFilterBaomuListActivity.class);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        ListView xl2 = (ListView) s2.findViewById(R.id.listview);
        waitUntil(() -> count(xl2) == 10);
        r = item(xl2, 4);
        assertEquals("杨淑珍", text(r, R.id.name));
        // The booked nanny, at row 4 of the first page, now shows the booked marker.
        assertEquals(View.VISIBLE, r.findViewById(R.id.hasyuyue).getVisibility());

        lc.pause().resume(); // back on the order's nannies
        // The order had no intended nannies before, and the booking adds exactly one.
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("杨淑珍", text(item(lv, 0), R.id.tv_baomu_name));
        assertEquals("预约中", text(item(lv, 0), R.id.tv_baomu_state));

        // push the order, from its detail, to the nannies of 河南
        click(f, R.id.rl_orderfollowup);
        // Kept as a controller so the order screen can be resumed after the push picker finishes,
        // to read the button's new label.
        ActivityController<OrderInfo2Activity> oc = open(f, OrderInfo2Activity.class);
        OrderInfo2Activity o = oc.get();
        waitUntil(() -> "推送订单".equals(text(o, R.id.bt_push)));
        click(o, R.id.bt_push);
        tapDialog(R.id.ll_bt_ok); // 就这样推送 (no 抢单描述 yet)
        SelectFilterBaomuListActivity ps = next(o, SelectFilterBaomuListActivity.class);
        ListView pl = (ListView) ps.findViewById(R.id.listview);
        waitUntil(() -> count(pl) == 10);
        // Opened for a push, the picker shows its push button, unlike when it was opened to add
        // nannies.
        assertEquals(View.VISIBLE, ps.findViewById(R.id.bt_push).getVisibility());
        click(ps, R.id.btn_jiguan);
        filter(R.id.origin_tagflow, 1);
        // One origin tag leaves 3 nannies, and the confirmation text below quotes that same count.
        waitUntil(() -> count(pl) == 3);
        click(ps, R.id.bt_push);
        assertEquals("系统将对符合条件的3个商家进行推送，是否确认按照当前条件推送订单？",
                text(ShadowDialog.getLatestDialog().findViewById(R.id.message), 0));
        tapDialog(R.id.ll_bt_ok); // 确认推送
        waitUntil(ps::isFinishing);
        assertEquals("推送成功", ShadowToast.getTextOfLatestToast());
        oc.pause().resume();
        waitUntil(() -> "订单已推送".equals(text(o, R.id.bt_push)));
    }

    @Test
    public void job18_theInterviewScheduleFromTheHomeCounterOpensAnOrdersFollowUps() {
        loggedIn();
        MainActivity m = start(MainActivity.class, null);
        // The home counter shows 3, matching the three rows the schedule loads below.
        waitUntil(() -> "3".equals(text(m, R.id.miansrc)));
        click(m, R.id.ly_miansrc);
        MyInterviewActivity i = next(m, MyInterviewActivity.class);
        ListView xl = (ListView) i.findViewById(R.id.listview);
        waitUntil(() -> count(xl) == 3);
        assertEquals("共3场面试", text(i, R.id.tv_my_interview_count));
        View r = item(xl, 0);
        // An interview on the next day is shown as 明天 followed by its hour and minute.
        assertEquals("明天 10:00", text(r, R.id.tv_my_interview_time));
        assertEquals("张兰", text(r, R.id.tv_my_interview_baomu_name));
        assertEquals("望京SOHO T1-1001", text(r, R.id.tv_my_interview_address));
        assertEquals("刘女士", text(r, R.id.tv_my_interview_kehu_name));
        r = item(xl, 1);
        assertEquals("三里屯太古里", text(r, R.id.tv_my_interview_address));
        assertEquals("林女士", text(r, R.id.tv_my_interview_kehu_name));
        assertEquals("王芳", text(item(xl, 2), R.id.tv_my_interview_baomu_name));
        assertEquals(View.GONE, footer(xl).getVisibility()); // one page only

        // r still holds row 1 here, so the detail opened is that row's order, 20051.
        r.findViewById(R.id.tv_my_interview_detail).performClick();
        OrderFollwUpActivity f = next(i, OrderFollwUpActivity.class);
        // The order number shows at once, while the address needs the order's load, hence the wait
        // only on the address.
        assertEquals("20051", text(f, R.id.tv_number1));
        waitUntil(() -> "北京市朝阳区三里屯".equals(text(f, R.id.tv_address1)));
    }

    @Test
    public void nannyDetail_failureNeedsAReasonAndItsTextAndAnyOtherStateSavesAsPicked() {
        loggedIn();
        ActivityController<BaomuListActivity> lc = nannyList("20032");
        ListView lv = (ListView) lc.get().findViewById(R.id.listview);
        // Order 20032 starts with two nannies; the first has failed, so her time label reads as a
        // reason, with the reason and its detail joined by a full-width colon.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        View r = item(lv, 0);
        assertEquals("刘桂芝", text(r, R.id.tv_baomu_name));
        assertEquals("失败原因", text(r, R.id.tv_interview_time));
        assertEquals("时间不合适：保姆档期冲突", text(r, R.id.tv_interview_time_number));

        item(lv, 1).findViewById(R.id.main_content_rl).performClick(); // 李秀英, 预约中
        BaomuDetailActivity d = next(lc.get(), BaomuDetailActivity.class);
        waitUntil(() -> "李秀英".equals(text(d, R.id.tv_baomu_name)));
        click(d, R.id.rl_change_seller_state);
        // Starting from 预约中, two rows give 预约失败, which shows the reason section and hides the
        // success section.
        pickState(2); // 预约失败
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_select_fail_reason).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.rl_book_success).getVisibility());
        click(d, R.id.bt_tianjia);
        // Validation runs in order, first the reason pick and then the detail text, each refusing
        // with its own toast and saving nothing.
        assertEquals("请选择失败原因", ShadowToast.getTextOfLatestToast());
        // tapRow needs the reason list laid out on screen; row 1 is the second reason shown.
        tapRow(d, R.id.lv_fail_reason_list, 1); // 薪资不合适
        click(d, R.id.bt_tianjia);
        assertEquals("请填写失败的详细原因", ShadowToast.getTextOfLatestToast());
        type(d, R.id.et_inputcontent, "客户预算不够");
        click(d, R.id.bt_tianjia);
        waitUntil(d::isFinishing);
        lc.pause().resume();
        // After saving, the edited nanny, bid 3004, moves to the top of the list.
        waitUntil(() -> ((BaomuBean) lv.getAdapter().getItem(0)).getBid() == 3004);
        r = item(lv, 0);
        assertEquals("预约失败", text(r, R.id.tv_baomu_state));
        assertEquals("薪资不合适：客户预算不够", text(r, R.id.tv_interview_time_number));

        // After the reorder, row 1 holds the nanny who was first before.
        item(lv, 1).findViewById(R.id.main_content_rl).performClick(); // 刘桂芝, 预约失败
        BaomuDetailActivity d2 = next(lc.get(), BaomuDetailActivity.class);
        waitUntil(() -> "刘桂芝".equals(text(d2, R.id.tv_baomu_name)));
        assertEquals("时间不合适：保姆档期冲突", text(d2, R.id.faile_reason));
        click(d2, R.id.rl_change_seller_state);
        pickState(2); // from 预约失败 to 面试成功
        // The label changes as soon as the wheel is confirmed, before anything is saved.
        assertEquals("面试成功", text(d2, R.id.tv_change_seller_state));
        click(d2, R.id.bt_tianjia);
        waitUntil(d2::isFinishing);
        lc.pause().resume();
        waitUntil(() -> ((BaomuBean) lv.getAdapter().getItem(0)).getBid() == 3005);
        r = item(lv, 0);
        assertEquals("面试成功", text(r, R.id.tv_baomu_state));
        // A successful interview shows no time or reason value on its row.
        assertEquals(View.GONE, r.findViewById(R.id.tv_interview_time_number).getVisibility());
    }

    @Test
    public void nannyDetail_interviewTimeRulesRefusedBookingHerProfileAndOtherInterviews() {
        loggedIn();
        ActivityController<BaomuListActivity> lc = nannyList("20031");
        ListView lv = (ListView) lc.get().findViewById(R.id.listview);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        item(lv, 1).findViewById(R.id.main_content_rl).performClick(); // 王芳, booked
        BaomuDetailActivity d = next(lc.get(), BaomuDetailActivity.class);
        // The booked nanny's stored address fills the editable field, which marks her detail as
        // loaded.
        waitUntil(() -> "国贸大厦A座".equals(text(d, R.id.et_interview_address)));
        click(d, R.id.rl_interview_time);
        // Three days ahead at 11:00 is accepted, while the next pick, today at 00:00, is always
        // earlier than now and so is refused.
        LocalDateTime t = LocalDate.now().plusDays(3).atTime(11, 0);
        pickDate(t);
        click(d, R.id.rl_interview_time);
        pickDate(LocalDate.now().atStartOfDay()); // a past time is refused; the label keeps the last good one
        assertEquals("不能早于当前时间哦", ShadowToast.getTextOfLatestToast());
        assertEquals(t.format(MIN), text(d, R.id.tv_interview_time));
        type(d, R.id.et_interview_address, "国贸大厦B座");
        click(d, R.id.bt_tianjia);
        tapDialog(R.id.ll_bt_cancel); // 保存
        waitUntil(d::isFinishing);
        lc.pause().resume();
        // Bid 3002 is expected at the top after the save.
        waitUntil(() -> ((BaomuBean) lv.getAdapter().getItem(0)).getBid() == 3002);
        assertEquals(t.format(MIN), text(item(lv, 0), R.id.tv_interview_time_number));
        assertEquals("国贸大厦B座", text(item(lv, 0), R.id.tv_interview_pot));

        // 张兰 has an interview on another order ahead: booking her here again is refused
        ActivityController<BaomuListActivity> lc2 = nannyList("20051");
        ListView lv2 = (ListView) lc2.get().findViewById(R.id.listview);
        // Order 20051 has two nannies; row 1 is the one who already has an interview on another
        // order.
        waitUntil(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 2);
        item(lv2, 1).findViewById(R.id.main_content_rl).performClick();
        BaomuDetailActivity z = next(lc2.get(), BaomuDetailActivity.class);
        waitUntil(() -> "张兰".equals(text(z, R.id.tv_baomu_name)));
        click(z, R.id.rl_change_seller_state);
        // Zero rows confirms the wheel as it stands, which asks again for the successful booking
        // and brings the server's refusal.
        pickState(0); // 预约成功 again
        // The refusal arrives as a dialog after a server reply, hence waiting for it to show.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("该保姆已预约其他订单的面试", text(ShadowDialog.getLatestDialog().findViewById(R.id.message), 0));
        tapDialog(R.id.ll_bt_single);
        // After the refusal the time label goes back to its prompt, so no time is kept.
        assertEquals("请选择面试时间", text(z, R.id.tv_interview_time));

        click(z, R.id.rl_check_other_info);
        OtherInterviewInfo o = next(z, OtherInterviewInfo.class);
        ListView ol = (ListView) o.findViewById(R.id.xl_other_interview_info);
        waitUntil(() -> count(ol) == 2);
        assertEquals("望京SOHO T1-1001", text(item(ol, 0), R.id.tv_service_address));
        assertEquals("学院路地铁站", text(item(ol, 1), R.id.tv_service_address));

        // Opened from the detail screen, the profile hides both booking and calling, unlike when
        // opened from the picker.
        click(z, R.id.rl_check_baomu); // her profile, without booking or calling from here
        BaomuFilterInfoActivity p = next(z, BaomuFilterInfoActivity.class);
        assertEquals("http://service.example/h5/baomu/3001.html", shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.GONE, p.findViewById(R.id.yuyue).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.call).getVisibility());
    }

    @Test
    public void booking_aFailureNeedsAReasonAndIsKeptWithIt_filterPopsSelectAllResetAndClose_heldOrdersRefused() {
        loggedIn();
        ActivityController<BaomuListActivity> lc = nannyList("20002");
        ListView lv = (ListView) lc.get().findViewById(R.id.listview);
        waitUntil(() -> lv.getAdapter() != null);
        // Order 20002 has no intended nannies, so its empty view shows.
        assertEquals(View.VISIBLE, lc.get().findViewById(R.id.helper_is_empty).getVisibility());
        click(lc.get(), R.id.bt_tianjia);
        SelectFilterBaomuListActivity s = next(lc.get(), SelectFilterBaomuListActivity.class);
        ListView xl = (ListView) s.findViewById(R.id.listview);
        waitUntil(() -> count(xl) == 10);

        click(s, R.id.btn_jiguan);
        // The origin pop holds a select-all tag at position 0, followed by the origins.
        TagFlowLayout cities = (TagFlowLayout) popup().getContentView().findViewById(R.id.origin_tagflow);
        cities.getChildAt(0).performClick(); // 全部
        // Tapping select-all leaves 6 tags selected.
        assertEquals(6, cities.getSelectedList().size());
        cities.getChildAt(1).performClick(); // all but 河南
        // Unchecking a single origin also unchecks select-all.
        assertFalse(((Checkable) cities.getChildAt(0)).isChecked());
        filter(R.id.origin_tagflow); // 确定
        // With every origin but one kept, the list reloads with 9 rows.
        waitUntil(() -> count(xl) == 9);
        click(s, R.id.btn_neirong);
        View work = popup().getContentView();
        ((TagFlowLayout) work.findViewById(R.id.tagflow_neirong)).getChildAt(2).performClick();
        // Reset clears the group's picks without confirming or closing the pop.
        work.findViewById(R.id.bt_reset).performClick();
        assertTrue(((TagFlowLayout) work.findViewById(R.id.tagflow_neirong)).getSelectedList().isEmpty());
        click(s, R.id.btn_neirong); // a second tap closes the pop
        // popup(false) asserts that the latest pop is now hidden.
        popup(false);
        assertFalse(((Checkable) s.findViewById(R.id.btn_neirong)).isChecked());

        item(xl, 0).findViewById(R.id.detail).performClick(); // 王芳
        BaomuFilterInfoActivity p = next(s, BaomuFilterInfoActivity.class);
        click(p, R.id.yuyue);
        BookActivity b = next(p, BookActivity.class);
        waitUntil(() -> ((ListView) b.findViewById(R.id.lv_fail_reason)).getAdapter() != null);
        click(b, R.id.rl_change_seller_state);
        // The booking screen's wheel differs from the detail screen's: one row from its default
        // gives 预约失败 here.
        pickState(1); // 预约失败
        assertEquals(View.VISIBLE, b.findViewById(R.id.rl_select_yuyue_fail_reason).getVisibility());
        click(b, R.id.tv_submit);
        // Without a reason the submit is refused with a toast and the screen stays.
        assertEquals("请先选择失败原因", ShadowToast.getTextOfLatestToast());
        tapRow(b, R.id.lv_fail_reason, 0); // 时间不合适
        click(b, R.id.tv_submit);
        next(b, SelectFilterBaomuListActivity.class);
        lc.pause().resume();
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("王芳", text(item(lv, 0), R.id.tv_baomu_name));
        assertEquals("预约失败", text(item(lv, 0), R.id.tv_baomu_state));
        // A booking failure keeps only the picked reason, with no detail text.
        assertEquals("时间不合适", text(item(lv, 0), R.id.tv_interview_time_number));

        // a held order: no nanny can be added, and it can't be pushed
        ActivityController<BaomuListActivity> held = nannyList("20052");
        // A held order's add button is not clickable, so nothing is tapped on it.
        assertFalse(held.get().findViewById(R.id.bt_tianjia).isClickable());
        OrderInfo2Activity o = start(OrderInfo2Activity.class, new Intent().putExtra("orderid", "20052"));
        waitUntil(() -> "推送订单".equals(text(o, R.id.bt_push)));
        click(o, R.id.bt_push);
        tapDialog(R.id.ll_bt_ok);
        waitUntil(() -> "订单已结束或已搁置，不能推送".equals(ShadowToast.getTextOfLatestToast()));
        // The push stops at the toast, and no picker is started.
        assertNull(shadowOf(o).getNextStartedActivity());
    }

    @Test
    public void interviewSchedule_pagesByTen() throws Exception {
        loggedIn();
        // Five bookings on 20001 and three on 20002 add 8 interviews to the 3 already scheduled,
        // giving 11.
        book(20001, 3003, 3004, 3005, 3006, 3007);
        book(20002, 3008, 3009, 3010);
        MyInterviewActivity i = start(MyInterviewActivity.class, null); // as the home counter opens it
        ListView xl = (ListView) i.findViewById(R.id.listview);
        // The first page holds 10, so the footer shows and one tap loads the 11th.
        waitUntil(() -> count(xl) == 10);
        assertEquals("共11场面试", text(i, R.id.tv_my_interview_count));
        assertEquals(View.VISIBLE, footer(xl).getVisibility());
        footer(xl).performClick();
        waitUntil(() -> count(xl) == 11);
        assertEquals("吴晓燕", text(item(xl, 10), R.id.tv_my_interview_baomu_name));
        assertEquals(View.GONE, footer(xl).getVisibility());
    }

    @Test
    public void nannyDetail_bookingSuccessWithoutAnAddressAsksForOne() {
        loggedIn();
        ActivityController<BaomuListActivity> lc = nannyList("20031");
        ListView lv = (ListView) lc.get().findViewById(R.id.listview);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        item(lv, 0).findViewById(R.id.main_content_rl).performClick(); // 赵敏, 预约中, no address yet
        BaomuDetailActivity d = next(lc.get(), BaomuDetailActivity.class);
        waitUntil(() -> "赵敏".equals(text(d, R.id.tv_baomu_name)));
        click(d, R.id.rl_change_seller_state);
        pickState(1); // 预约成功
        // Waiting for the proposed time leaves the address as the only missing field.
        waitUntil(() -> text(d, R.id.tv_interview_time).startsWith("20"));
        click(d, R.id.bt_tianjia);
        assertEquals("请先填写面试地点", ShadowToast.getTextOfLatestToast());
        // The address check runs before any dialog, so none has been shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nannyList_aRecycledRowShowsOnlyItsOwnNanny() throws Exception {
        loggedIn();
        // One extra booking on 20032 gives its list three rows, with the booked nanny first.
        book(20032, 3001);
        ActivityController<BaomuListActivity> lc = nannyList("20032");
        ListView lv = (ListView) lc.get().findViewById(R.id.listview);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // getChildAt counts on-screen children including the header, so this is the second nanny's
        // real row view, unlike item()'s fresh inflations.
        View r = lv.getChildAt(lv.getHeaderViewsCount() + 1); // 刘桂芝, 预约失败, on screen with her picture
        assertEquals("失败原因", text(r, R.id.tv_interview_time));
        ImageView pic = (ImageView) r.findViewById(R.id.baomu_pic);
        // Waits until her own picture has replaced the default icon, so a picture left over from
        // her would be visible after rebinding.
        waitUntil(() -> pic.getDrawable() != null && shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.user_default_icon);
        ((BaomuBean) lv.getAdapter().getItem(0)).setPic(""); // 张兰, booked, has no picture
        // Passing r as the convert view rebinds the same row to position 0, as scrolling would.
        lv.getAdapter().getView(lv.getHeaderViewsCount(), r, lv); // the row, scrolled to her
        // Idling 500 ms lets any pending image load for the previous nanny finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("张兰", text(r, R.id.tv_baomu_name));
        assertEquals("面试时间", text(r, R.id.tv_interview_time));
        // With an empty picture the row must show the default icon rather than the previous
        // nanny's picture.
        assertEquals(R.drawable.user_default_icon, shadowOf(pic.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedLoadsEndTheirLoadingAndSaySo() {
        loggedIn();
        // Declared outside the try so the picker can still be used after the network is back.
        MyInterviewActivity i;
        SelectFilterBaomuListActivity s;
        OtherInterviewInfo o;
        // offline(false) sits in finally so the network returns even when a wait or an assertion
        // fails.
        offline(true);
        try {
            i = start(MyInterviewActivity.class, null);
            waitUntil(() -> "请检查你的网络连接".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the schedule's loading view is hidden rather than left showing.
            assertEquals(View.GONE, i.findViewById(R.id.ui_helper_view).getVisibility());
            s = start(SelectFilterBaomuListActivity.class, new Intent().putExtra("orderid", "20001"));
            waitUntil(() -> s.findViewById(R.id.helper_load_failed).getVisibility() == View.VISIBLE);
            o = start(OtherInterviewInfo.class, new Intent().putExtra("bid", "3001").putExtra("orderid", "20031"));
            waitUntil(() -> o.findViewById(R.id.ui_helper_other_interview).getVisibility() == View.GONE);
        } finally {
            offline(false);
        }
        // Now online, tapping the failure view reloads a full first page.
        click(s, R.id.is_faild); // tap to reload
        waitUntil(() -> count((ListView) s.findViewById(R.id.listview)) == 10);
    }

    // ---- helpers

    /** Taps row i of a list as it is on screen (after a layout pass). */
    private static void tapRow(Activity a, int listId, int i) {
        // Idling 100 ms lets the list lay out its children so getChildAt finds them; the same i
        // serves as child index and as click position, which match for a list without a header,
        // scrolled to its top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView lv = (ListView) a.findViewById(listId);
        assertNotNull("row " + i + " is not on screen", lv.getChildAt(i));
        shadowOf(lv).performItemClick(i);
    }

    /** Books nannies on an order for interviews (from the 4th day on), straight through the server, as another phone would. */
    private static void book(long order, long... bids) throws Exception {
        for (long bid : bids) {
            // Each nanny is first added to the order, then her record is fetched for the nid that
            // the state update needs.
            call("addyxbaomu", "id", order, "bid", bid, "sid", SID, "option", 108, "reason", "");
            // With (?s) the pattern spans the whole body, and the greedy prefix keeps the digits
            // of the last nid field in it.
            String nid = call("yxbaomudetail", "id", order, "bid", bid).replaceAll("(?s).*\"nid\":\"(\\d+)\".*", "$1");
            // The minute is the bid modulo 100: bid 3007 gives 09:07 four days ahead in Shanghai
            // time, so each booked nanny gets her own time.
            String time = LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(4).atTime(9, (int) (bid % 100)).format(MIN);
            // State 101 with a time and an address, the same state that job16 waits for after a
            // successful booking on the detail screen.
            call("updateyxbaomustate", "id", order, "bid", bid, "nid", nid, "sid", SID, "bstate", 101, "mshtime", time,
                    "mshaddress", "国贸", "reason", 0, "inputreason", "");
        }
    }

    private static String call(String path, Object... kv) throws Exception {
        // kv holds name and value pairs, and only the values are URL-encoded.
        StringBuilder u = new StringBuilder("http://service.example//api/broker/order/" + path + "?");
        // An odd-length kv fails at kv[k + 1] with an index error; each pair ends with '&', so the
        // query keeps a trailing one.
        for (int k = 0; k < kv.length; k += 2) u.append(kv[k]).append('=').append(URLEncoder.encode("" + kv[k + 1], "UTF-8")).append('&');
        try (InputStream in = new URL(u.toString()).openStream()) {
            String r = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Any reply without "code":0 fails the test, with the whole body as the message.
            assertTrue(r, r.contains("\"code\":0"));
            return r;
        }
    }

    /** The order's follow-ups, then its intended nannies, as the user opens them. */
    private ActivityController<BaomuListActivity> nannyList(String orderid) {
        OrderFollwUpActivity f = start(OrderFollwUpActivity.class, new Intent().putExtra("orderid", orderid));
        waitUntil(() -> !text(f, R.id.tv_address1).isEmpty());
        click(f, R.id.rl_go_baomu);
        return open(f, BaomuListActivity.class);
    }

    /** Like next(), but keeps the controller, so that the screen can be resumed when the one above it closes. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // A one-element array lets the lambda store the intent, since a lambda cannot assign a
        // local variable.
        final Intent[] i = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each start is seen only once.
        waitUntil(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), i[0].getComponent().getClassName());
        // setup() takes the new activity through create, start and resume, and the controller is
        // returned for later pause and resume.
        return Robolectric.buildActivity(cls, i[0]).setup();
    }

    /** Item i of a list as its adapter shows it (past an XListView's header). */
    private static View item(ListView lv, int i) {
        // A null convert view inflates a new row on each call, so the result reflects the adapter
        // at that moment and is not on screen.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /** The rows of an XListView, without its header and footer. */
    private static int count(ListView xl) {
        // The cast requires a list with header or footer views, and the wrapped count excludes
        // both.
        return ((HeaderViewListAdapter) xl.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The "load more" footer of an XListView. */
    private static View footer(ListView xl) {
        // HeaderViewListAdapter places footers after the wrapped rows, so the position just past
        // the last row is the load-more footer.
        return item(xl, count(xl)).findViewById(R.id.xlistview_footer_content);
    }

    private static String text(View v, int id) {
        // An id of 0 reads v itself, for views already found.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        EditText e = (EditText) a.findViewById(id);
        // Focus is asserted, so typing into a hidden or unfocusable field fails the test.
        assertTrue(e.requestFocus());
        e.setText(s);
    }

    private static void tapDialog(int id) {
        // Only the dialog shown last is used; idling runs the tasks that the click posts.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        return popup(true);
    }

    private static PopupWindow popup(boolean showing) {
        // The application's latest popup is returned even after it closes, which lets popup(false)
        // check that it is hidden.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        assertEquals(showing, p.isShowing());
        return p;
    }

    /** In the filter pop showing, taps the tags at these positions of one group, then 确定. */
    private static void filter(int flowId, int... positions) {
        View c = popup().getContentView();
        TagFlowLayout flow = (TagFlowLayout) c.findViewById(flowId);
        // Tags are tapped in the given order; with no positions, only 确定 is pressed, confirming
        // what is already selected.
        for (int p : positions) flow.getChildAt(p).performClick();
        c.findViewById(R.id.bt_ok).performClick();
    }

    /** Turns the state wheel showing by that many rows (a drag, no fling), then confirms. */
    private static void pickState(int rows) {
        View c = popup().getContentView();
        View wheel = c.findViewById(R.id.picker_state);
        if (rows != 0) {
            // The drag is the row count times 2.2 times 18 sp in pixels: at a scaled density of 1,
            // one row is 39.6 px, and moving up turns the wheel forward.
            float dy = rows * 2.2f * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics());
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
            // The move and the release share one position, 300 ms and 900 ms after the press, so
            // the finger is still when it lifts.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 50, 300 - dy, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 50, 300 - dy, 0));
        }
        // A row count of 0 skips the drag and confirms the current entry.
        c.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the wheels of the date picker showing to t, then confirms. */
    private static void pickDate(LocalDateTime t) {
        View c = popup().getContentView();
        int[] ids = {R.id.picker_year, R.id.picker_month, R.id.picker_day, R.id.picker_hour, R.id.picker_minute};
        int[] v = {t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute()};
        // The wheels are set in the order year, month, day, hour, minute.
        for (int k = 0; k < ids.length; k++) ((NumberPicker) c.findViewById(ids[k])).setValue(v[k]);
        c.findViewById(R.id.btn_confirm).performClick();
        // A short idle lets the work that the confirm posts run, such as the toast for a past
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
