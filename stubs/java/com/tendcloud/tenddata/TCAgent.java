// Stand-in for the TalkingData analytics SDK, which no registry serves and whose service can't be
// had: it records nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void init(Context context, String appId, String channelId) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }
}
