/*
 * Records an uncaught crash as one error log line before the process dies, then passes the crash
 * on to the default handler that was installed earlier. init installs it once as the process-wide
 * default handler and keeps the previous handler, so the usual crash behaviour still follows.
 */
package com.ralsario.platform.logcollector.androidsdk.handler;

import android.util.Log;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.platform.logcollector.androidsdk.collector.LogContent;
import com.ralsario.platform.logcollector.androidsdk.enums.LogType;

/**
 * 未捕获异常处理, 把崩溃堆栈写入日志
 */
public class DJCrashHandler implements Thread.UncaughtExceptionHandler {

    private final static String LOG_TAG = DJCrashHandler.class.getSimpleName();

    private static DJCrashHandler dJCrashHandler;

    private Thread.UncaughtExceptionHandler defaultHandler;

    public synchronized static void init() {
        if (dJCrashHandler == null) {
            dJCrashHandler = new DJCrashHandler();
            dJCrashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(dJCrashHandler);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();
        // Flattens the stack trace into a single log field: newlines become ^^, and every & and $
        // is removed.
        String replaceCrashStr = Log.getStackTraceString(throwable).replaceAll("\n", "^^").replaceAll("&", "").replace("$", "");
        long crashTime = System.currentTimeMillis();
        LogContent lc = new LogContent(LogType.ERROR, "0", "0");
        lc.append("event_id", replaceCrashStr).append("event_timestamp", crashTime + "");
        LogCollector.write(lc);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
