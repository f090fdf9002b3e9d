/*
 * Robolectric tests that drive the order-editing screens end to end: adding a follow-up (visit
 * result, keep-following or loss choice, next follow-up time, loss reason and note), the order
 * detail screens and their edit forms, and changing an order's state. Each test logs in, starts a
 * screen from a hand-built Intent or from the intent a previous screen fired, then polls with
 * waitUntil for server answers before checking view text, visibility, toasts and dialogs. Child
 * screens run as separate activities, and their results are handed back through returnResult with
 * the request code the test passes: 1 for the visit result and 2 for the loss reason. Parent
 * screens are refreshed by pausing and resuming their ActivityController. The helpers at the
 * bottom build the launch intents and read rows out of ListViews, including the
 * HeaderViewListAdapter that wraps the follow-up list.
 */
package com.ralsario.jingjiren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsario.jingjiren.activity.AddFollowActivity;
import com.ralsario.jingjiren.activity.AddFollowLossReasonActivity;
import com.ralsario.jingjiren.activity.AddFollowVistResultActivity;
import com.ralsario.jingjiren.activity.ChangeOrderState;
import com.ralsario.jingjiren.activity.OrderFollwUpActivity;
import com.ralsario.jingjiren.activity.OrderInfo2Activity;
import com.ralsario.jingjiren.activity.OrderInfoActivity;
import com.ralsario.jingjiren.activity.OrderInfoEditType1Activity;
import com.ralsario.jingjiren.activity.VistResultActivity;
import com.ralsario.jingjiren.views.SingleChoiceView;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-15: add a follow-up, order detail and its edits, change an order's state. */
public class OrderEditJobsTest extends AppTestBase {

