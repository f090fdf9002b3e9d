// Stand-in for the Xiaomi push client SDK, which no registry serves. The push server can't be had,
// so a push is delivered on this machine by one broadcast with action ACTION_RECEIVE_MESSAGE to the
// app's receiver: EXTRA_TYPE picks the callback (pass-through message by default), the other
// EXTRA_* keys carry the message or the command result.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String TYPE_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String TYPE_COMMAND_RESULT = "command_result";
    public static final String TYPE_REGISTER_RESULT = "register_result";

    /** Message extras; EXTRA_EXTRA is a HashMap<String, String>. */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_USER_ACCOUNT = "user_account";
    public static final String EXTRA_EXTRA = "extra";

    /** Command extras; EXTRA_COMMAND_ARGUMENTS is a String ArrayList, EXTRA_RESULT_CODE a long. */
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_COMMAND_ARGUMENTS = "command_arguments";
    public static final String EXTRA_RESULT_CODE = "result_code";

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_COMMAND_RESULT.equals(type) || TYPE_REGISTER_RESULT.equals(type)) {
            MiPushCommandMessage command = new MiPushCommandMessage();
            command.command = intent.getStringExtra(EXTRA_COMMAND);
            command.commandArguments = intent.getStringArrayListExtra(EXTRA_COMMAND_ARGUMENTS);
            command.resultCode = intent.getLongExtra(EXTRA_RESULT_CODE, 0L);
            if (TYPE_REGISTER_RESULT.equals(type)) {
                onReceiveRegisterResult(context, command);
            } else {
                onCommandResult(context, command);
            }
            return;
        }
        MiPushMessage message = new MiPushMessage();
        message.title = intent.getStringExtra(EXTRA_TITLE);
        message.description = intent.getStringExtra(EXTRA_DESCRIPTION);
        message.content = intent.getStringExtra(EXTRA_CONTENT);
        message.topic = intent.getStringExtra(EXTRA_TOPIC);
        message.alias = intent.getStringExtra(EXTRA_ALIAS);
        message.userAccount = intent.getStringExtra(EXTRA_USER_ACCOUNT);
        Map<String, String> extra = (Map<String, String>) intent.getSerializableExtra(EXTRA_EXTRA);
        message.extra = extra == null ? new HashMap<String, String>() : extra;
        if (TYPE_NOTIFICATION_ARRIVED.equals(type)) {
            onNotificationMessageArrived(context, message);
        } else if (TYPE_NOTIFICATION_CLICKED.equals(type)) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
