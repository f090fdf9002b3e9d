/*
 * Turns an incoming push message into an in-app dialog and a system notification, and reports its
 * receipt to the server. MessageIntent picks a sound resource and a target Intent by message type.
 * showDialog posts the message as JSON text to the static Handler only when the app's own activity
 * is on top. The Handler rebuilds the JSON and calls the registered listener, which also serves as
 * the Intent's context. showDefaultNotification posts the notification under a random id, and
 * setPushTrack sends a GET request with device details through NetworkProxy.
 */
package com.ralsario.jingjiren.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.BaseActivity;
import com.ralsario.jingjiren.activity.MainActivity;
import com.ralsario.jingjiren.activity.OrderFollwUpActivity;
import com.ralsario.jingjiren.activity.OrderInfo2Activity;
import com.ralsario.jingjiren.application.JingjirenApplication;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.fragment.OrderFragment;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.WubaActivityManager;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class PushUtile {
    /**
     * One listener at a time, replaced by setListener; the Handler casts it to BaseActivity, so
     * any other implementation makes the cast throw and the dialog is skipped.
     */
    private static PushUtileListener listener;
    /**
     * Type codes compared with the s value of a push message; MessageIntent ignores any other
     * value.
     */
    public static final int PUSH_ORDER_ROB = 102;//抢单状态
    public static final int PUSH_ORDER_OUT_TIME = 104;//抢单超时
    public static final int PUSH_ORDER_NEW_TO_ME = 105;//新订单分配到我

    /**
     * 推送监听
     */
    public interface PushUtileListener<T extends BaseActivity> {
        /**
         * 显示推送dialog框,并弹窗提示
         *
         * @param jsonObj 推送返回内容
         */
        public void showPushDialog(JSONObject jsonObj, Intent intent);

    }


    /**
     * The latest call wins; passing null stops in-app dialogs while notifications still appear.
     */
    public static void setListener(PushUtileListener<? extends BaseActivity> listener) {
        PushUtile.listener = listener;
    }

    /**
     * 推送回调
     *
     * @param context
     * @param type
     * @param orderid
     */
    public static void setPushTrack(Context context, String type, String orderid, int s) {
        HashMap<String, String> param = new HashMap<>();
        String sid = UserDBManager.getInstance(context).query().getId();
        param.put("sid", sid);
        param.put("imei", JingjirenApplication.getImei(context));
        String mobile_modle = "-1";
        try {
            mobile_modle = Build.MODEL;
        } catch (Exception e) {

        }
        // Spaces in the model become underscores, for example "Model X 2" becomes "Model_X_2".
        param.put("phonemodel", mobile_modle.replaceAll(" ", "_"));
        param.put("type", type);
        param.put("caller", "broker");
        param.put("s", "" + s);
        param.put("orderid", orderid);
        Log.e("sid", "==" + sid + "  imei==" + JingjirenApplication.getImei(context) + " phonemodel==" + mobile_modle.replaceAll(" ", "_") + "  type==" + type + "  orderId==" + orderid);
        // The null sample means the reply's bean is always null; the reply is only logged.
        NetworkProxy.getInstance().getProxy(context, param, "https://api.service.example//api/sys/push/track", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                Log.e("推送", "==已回调");
            }
        });
    }

    /**
     * 推送信息处理
     *
     * @param mContext
     * @param msgObject 推送信息内容 整理后的数据
     * @param msgtype
     */
    public static void MessageIntent(final Context mContext, final JSONObject msgObject, int msgtype) {
        // Each known type first tries the in-app dialog and then posts a notification with its own
        // sound; both helpers catch their own exceptions, so a failed dialog does not stop the
        // notification.
        try {
            switch (msgtype) {
                case PUSH_ORDER_ROB://抢单状态
                    showDialog(msgObject, PUSH_ORDER_ROB);
                    // Builds an android.resource URI from the package name and the raw resource
                    // id, the form the notification sound accepts.
                    Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.mfkj_02);
                    showDefaultNotification(mContext, getPushOrderRobIntent(mContext, msgObject), msgObject, uri);
                    break;
                case PUSH_ORDER_OUT_TIME: //抢单超时
                    showDialog(msgObject, PUSH_ORDER_OUT_TIME);
                    Uri fullOrderuri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.mfkj_04);
                    showDefaultNotification(mContext, getPushOrderOutTimeIntent(mContext, msgObject), msgObject, fullOrderuri);
                    break;
                case PUSH_ORDER_NEW_TO_ME: //新订单分配到我
                    showDialog(msgObject, PUSH_ORDER_NEW_TO_ME);
                    Uri uri2 = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.mfkj_03);
                    showDefaultNotification(mContext, getPushOrderNewToMeIntent(mContext, msgObject), msgObject, uri2);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送抢单状态
     *
     * @param mContext
     * @param msgObject
     * @return
     */
    public static Intent getPushOrderRobIntent(Context mContext, final JSONObject msgObject) {
        // Needs an id key in the message; without it the method returns null. CLEAR_TOP with
        // SINGLE_TOP lets an existing OrderFollwUpActivity in the task be brought forward and
        // reused rather than another copy started.
        Intent intent = null;
        try {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(mContext, OrderFollwUpActivity.class);
            intent.putExtra("orderid", msgObject.getString("id"));
        } catch (Exception e) {
            e.printStackTrace();
            intent = null;
        }
        return intent;
    }

    /**
     * 推送全部抢单状态
     *
     * @param mContext
     * @param msgObject
     * @return
     */
    public static Intent getPushOrderOutTimeIntent(Context mContext, final JSONObject msgObject) {
        Intent intent = null;
        try {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(mContext, MainActivity.class);
            // OrderFragment.indexChecked is set to 0 as soon as this intent is built, both for the
            // notification and for the dialog, not when it is tapped.
            OrderFragment.indexChecked = 0;
            intent.putExtra("tab_name", MainActivity.TAB_ORDER);
        } catch (Exception e) {
            e.printStackTrace();
            intent = null;
        }
        return intent;
    }

    /**
     * 推送订单转给我
     *
     * @param mContext
     * @param msgObject
     * @return
     */
    public static Intent getPushOrderNewToMeIntent(Context mContext, final JSONObject msgObject) {
        Intent intent = null;
        try {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(mContext, OrderInfo2Activity.class);
            // Like getPushOrderRobIntent, this returns null when the message has no id.
            intent.putExtra("orderid", msgObject.getString("id"));
        } catch (Exception e) {
            e.printStackTrace();
            intent = null;
        }
        return intent;
    }


    /**
     * A Handler made with the no-argument constructor runs its messages on the looper of the
     * thread where this class is first initialised, so that thread must have a looper.
     */
    static Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
                int id = msg.what;
                Bundle mBundle = msg.getData();
                // The message arrives as JSON text in the bundle, because showDialog puts it there
                // as a string.
                JSONObject jsonObj = new JSONObject(mBundle.getString("jsonData"));
                switch (id) {
                    case PUSH_ORDER_ROB:
                        if (listener != null) {
                            // The listener doubles as the Context for the Intent, which is why it
                            // must be a BaseActivity.
                            listener.showPushDialog(jsonObj, getPushOrderRobIntent((BaseActivity) listener, jsonObj));
                        }
                        break;
                    case PUSH_ORDER_OUT_TIME:
                        if (listener != null) {
                            listener.showPushDialog(jsonObj, getPushOrderOutTimeIntent((BaseActivity) listener, jsonObj));
                        }
                        break;
                    case PUSH_ORDER_NEW_TO_ME:
                        if (listener != null) {
                            listener.showPushDialog(jsonObj, getPushOrderNewToMeIntent((BaseActivity) listener, jsonObj));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 显示dialog框
     *
     * @param msgObject
     */
    public static void showDialog(JSONObject msgObject, int what) {
        try {
            // Uses the activity that WubaActivityManager returns from getFirstActivity; with none,
            // no dialog is shown.
            BaseActivity activity = (BaseActivity) WubaActivityManager.getInstance().getFirstActivity();
            if (activity != null) {
                String packageName = MyHelp.getPackageName(activity);
                String topActivityClassName = MyHelp.getTopActivityName(activity);
                Log.e("pushutile", "showPushDialog~~~~~~topActivityClassName=" + topActivityClassName);
                // Posts only when the top activity name starts with the app's package, e.g.
                // package com.ralsario.jingjiren with top
                // com.ralsario.jingjiren.activity.MainActivity; a null name or another app's
                // activity skips the dialog.
                if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
                    Message m = new Message();
                    m.obj = activity;
                    Bundle mBundle = new Bundle();
                    mBundle.putString("jsonData", msgObject.toString());
                    m.setData(mBundle);
                    m.what = what;
                    mHandler.sendMessage(m);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示默认的Notification通知
     *
     * @param mContext
     * @param i
     * @param dataObj
     */
    public static void showDefaultNotification(Context mContext, Intent i, JSONObject dataObj, Uri soundUri) {
        // The message must have title and content keys; without them the exception is logged and
        // no notification is shown.
        try {
            Notification noti = new Notification();
            noti.flags = Notification.FLAG_AUTO_CANCEL;
            noti.icon = R.drawable.ic_launcher;
            noti.tickerText = dataObj.getString("title");
            // A given sound URI replaces the default sound; vibration is always added.
            if (soundUri != null)
                noti.sound = soundUri;//声音
            else
                noti.defaults |= Notification.DEFAULT_SOUND;
            noti.defaults |= Notification.DEFAULT_VIBRATE;

            // The random value serves both as the PendingIntent request code and as the
            // notification id, so each push gets its own notification and its own PendingIntent,
            // rather than FLAG_UPDATE_CURRENT updating a matching earlier one in place.
            int flag = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
            Log.e("showDefaultNotification", "flag~~~~~~=" + flag);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, flag, i, PendingIntent.FLAG_UPDATE_CURRENT);
            noti.setLatestEventInfo(mContext, dataObj.getString("title"), dataObj.getString("content"), contentIntent);
            noti.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(flag, noti);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
