package com.dortefen.commoncode.network;

/**
 * Library log, forwarded to FileLog.
 */
public class VolleyLog {

	public static void ii(String msg) {
		FileLog.i(msg);
	}

	public static void ee(String msg, Throwable tr) {
		FileLog.e(msg, tr);
	}
}
