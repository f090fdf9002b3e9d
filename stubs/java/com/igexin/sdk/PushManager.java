// Stand-in for the Getui push client SDK, which no registry serves. Its push service is a server
// that commands devices and can't be had, so this only keeps whether the push service is on.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private boolean turnedOn;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        turnedOn = true;
    }

    public boolean isPushTurnedOn(Context context) {
        return turnedOn;
    }

    public void stopService(Context context) {
        turnedOn = false;
    }
}
