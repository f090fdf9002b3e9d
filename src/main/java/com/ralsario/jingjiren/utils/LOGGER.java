/*
 * Forwards debug messages to Android's Log.d under the given tag.
 */
package com.ralsario.jingjiren.utils;

import android.util.Log;

public class LOGGER {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
