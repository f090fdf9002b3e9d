package com.lorravik.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ralsario.jingjiren.receiver.PushUtile;

import org.json.JSONObject;

/**
 * Takes push messages handed to it with startService (the JSON text in EXTRA_MESSAGE, with the
 * keys title, id, content and s that PushUtile reads) and passes each, on the main thread, to the
 * app's push handling: notification or in-app dialog, then the push track.
 */
public class PushService extends Service {

    public static final String EXTRA_MESSAGE = "message";

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE);
        if (message != null) {
            handler.post(new ServiceRunnable(this, message));
        }
        return START_NOT_STICKY;
    }

    void handleMessage(String message) {
        try {
            JSONObject obj = new JSONObject(message);
            int msgtype = obj.getInt("s");
            PushUtile.MessageIntent(this, obj, msgtype);
            PushUtile.setPushTrack(this, "push", obj.getString("id"), msgtype);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
