/*
 * Writes begin and end timing lines under one log tag, only while setTest has turned the static
 * flag on; each line joins the given fields and the current time with "|".
 */
package com.dortefen.commoncode.network.toolbox;

import android.util.Log;

public class TimePointsUtils {
	
	private static boolean TEST = false;
	
	private static final String TAG = "time_points";

	public static void setTest(boolean test) {
		TEST = test;
	}
	
	public static void beginTimePoints(String url, long beginTime) {
		if (TEST) {
			Log.d(TAG, url + "|" + beginTime + "|begin|" + System.currentTimeMillis());
		}
	}

	
	public static void endTimePoints(String tag, long beginTime, String endCase) {
		if (TEST) {
			Log.d(TAG, tag + "|" + beginTime + "|" + endCase + "|" + System.currentTimeMillis());
		}
	}
	
}
