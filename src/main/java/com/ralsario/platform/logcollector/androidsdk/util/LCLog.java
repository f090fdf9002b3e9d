/*
 * Thin wrappers that pass the tag, message and throwable straight to Android Log at debug, info
 * and error level.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import android.util.Log;

/**
 * 日志组件自身的logcat输出
 */
public class LCLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
