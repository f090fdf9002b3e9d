// Stand-in for the TalkingData analytics SDK, which no registry serves and whose service can't be
// had: it only keeps what the app sets.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    private static String appId;
    private static String channelId;
    private static boolean reportUncaughtExceptions;

    public static void init(Context context, String appId, String channelId) {
        TCAgent.appId = appId;
        TCAgent.channelId = channelId;
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }
}
