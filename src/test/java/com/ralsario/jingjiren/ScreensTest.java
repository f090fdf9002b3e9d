/*
 * Opens every screen of the app under Robolectric, one after another, and checks that each one
 * shows a layout. Each table row gives an activity class followed by key/value extras. The loop
 * puts those extras in an intent, starts the activity, and runs the main looper long enough for
 * its first network answers to bind. It then checks that the content frame has a child and records
 * the class name. At the end, the recorded names must equal the manifest's activity list exactly.
 */
package com.ralsario.jingjiren;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.ralsario.jingjiren.activity.*;
import com.ralsario.jingjiren.beans.BaomuBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every activity of the manifest opens, with the extras its callers give it, and shows its layout. */
public class ScreensTest extends AppTestBase {

    @Test
    public void everyScreenOpensWithItsLayout() throws Exception {
        // Called once before the loop, so every screen, MainActivity and the account screens
        // included, starts under the same logged-in state.
        loggedIn();
        // The ids match the seeded order 20031 and nanny 3001 used as plain string extras below,
        // so the bean and the string extras point at the same records.
        BaomuBean nanny = new BaomuBean();
        nanny.setId(20031);
        nanny.setBid(3001);
        nanny.setBstate(101);
        nanny.setName("张兰");
        // activity, then its extras as key, value pairs (seed: order 20031, nanny 3001, complaint 4001)
        Object[][] screens = {
                {WelcomeAcvitity.class},
                {LoginActivity.class},
                {MainActivity.class},
                {AddComplainFollowActivity.class, "wid", "4001"},
                {AddFollowActivity.class, "clientname", "刘女士", "clientphone", "13911110031", "clientstate", "待面试", "orderid", "20031"},
                {AddFollowLossReasonActivity.class, "id", "20031", "position", "0", "mark", ""},
                {AddFollowVistResultActivity.class, "id", "20031", "position", "1"},
                {BaomuDetailActivity.class, "orderid", "20031", "bid", "3001", "bstate", "101", "bean", nanny},
                {BaomuFilterInfoActivity.class, "bean", nanny, "addbyone", 1},
                {BaomuListActivity.class, "orderid", "20031", "canaddbm", "1"},
                {BookActivity.class, "id", "20031", "bid", "3001"},
                {ChangeOrderState.class, "orderid", "20031", "orderstate", 55L},
                {ComplainFollowUpActivity.class, "compperson", "杨先生", "question", "保姆迟到", "qremark", "连续两天迟到半小时",
                        "orderid", "20041", "wid", "4001", "compmobile", "13911110041"},
                {ComplainInfoActivity.class, "wid", "4001"},
                {H5Activity.class, "url", "http://service.example/h5/guide.html", "title", "入职指引"},
                {HistoryComplainListActivity.class},
                {HistoryOrderActivity.class},
                {MyInterviewActivity.class},
                {OrderFollwUpActivity.class, "orderid", "20031"},
                {OrderInfo2Activity.class, "orderid", "20031"},
                {OrderInfoActivity.class, "orderid", "20031"},
                {OrderInfoEditType1Activity.class, "orderid", "20031", "type", "1", "content", "45岁以下"},
                {OtherInterviewInfo.class, "bid", "3001", "orderid", "20031"},
                {ReadAllContentActivity.class, "orderid", "20031", "orderstatus", "待面试", "orderbroker", "王丽",
                        "ordertime", "2024-01-01 10:00", "ordercontent", "客户希望周末面试"},
                {ReadWholeContentActivity.class, "content", "连续两天迟到半小时"},
                {SearchOrderActivity.class},
                {SelectFilterBaomuListActivity.class, "orderid", "20031", "addbyone", 1},
                {TodoActivity.class, "todoType", 1},
                {UserInfoActivity.class},
                {VistResultActivity.class, "position", 0},
        };
        // Fully qualified names, so they compare directly with ActivityInfo.name; a class listed
        // twice in the table would count once.
        Set<String> opened = new HashSet<String>();
        for (Object[] row : screens) {
            Intent intent = new Intent();
            // Pairs start at index 1: row[i] is the key and row[i+1] the value. For example, the
            // AddFollowVistResultActivity row has length 5 and gives i=1 ("id","20031") and i=3
            // ("position","1"). An odd-length row would throw ArrayIndexOutOfBoundsException.
            for (int i = 1; i < row.length; i += 2) {
                Object v = row[i + 1];
                // The overload follows the value's type, so Integer 1 becomes an int extra and 55L
                // a long extra, unlike the string "1". Any other value, here the BaomuBean, is
                // cast to Serializable.
                if (v instanceof String) intent.putExtra((String) row[i], (String) v);
                else if (v instanceof Integer) intent.putExtra((String) row[i], (Integer) v);
                else if (v instanceof Long) intent.putExtra((String) row[i], (Long) v);
                else intent.putExtra((String) row[i], (Serializable) v);
            }
            // The cast cannot be checked because the table is Object[][].
            @SuppressWarnings("unchecked")
            Activity a = start((Class<? extends Activity>) row[0], intent);
            // let its first requests come back and bind
            for (int i = 0; i < 20; i++) {
                // Twenty rounds of 50 ms looper time plus 20 ms real sleep give 1 s of looper time
                // and at least 400 ms of wall time. The background request threads need that wall
                // time to answer before the looper runs their callbacks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            // android.R.id.content is the frame that setContentView fills, so a child count above
            // zero means a layout was inflated.
            ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
            assertTrue(a.getClass().getSimpleName() + " shows its layout", content.getChildCount() > 0);
            opened.add(a.getClass().getName());
        }
        Set<String> declared = new HashSet<String>();
        // GET_ACTIVITIES is needed, otherwise the activities array is not filled.
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.ralsario.jingjiren", PackageManager.GET_ACTIVITIES).activities) declared.add(info.name);
        // Equality fails both ways: on a manifest activity missing from the table, and on a table
        // class the manifest does not declare.
        assertEquals(declared, opened);
    }
}
