package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.jingjiren.log.JingjirenLog;
import com.ralsario.jingjiren.receiver.PushUtile;
import com.ralsario.jingjiren.utils.WubaActivityManager;

import java.util.Stack;

import org.json.JSONObject;

/**
 * Base of the app's screens. Each one is kept in WubaActivityManager's stack from onCreate to
 * onDestroy (so logout can close them all and pushes find the front screen), and the last resumed
 * one is PushUtile's listener, which shows a push as an in-app dialog. Each resume keeps a page log
 * (the screen's class name) for JingjirenLog's stats.
 */
public class BaseActivity extends FragmentActivity implements PushUtile.PushUtileListener<BaseActivity> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WubaActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushUtile.setListener(this);
        JingjirenLog.writeLogForPage(this, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // The manager can only pop its top, and this screen may sit lower (it finished after
        // starting another one) or be gone already (popAllActivity): lift the screens above it,
        // drop it, and put them back.
        WubaActivityManager manager = WubaActivityManager.getInstance();
        Stack<Activity> above = new Stack<Activity>();
        while (manager.getFirstActivity() != null && manager.getFirstActivity() != this) {
            above.push(manager.getFirstActivity());
            manager.popActivity();
        }
        if (manager.getFirstActivity() == this) {
            manager.popActivity();
        }
        while (!above.empty()) {
            manager.pushActivity(above.pop());
        }
        super.onDestroy();
    }

    /**
     * Shows the push's title and content; 查看 opens the screen the push points at.
     */
    @Override
    public void showPushDialog(JSONObject jsonObj, final Intent intent) {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitle(jsonObj.optString("title"));
        dialog.setMessage(jsonObj.optString("content"));
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }
}