    @Test
    public void addFollowUpThatContinuesWithANextTimeShowsOnTheFollowUps() {
        loggedIn();
        // a pending order, as its order tab row opens it: no follow-up yet
        ActivityController<OrderFollwUpActivity> fc = followUps("20001");
        final OrderFollwUpActivity f = fc.get();
        // records() counts through the wrapped adapter, so the list's header views are not
        // counted; a pending order starts at 0.
        assertEquals(0, records(f));
        click(f, R.id.common_title_right_bt3);
        // next() waits for the screen the follow-ups screen started and builds it, so these header
        // fields can be checked at once.
        final AddFollowActivity a = next(f, AddFollowActivity.class);
        assertEquals("孙女士", text(a, R.id.tv_client_name));
        assertEquals("13911110001", text(a, R.id.tv_client_number));
        assertEquals("有意向", text(a, R.id.tv_order_state));
        assertEquals("20001", text(a, R.id.tv_order_client_number));
        // The default loss reason arrives later than the header fields, so the test polls for it
        // before going on.
        waitUntil(() -> "价格太高".equals(text(a, R.id.tv_loss_reason_value)));
        assertEquals("请选择拜访结果", text(a, R.id.tv_visit_result));

        // pickVisit opens the visit-result screen, taps row 1 and returns its result with request
        // code 1; row 1 gives "考虑中".
        pickVisit(a, 1);
        assertEquals("考虑中", text(a, R.id.tv_visit_result));
        // Ticking the keep-following box shows the follow-up time row and hides the loss-reason
        // row; the fail box does the reverse in the next test.
        click(a, R.id.cb_success_box);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_follow_time).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_loss_reason).getVisibility());
        click(a, R.id.rl_follow_time);
        // The time picker is a PopupWindow, not a dialog, so it is reached through the application
        // shadow's latest popup.
        View picker = latestPopup().getContentView();
        NumberPicker year = (NumberPicker) picker.findViewById(R.id.picker_year);
        // One year ahead makes the chosen time lie in the future; confirming at the picker's
        // opening value is refused as past in a later test.
        year.setValue(year.getValue() + 1);
        picker.findViewById(R.id.btn_confirm).performClick();
        String next = text(a, R.id.tv_follow_time_value);
        // The exact value depends on the clock, so only the "yyyy-MM-dd HH:mm" shape is checked,
        // and the text is kept to compare with the saved record.
        assertTrue(next, next.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        ((EditText) a.findViewById(R.id.et_inputcontent)).setText("客户想再看看");
        // The counter counts characters: "客户想再看看" has 6 against a limit of 500.
        assertEquals("6/500字", text(a, R.id.tv_content_length));
        click(a, R.id.common_title_right_bt2);
        waitUntil(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the controller brings the screen back to the front, and the wait
        // that follows relies on it loading the new record.
        fc.pause().resume();
        waitUntil(() -> records(f) == 1);
        View row = record(f, 0);
        // The record's text joins the note, "；下次跟进：" and the time picked above.
        assertEquals("客户想再看看；下次跟进：" + next, rowText(row, R.id.tv_ordercontent));
        assertEquals("有需求", rowText(row, R.id.tv_status1));
        assertEquals("王丽", rowText(row, R.id.order_name));

        // the next follow-up starts from this visit result, and its picker marks that row
        click(f, R.id.common_title_right_bt3);
        final AddFollowActivity again = next(f, AddFollowActivity.class);
        // A new add screen starts from the visit result saved last, so the test polls until it
        // shows.
        waitUntil(() -> "考虑中".equals(text(again, R.id.tv_visit_result)));
        click(again, R.id.rl_visit_result);
        AddFollowVistResultActivity v = next(again, AddFollowVistResultActivity.class);
        ListView l = list(v, R.id.xl_visit_result);
        waitUntil(() -> l.getChildCount() > 1);
        // background() reads the resource a row's check box background was created from: xuanzhong
        // marks the selected row, weixuanzhong the rest.
        assertEquals(R.drawable.xuanzhong, background(l, 1));
        assertEquals(R.drawable.weixuanzhong, background(l, 0));
    }

    /** The single-choice list shows the choices handed to it after it is built, none of them selected. */
    @Test
    public void singleChoiceViewListsTheChoicesItIsGiven() throws Exception {
        SingleChoiceView view = new SingleChoiceView(RuntimeEnvironment.getApplication());
        view.setData(new JSONArray("[{\"desc\":\"有需求\"},{\"desc\":\"考虑中\"}]"));
        // setData has already filled the inner list's adapter, so its count is checked without any
        // layout pass.
        ListView l = (ListView) view.findViewById(R.id.single_choice_list);
        assertEquals(2, l.getAdapter().getCount());
        // getView builds row 1 straight from the adapter with no convert view, which works even
        // though the list was never laid out.
        View row = l.getAdapter().getView(1, null, l);
        assertEquals("考虑中", ((TextView) row.findViewById(R.id.tv_fail_reason)).getText().toString());
        assertEquals(R.drawable.weixuanzhong, shadowOf(row.findViewById(R.id.cb_fail_box).getBackground()).getCreatedFromResId());
    }

    @Test
    public void lostFollowUpAsksForEachPartAndItsConfirmationThenShowsTheLoss() {
        loggedIn();
        ActivityController<OrderFollwUpActivity> fc = followUps("20002");
        final OrderFollwUpActivity f = fc.get();
        click(f, R.id.common_title_right_bt3);
        final AddFollowActivity a = next(f, AddFollowActivity.class);
        waitUntil(() -> "价格太高".equals(text(a, R.id.tv_loss_reason_value)));
        // Each save() taps save, expects a toast naming what is missing and checks the screen
        // stays open; the calls here follow the order of the checks: visit result, keep-following
        // choice, loss detail, then note.
        save(a, "请选择拜访结果");
        pickVisit(a, 0);
        save(a, "请选择是否继续跟进");
        click(a, R.id.cb_fail_box);
        assertEquals(View.GONE, a.findViewById(R.id.rl_follow_time).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_loss_reason).getVisibility());
        // The default reason is already shown, but saving still asks for its detail text.
        save(a, "请填写流失原因的详细内容");

        // the reason screen: the default reason is marked, a tap moves the mark, the detail is required
        click(a, R.id.rl_loss_reason);
        AddFollowLossReasonActivity r = next(a, AddFollowLossReasonActivity.class);
        ListView l = list(r, R.id.xl_loss_reason);
        // Five reasons; row 0 starts marked, matching the default reason shown on the add screen.
        waitUntil(() -> l.getChildCount() == 5);
        assertEquals(R.drawable.xuanzhong, background(l, 0));
        // Each tap moves the single mark: the tapped row becomes xuanzhong and the one marked
        // before turns back to weixuanzhong.
        tap(l, 2);
        assertEquals(R.drawable.xuanzhong, background(l, 2));
        assertEquals(R.drawable.weixuanzhong, background(l, 0));
        tap(l, 1);
        assertEquals(R.drawable.xuanzhong, background(l, 1));
        assertEquals(R.drawable.weixuanzhong, background(l, 2));
        click(r, R.id.common_title_right_bt2);
        assertEquals("原因详细内容为必填项,请输入原因详细内容", ShadowToast.getTextOfLatestToast());
        // Without detail text the save is refused with a toast, and the reason screen stays.
        assertFalse(r.isFinishing());
        ((EditText) r.findViewById(R.id.et_inputcontent)).setText("已在别家签约");
        // The detail limit here is 50, against 500 on the follow-up note.
        assertEquals("6/50字", text(r, R.id.tv_content_length));
        click(r, R.id.common_title_right_bt2);
        // Row 1 was the last tap; its result goes back under request code 2 and shows as
        // "已找到其他家政".
        returnResult(r, a, 2);
        assertEquals("已找到其他家政", text(a, R.id.tv_loss_reason_value));

        // opened again it shows the choice; leaving it unchanged asks nothing
        click(a, R.id.rl_loss_reason);
        AddFollowLossReasonActivity r2 = next(a, AddFollowLossReasonActivity.class);
        ListView l2 = list(r2, R.id.xl_loss_reason);
        waitUntil(() -> l2.getChildCount() == 5);
        // The reopened screen shows the detail typed before and marks row 1 again.
        assertEquals("已在别家签约", text(r2, R.id.et_inputcontent));
        assertEquals(R.drawable.xuanzhong, background(l2, 1));
        // With nothing changed, the back button finishes the screen without a dialog.
        click(r2, R.id.bt_back);
        assertTrue(r2.isFinishing());

        save(a, "请添加跟进备注");
        ((EditText) a.findViewById(R.id.et_inputcontent)).setText("客户不再需要");
        click(a, R.id.common_title_right_bt2);
        // Because the fail box is ticked, save asks for confirmation first, and only the dialog's
        // ok button goes on with it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // rowText with id 0 reads the given view itself, here the dialog's message TextView.
        assertEquals("您选择了不再继续跟进,订单将被置为已流失状态,操作不可撤销,是否确定保存?", rowText(confirm.findViewById(R.id.message), 0));
        confirm.findViewById(R.id.ll_bt_ok).performClick();
        waitUntil(a::isFinishing);

        fc.pause().resume();
        // Polls until the first record is the lost one, since the reload happens only after the
        // resume.
        waitUntil(() -> records(f) > 0 && rowText(record(f, 0), R.id.tv_status1).equals("已流失"));
        // A loss record joins the note, "；流失原因：", the reason and its detail, the last two
        // separated by a space.
        assertEquals("客户不再需要；流失原因：已找到其他家政 已在别家签约", rowText(record(f, 0), R.id.tv_ordercontent));
    }

    @Test
    public void addFollowUpRefusesAPastTimeAsksBeforeLeavingEditsAndShowsTheServersRefusal() {
        loggedIn();
        // Started directly from an intent built by addFollow, with no follow-ups screen behind it.
        AddFollowActivity a = start(AddFollowActivity.class, addFollow("20011", "刘女士", "13911110011", "有需求"));
        // With nothing edited, the left title button finishes the screen at once.
        click(a, R.id.common_title_left_bt2);
        assertTrue(a.isFinishing());

        a = start(AddFollowActivity.class, addFollow("20011", "刘女士", "13911110011", "有需求"));
        final AddFollowActivity b = a;
        waitUntil(() -> "价格太高".equals(text(b, R.id.tv_loss_reason_value)));
        assertEquals("有意向", text(a, R.id.tv_visit_result)); // the last visit result
        click(a, R.id.cb_success_box);
        click(a, R.id.rl_follow_time);
        latestPopup().getContentView().findViewById(R.id.btn_confirm).performClick(); // opened at now: already past
        assertEquals("不能早于当前时间哦", ShadowToast.getTextOfLatestToast());
        // A refused time leaves the placeholder text, so the save that follows still asks for a
        // time.
        assertEquals("请选择时间", text(a, R.id.tv_follow_time_value));
        save(a, "请选择下次跟进时间");
        // Once edits have been made, back shows the unsaved-changes dialog instead of finishing.
        a.onBackPressed();
        assertEquals("编辑的内容尚未保存,是否确认返回？", rowText(ShadowDialog.getLatestDialog().findViewById(R.id.message), 0));
        assertFalse(a.isFinishing());

        // a lost order takes no more follow-ups: the server's message shows and the screen stays
        final AddFollowActivity c = start(AddFollowActivity.class, addFollow("20071", "宋女士", "13911110071", "已流失"));
        waitUntil(() -> "价格太高".equals(text(c, R.id.tv_loss_reason_value)));
        click(c, R.id.cb_fail_box);
        click(c, R.id.rl_loss_reason);
        // The lost order still needs a reason and a note before its save reaches the server.
        AddFollowLossReasonActivity r = next(c, AddFollowLossReasonActivity.class);
        waitUntil(() -> list(r, R.id.xl_loss_reason).getChildCount() == 5);
        ((EditText) r.findViewById(R.id.et_inputcontent)).setText("联系不上");
        click(r, R.id.common_title_right_bt2);
        returnResult(r, c, 2);
        ((EditText) c.findViewById(R.id.et_inputcontent)).setText("再试一次");
        click(c, R.id.common_title_right_bt2);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_bt_ok).performClick();
        // The server's refusal arrives after the confirmation, so the test polls for its toast.
        waitUntil(() -> "订单已结束，不能跟进".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(c.isFinishing());
    }

    @Test
    public void orderDetailEditsPreferenceTabooAndDescriptionAndTheOlderFormSavesToo() {
        loggedIn();
        ActivityController<OrderFollwUpActivity> fc = followUps("20031");
        // The header row opens the order detail; nextController keeps its controller so it can be
        // resumed to reload after each edit.
        click(fc.get(), R.id.rl_orderfollowup);
        ActivityController<OrderInfo2Activity> oc = nextController(fc.get(), OrderInfo2Activity.class);
        final OrderInfo2Activity o = oc.get();
        waitUntil(() -> "刘女士".equals(text(o, R.id.bname)));
        assertEquals("13911110031", text(o, R.id.bmobile));
        assertEquals("待面试", text(o, R.id.orderstatestr));
        assertEquals("20031", text(o, R.id.orderid));
        assertEquals("推送订单", text(o, R.id.bt_push));
        // Row 0 of the contact list is built directly from the adapter, without a layout pass.
        assertEquals("刘先生", ((TextView) ((ListView) o.findViewById(R.id.listview)).getAdapter().getView(0, null, null)
                .findViewById(R.id.name)).getText().toString());

        // Parallel arrays, one column per editable row: the row to tap, the view showing its
        // value, the edit screen's title, the counter's suffix, the value before and the value to
        // type.
        int[] rows = {R.id.bpreference_ly, R.id.btaboo_ly, R.id.other_ly};
        int[] shown = {R.id.bpreference, R.id.btaboo, R.id.other};
        String[] titles = {"客户偏好", "客户忌讳", "抢单描述"};
        String[] counters = {"/200字", "/200字", "/500字"};
        String[] olds = {"45岁以下", "不吸烟", ""};
        String[] news = {"50岁以下，会做饭", "不养宠物", "照顾两位老人"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(olds[i], text(o, shown[i]));
            click(o, rows[i]);
            final OrderInfoEditType1Activity e = next(o, OrderInfoEditType1Activity.class);
            assertEquals(titles[i], text(e, R.id.common_title_title_tv));
            assertEquals(olds[i], text(e, R.id.content_ev));
            // The counter is the current length plus the limit: "45岁以下" has 5 characters, giving
            // "5/200字"; the empty description gives "0/500字".
            assertEquals(olds[i].length() + counters[i], text(e, R.id.content_length_tv));
            ((EditText) e.findViewById(R.id.content_ev)).setText(" " + news[i] + " ");
            click(e, R.id.common_title_right_bt);
            waitUntil(e::isFinishing);
            // Resuming the detail screen makes it reload, and the wait below polls for the saved
            // value.
            oc.pause().resume();
            // Copied into final locals so the lambda can capture this round's values.
            final int id = shown[i];
            final String want = news[i];
            waitUntil(() -> want.equals(text(o, id)));
        }

        // the older form, started with an order id: its last row edits the description in place
        Intent i = new Intent();
        i.putExtra("orderid", "20031");
        final OrderInfoActivity old = start(OrderInfoActivity.class, i);
        final RecyclerView list = (RecyclerView) old.findViewById(R.id.order_info_list);
        // Eight rows in the adapter, and more than one child, means the list has also been laid
        // out.
        waitUntil(() -> list.getAdapter().getItemCount() == 8 && list.getChildCount() > 1);
        assertEquals("联系人", rowText(list.getChildAt(0), R.id.item_order_label));
        assertEquals("刘先生", rowText(list.getChildAt(0), R.id.item_order_val));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.item_order_btn_icon).getVisibility());
        // A RecyclerView has holders only for positions it has laid out, so the last row is
        // scrolled into view before it is read.
        list.scrollToPosition(7);
        waitUntil(() -> list.findViewHolderForAdapterPosition(7) != null);
        EditText other = (EditText) list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.item_order_edit);
        assertEquals(View.VISIBLE, other.getVisibility());
        // The older form shows the description saved through the newer edit screen in the loop
        // above.
        assertEquals("照顾两位老人", other.getText().toString());
        other.setText("照顾老人和孩子");
        click(old, R.id.common_title_right_bt);
        waitUntil(old::isFinishing);
        oc.pause().resume();
        waitUntil(() -> "照顾老人和孩子".equals(text(o, R.id.other)));
    }

    @Test
    public void editScreensCheckTheirInputAskBeforeLeavingAndShowTheServersRefusal() {
        loggedIn();
        final OrderInfoEditType1Activity e = start(OrderInfoEditType1Activity.class, edit("20061", "1", "整洁"));
        // With the content unchanged, the left button finishes at once.
        click(e, R.id.common_title_left_bt);
        assertTrue(e.isFinishing());

        final OrderInfoEditType1Activity f = start(OrderInfoEditType1Activity.class, edit("20061", "1", "整洁"));
        ((EditText) f.findViewById(R.id.content_ev)).setText("  ");
        click(f, R.id.common_title_right_bt);
        assertEquals("填写内容不能为空", ShadowToast.getTextOfLatestToast());
        // After an edit, leaving asks first, and the screen stays open behind the dialog.
        click(f, R.id.common_title_left_bt);
        assertEquals("编辑的内容尚未保存,是否确认返回？", rowText(ShadowDialog.getLatestDialog().findViewById(R.id.message), 0));
        assertFalse(f.isFinishing());
        ((EditText) f.findViewById(R.id.content_ev)).setText("爱干净");
        click(f, R.id.common_title_right_bt);
        // The server refuses the edit for this order; its message shows as a toast and the screen
        // stays.
        waitUntil(() -> "订单已结束或已搁置，不能修改".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.isFinishing());

        // an order on hold locks its edits; the older form will not save an empty description (both
        // load the order's detail, which does not need plain http)
        Intent i = new Intent();
        i.putExtra("orderid", "20052");
        // offline is switched back in the finally block even when a wait fails, so it does not
        // leak into the later steps.
        offline(true);
        // Declared outside the try so the screens assigned inside can be used after it.
        final OrderInfo2Activity o;
        final OrderInfoActivity old;
        try {
            o = start(OrderInfo2Activity.class, i);
            waitUntil(() -> "罗先生".equals(text(o, R.id.bname)));
            old = start(OrderInfoActivity.class, i);
            waitUntil(() -> ((RecyclerView) old.findViewById(R.id.order_info_list)).getAdapter().getItemCount() == 8);
        } finally {
            offline(false);
        }
        // The on-hold marker shows, and the edit rows are disabled rather than hidden.
        assertEquals(View.VISIBLE, o.findViewById(R.id.gezhi_iv).getVisibility());
        assertFalse(o.findViewById(R.id.bpreference_ly).isEnabled());
        assertFalse(o.findViewById(R.id.other_ly).isEnabled());
        // The older form refuses to save an empty description with a toast and stays open.
        click(old, R.id.common_title_right_bt);
        assertEquals("其他信息不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(old.isFinishing());
    }

    @Test
    public void changeStateToInterviewSuccessWithTheChosenNannyShowsOnTheOrder() {
        loggedIn();
        ActivityController<OrderFollwUpActivity> fc = followUps("20031");
        click(fc.get(), R.id.rl_orderfollowup);
        ActivityController<OrderInfo2Activity> oc = nextController(fc.get(), OrderInfo2Activity.class);
        final OrderInfo2Activity o = oc.get();
        waitUntil(() -> "待面试".equals(text(o, R.id.orderstatestr)));
        click(o, R.id.orderstatestr_ly);
        final ChangeOrderState c = next(o, ChangeOrderState.class);
        // ChangeOrderState receives the order id through its launch intent.
        assertEquals("20031", c.getIntent().getStringExtra("orderid"));
        waitUntil(() -> "面试成功".equals(text(c, R.id.tv_tips1)));
        assertEquals("重新分配", text(c, R.id.tv_tips2));
        assertEquals("已流失", text(c, R.id.tv_wastage));
        assertEquals(View.VISIBLE, c.findViewById(R.id.rb_wastage).getVisibility());
        // Confirm stays unclickable until a choice is complete.
        assertFalse(c.findViewById(R.id.tv_confirm).isClickable());

        // For this order the first option needs a nanny, so choosing it loads a list of two.
        click(c, R.id.rb_confirm);
        ListView nannies = list(c, R.id.lv_baomu_list);
        waitUntil(() -> nannies.getChildCount() == 2);
        assertEquals("选取保姆", text(c, R.id.tv_select_baomu));
        assertEquals("王芳", rowText(nannies.getChildAt(1), R.id.tv_baomu_name));
        assertFalse(c.findViewById(R.id.tv_confirm).isClickable());
        // Picking a nanny completes the choice, so confirm becomes clickable.
        tap(nannies, 1);
        assertTrue(c.findViewById(R.id.tv_confirm).isClickable());
        click(c, R.id.tv_confirm);
        waitUntil(c::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Resuming the detail screen reloads it with the new state and the chosen nanny.
        oc.pause().resume();
        waitUntil(() -> "面试成功".equals(text(o, R.id.orderstatestr)));
        assertTrue(text(o, R.id.yxbaomu), text(o, R.id.yxbaomu).contains("王芳(面试成功)"));
    }

    @Test
    public void changeStateAsksForAReasonAndTextWhereNeededAndEndsOnAReadOnlyView() throws Exception {
        loggedIn();
        // 有需求: 待确认需求 or 已流失; a loss takes a client or nanny reason and its text
        final ChangeOrderState c = start(ChangeOrderState.class, changeState("20011"));
        waitUntil(() -> "已流失".equals(text(c, R.id.tv_tips2)));
        assertEquals("待确认需求", text(c, R.id.tv_tips1));
        // The extra option row is hidden for this order, while for the one above it was shown.
        assertEquals(View.GONE, c.findViewById(R.id.rb_wastage).getVisibility());
        click(c, R.id.rb_cancle);
        assertEquals("请选择流失原因（必填/单选）", text(c, R.id.tv_select_baomu));
        assertEquals("保姆原因", text(c, R.id.tv_baomu_reason));
        View confirm = c.findViewById(R.id.tv_confirm);
        ListView reasons = list(c, R.id.lv_baomu_list);
        waitUntil(() -> reasons.getChildCount() == 3);
        assertEquals("客户已自行找到保姆", rowText(reasons.getChildAt(0), R.id.tv_fail_reason));
        // A reason alone leaves confirm off; only non-empty text typed after it turns confirm on.
        tap(reasons, 0);
        assertFalse(confirm.isClickable());
        ((EditText) c.findViewById(R.id.et_inputreason)).setText("保姆要价高 ");
        assertTrue(confirm.isClickable());
        // Switching to nanny reasons clears the pick, so confirm turns off until a reason from the
        // new list is tapped.
        click(c, R.id.tv_baomu_reason);
        assertFalse(confirm.isClickable());
        waitUntil(() -> "保姆薪资要求过高".equals(rowText(reasons.getChildAt(1), R.id.tv_fail_reason)));
        tap(reasons, 1);
        assertTrue(confirm.isClickable());
        click(c, R.id.tv_confirm);
        waitUntil(c::isFinishing);
        // Reads the order and its follow-ups straight from the server, to check the state change
        // and the entry it logged.
        String detail = get("http://api.example//api/broker/order/detail?sid=1001&id=20011");
        assertTrue(detail, detail.contains("\"orderstatestr\":\"已流失\""));
        String follows = get("http://api.example//api/broker/order/followlist?page=1&pagesize=10&id=20011");
        // The logged entry names the old and new state, then the reason and the typed text.
        assertTrue(follows, follows.contains("状态变更：有需求→已流失：保姆薪资要求过高 保姆要价高"));

        // a lost order can no longer change: the read-only view shows
        final ChangeOrderState done = start(ChangeOrderState.class, changeState("20011"));
        // A lost order offers no change: the form is hidden and the empty helper is shown.
        waitUntil(() -> done.findViewById(R.id.sv_whole_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, done.findViewById(R.id.helper_is_empty).getVisibility());

        // 有意向: 有需求 needs nothing more, 已取消 a reason; a state changed meanwhile is refused
        final ChangeOrderState n = start(ChangeOrderState.class, changeState("20001"));
        waitUntil(() -> "已取消".equals(text(n, R.id.tv_tips2)));
        click(n, R.id.rb_cancle);
        assertEquals("请选择取消原因（必填/单选）", text(n, R.id.tv_select_baomu));
        assertEquals("其它原因", text(n, R.id.tv_baomu_reason));
        click(n, R.id.rb_confirm);
        // Going to 有需求 needs no reason, so the reason panel hides and confirm is ready at once.
        assertEquals(View.GONE, n.findViewById(R.id.select_reason).getVisibility());
        assertTrue(n.findViewById(R.id.tv_confirm).isClickable());
        get("http://api.example//api/broker/order/upstate?id=20001&sid=1001&state=1&pstate=1007&reason=&inputreason=&bid=&bname=");
        click(n, R.id.tv_confirm);
        waitUntil(() -> "订单状态已变更，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(n.isFinishing());
        final ChangeOrderState m = start(ChangeOrderState.class, changeState("20001"));
        // A screen opened afresh offers the options of the order's new state.
        waitUntil(() -> "待确认需求".equals(text(m, R.id.tv_tips1)));
    }

    @Test
    public void orderDetailThatFailedToLoadTakesNoTapOnItsRowsOrSave() {
        loggedIn();
        Intent i = new Intent();
        i.putExtra("orderid", "99999");
        final OrderInfo2Activity o = start(OrderInfo2Activity.class, i);
        waitUntil(() -> o.findViewById(R.id.helper_load_failed).getVisibility() == View.VISIBLE);
        // Both taps are ignored after a failed load, so no screen is started.
        click(o, R.id.bpreference_ly);
        click(o, R.id.orderstatestr_ly);
        assertNull(shadowOf(o).getNextStartedActivity());
        final OrderInfoActivity old = start(OrderInfoActivity.class, i);
        waitUntil(() -> old.findViewById(R.id.helper_load_failed).getVisibility() == View.VISIBLE);
        click(old, R.id.common_title_right_bt);
        // The older form's save hits the empty-description check after a failed load too.
        assertEquals("其他信息不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(old.isFinishing());
    }

    @Test
    public void changeStateOfAMissingOrderShowsTheServersMessageAndStopsLoading() {
        loggedIn();
        final ChangeOrderState c = start(ChangeOrderState.class, changeState("99999"));
        waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The loading helper is hidden again once the refusal arrives.
        assertEquals(View.GONE, c.findViewById(R.id.ui_helper_view).getVisibility());
    }

    // ---- helpers

    /** The follow-ups of an order, opened as the order tab's rows open them, with header and records loaded. */
    private ActivityController<OrderFollwUpActivity> followUps(String orderId) {
        // The "index" value "1" and the order id are what the order tab's rows put in their
        // intents.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderFollwUpActivity.class);
        i.putExtra("index", "1");
        i.putExtra("orderid", orderId);
        final ActivityController<OrderFollwUpActivity> c = Robolectric.buildActivity(OrderFollwUpActivity.class, i).setup();
        // Ready once the header phone is filled and either the loading helper is gone or the empty
        // view shows, so orders with and without records both pass.
        waitUntil(() -> text(c.get(), R.id.tv_phone_number1).length() > 0
                && (c.get().findViewById(R.id.ui_helper_handing_order2).getVisibility() == View.GONE
                || c.get().findViewById(R.id.helper_is_empty).getVisibility() == View.VISIBLE));
        return c;
    }

    private static Intent addFollow(String id, String name, String phone, String state) {
        Intent i = new Intent();
        i.putExtra("clientname", name);
        i.putExtra("clientphone", phone);
        i.putExtra("clientstate", state);
        i.putExtra("orderid", id);
        return i;
    }

    private static Intent edit(String id, String type, String content) {
        Intent i = new Intent();
        i.putExtra("orderid", id);
        i.putExtra("type", type);
        i.putExtra("content", content);
        return i;
    }

    private static Intent changeState(String id) {
        Intent i = new Intent();
        i.putExtra("orderstate", 0L);
        i.putExtra("orderid", id);
        return i;
    }

    /** Waits for the next screen, like AppTestBase.next, keeping its controller to resume it later. */
    private static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> cls) {
        // A one-slot array lets the lambda store the intent it polled for, since lambdas cannot
        // assign locals.
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Checks the started class before building it, so a wrong screen fails here and not with a
        // cast error.
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        // setup() runs the new controller through create, start and resume.
        return Robolectric.buildActivity(cls, started[0]).setup();
    }

    /** Hands a finished screen's result back to the screen that asked for it. */
    private static void returnResult(Activity from, Activity to, int requestCode) {
        // The source must be finishing so that its result code and intent are final before they
        // are handed on.
        assertTrue(from.isFinishing());
        // Calls the target's onActivityResult with the given request code and the source's result
        // code and intent.
        shadowOf(to).callOnActivityResult(requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Picks a visit result on its own screen. */
    private static void pickVisit(AddFollowActivity a, int row) {
        click(a, R.id.rl_visit_result);
        AddFollowVistResultActivity v = next(a, AddFollowVistResultActivity.class);
        tap(list(v, R.id.xl_visit_result), row);
        returnResult(v, a, 1);
    }

    private static void save(AddFollowActivity a, String message) {
        click(a, R.id.common_title_right_bt2);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private static void tap(final ListView l, final int row) {
        // Waits until the row has been laid out, since performItemClick needs its child view.
        waitUntil(() -> l.getChildCount() > row);
        l.performItemClick(l.getChildAt(row), row, l.getItemIdAtPosition(row));
        // Idling the main looper runs work the click posted before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int background(ListView l, int row) {
        return shadowOf(l.getChildAt(row).findViewById(R.id.cb_fail_box).getBackground()).getCreatedFromResId();
    }

    private static int records(OrderFollwUpActivity f) {
        // The follow-up list's adapter is a HeaderViewListAdapter, so the count comes from the
        // adapter it wraps, which leaves out the header views.
        return ((HeaderViewListAdapter) list(f, R.id.order_followup_list).getAdapter()).getWrappedAdapter().getCount();
    }

    private static View record(OrderFollwUpActivity f, int i) {
        ListView l = list(f, R.id.order_followup_list);
        // Builds a fresh row view from the wrapped adapter, so i counts records, not header views.
        return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(i, null, l);
    }

    private static String rowText(View row, int id) {
        // An id of 0 means the given view is itself the TextView.
        TextView t = (TextView) (id == 0 ? row : row.findViewById(id));
        return t.getText().toString();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String get(String url) throws Exception {
        // try-with-resources closes the stream; the whole body is decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void anUnknownOrderStopsLoadingItsFollowUpsAndItsNewFollowUpStillTakesTheKeepFollowingChoice() {
        loggedIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderFollwUpActivity.class);
        // No "index" extra, unlike the intents followUps builds.
        i.putExtra("orderid", "99999");
        final OrderFollwUpActivity f = Robolectric.buildActivity(OrderFollwUpActivity.class, i).setup().get();
        waitUntil(() -> f.findViewById(R.id.ui_helper_handing_order2).getVisibility() == View.GONE);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());

        // its init data is refused; keep following still swaps the rows
        final int toasts = ShadowToast.shownToastCount();
        click(f, R.id.common_title_right_bt3);
        AddFollowActivity a = next(f, AddFollowActivity.class);
        // Keep-following still swaps the rows after the screen's init data was refused.
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        click(a, R.id.cb_success_box);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_follow_time).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_loss_reason).getVisibility());
    }

    @Test
    public void visitResultFilterStopsLoadingWhenTheServerRefusesIt() {
        staleLogin();
        Intent i = new Intent();
        i.putExtra("position", 0);
        final VistResultActivity v = start(VistResultActivity.class, i);
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Once the refusal's toast shows, the loading helper is hidden again.
        assertEquals(View.GONE, v.findViewById(R.id.ui_helper_view).getVisibility());
    }
}
