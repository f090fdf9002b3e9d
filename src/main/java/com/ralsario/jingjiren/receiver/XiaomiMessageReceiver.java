/*
 * Receives callbacks from the Xiaomi push SDK. Pass-through messages are read from their extra map
 * and rebuilt as JSON with title, id, content and s. They are shown through
 * PushUtile.MessageIntent with s as the message type and then reported with setPushTrack. The
 * other callbacks only record the registration id, alias, topic, user account and accept-time
 * window in instance fields.
 */
package com.ralsario.jingjiren.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class XiaomiMessageReceiver extends PushMessageReceiver {
    private String mRegId;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String mReason;
    private String mCommand;
    private long mResultCode = -1;
    private String mMessage;
    private String mUserAccount;

    /**
     * 透传消息
     *
     * @param context
     * @param message
     */

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // The extra map's toString, such as {id=88, s=105}, is parsed by org.json, whose Android
        // tokenizer also accepts = between key and value; getString then gives "88" and getInt
        // gives 105.
        String msg = message.getExtra().toString();
        Log.e("收到透传==", "====" + message.toString());
        if (msg != null) {
            try {
                JSONObject obj = new JSONObject(msg);
                String mid = obj.getString("id");
                // s doubles as the type passed to MessageIntent, so only 102, 104 and 105 produce
                // a dialog and a notification; every value is still tracked.
                int s = obj.getInt("s");
                String title = message.getTitle();
                String description = message.getDescription();
                // Gson leaves out null map values, so a message without a title or description
                // yields JSON lacking that key, and the notification then fails on getString.
                HashMap hashMap = new HashMap();
                hashMap.put("title", title);
                hashMap.put("id", mid);
                hashMap.put("content", description);
                hashMap.put("s", s);
                Gson gson = new Gson();
                String json = gson.toJson(hashMap);
                JSONObject mobjcet = new JSONObject(json);
                PushUtile.MessageIntent(context, mobjcet, s);
                // Reported after display; MessageIntent catches its own errors, so tracking still
                // runs when display fails.
                PushUtile.setPushTrack(context, "mitui", mid, s);
            } catch (Exception e) {
                // A missing id or s ends here, so nothing is shown or tracked.
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知被点击
     *
     * @param context
     * @param message
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // Records the content and the first non-empty of topic, alias or user account, in that
        // order.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /**
     * 通知到达
     *
     * @param context
     * @param message
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // Each command's result is stored only when its result code is 0. The first argument is
        // the registration id, alias or topic, and for accept-time the two arguments are the start
        // and end times.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
        Log.e("注册结果==", "" + cmdArg1);

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Only a successful register command is recorded, storing the registration id from the
        // first argument.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }
}
