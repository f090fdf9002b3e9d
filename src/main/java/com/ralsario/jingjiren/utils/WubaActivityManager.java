/*
 * Keeps one lazily created stack of open activities so that screens can register and later be
 * finished together. pushActivity adds to the top, and popActivity removes the top without
 * finishing it. popAllActivity finishes each activity from the most recent down and leaves the
 * stack empty.
 */
package com.ralsario.jingjiren.utils;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

public class WubaActivityManager {
    private static WubaActivityManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    public static WubaActivityManager getInstance() {
        if (instance == null) {
            instance = new WubaActivityManager();
        }
        return instance;
    }

    private WubaActivityManager() {

    }

    /**
     * Stack.pop throws EmptyStackException when the stack is empty.
     */
    public void popActivity() {
        activityStack.pop();
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
        Log.d("pushActivity", "activityStack:" + activityStack.size());
    }

    public void popAllActivity() {
        while (!activityStack.empty()) {
            Activity activity = activityStack.pop();
            activity.finish();
            Log.d("pushActivity", "" + activityStack.size());
        }
    }

    /**
     * Returns the most recently pushed activity via peek, or null when the stack is empty.
     */
    public Activity getFirstActivity() {
        int len = activityStack.size();
        if (len > 0)
            return activityStack.peek();
        else {
            return null;
        }

    }

}
