package com.ralsario.platform.logcollector.androidsdk.schedule;

import com.ralsario.platform.logcollector.androidsdk.entity.NameThreadFactory;
import com.ralsario.platform.logcollector.androidsdk.handler.LogFileManger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 定时器: every given number of seconds asks the log file manager to roll the current log file,
 * which zips and uploads the finished one.
 */
public class CheckAlarmService {

    private static ScheduledExecutorService timer = null;

    /**
     * Starts the timer; a running one is replaced. The first roll comes after one period.
     */
    public static synchronized void startAlarm(int seconds) {
        stopAlarm();
        timer = Executors.newSingleThreadScheduledExecutor(new NameThreadFactory("logCollectorAlarmThread"));
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                LogFileManger.getInstance().rollingFile();
            }
        }, seconds, seconds, TimeUnit.SECONDS);
    }

    public static synchronized void stopAlarm() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
    }
}
