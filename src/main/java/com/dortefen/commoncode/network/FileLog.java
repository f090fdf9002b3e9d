/*
 * Static logging front end: each level method hands the message to a registered LoggerInterface
 * or, lacking one, echoes it to Android Log when DEBUG is set and appends it to a file when
 * WRITE2FILE is set. File output goes through write, which builds one line with format and hands
 * it to WriteLogService to append later. All settings are static fields shared by every caller, so
 * setLog should run before any message that needs file output.
 */
package com.dortefen.commoncode.network;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog {

	/**
	 * Used only for file writes; while it is null, WriteLogService.write returns without starting
	 * the service, so file lines are dropped without notice.
	 */
	private static Context mContext;

	public static String TAG = "lib";

	public static boolean DEBUG = false;

	public static boolean WRITE2FILE = true;

	private static LoggerInterface mLogger = null;

	/**
	 * Replaces all four shared settings at once, so a later call changes the behaviour for every
	 * caller.
	 */
	public static void setLog(Context context, String tag, boolean debug,
			boolean write2File) {
		mContext = context;
		DEBUG = debug;
		WRITE2FILE = write2File;
		TAG = tag;
	}

	public static void i(String msg) {
		if (mLogger != null) {
			mLogger.log(msg);
		} else {
			if (DEBUG)
				Log.i(TAG, msg);
			if (WRITE2FILE)
				write(mContext, "", TAG, System.currentTimeMillis(), "I", msg,
						null);
		}
	}

	public static void v(String msg) {
		if (mLogger != null)
			mLogger.log(msg);
		if (DEBUG)
			Log.v(TAG, msg);
		if (WRITE2FILE)
			write(mContext, "", TAG, System.currentTimeMillis(), "V", msg, null);
	}

	public static void d(String msg) {
		if (mLogger != null) {
			mLogger.log(msg);
		} else {
			if (DEBUG)
				Log.d(TAG, msg);
			if (WRITE2FILE)
				write(mContext, "", TAG, System.currentTimeMillis(), "D", msg,
						null);
		}
	}

	public static void e(String msg) {
		if (mLogger != null) {
			mLogger.log(msg);
		} else {
			if (DEBUG)
				Log.e(TAG, msg);
			if (WRITE2FILE)
				write(mContext, "", TAG, System.currentTimeMillis(), "E", msg,
						null);
		}
	}

	public static void e(String msg, Throwable tr) {
		if (mLogger != null) {
			mLogger.log(msg, tr);
		} else {
			if (DEBUG)
				Log.e(TAG, msg, tr);
			if (WRITE2FILE)
				write(mContext, "", TAG, System.currentTimeMillis(), "E", msg,
						tr);
		}
	}

	public static void w(String msg) {
		if (mLogger != null) {
			mLogger.log(msg);
		} else {
			if (DEBUG)
				Log.w(TAG, msg);
			if (WRITE2FILE)
				write(mContext, "", TAG, System.currentTimeMillis(), "W", msg,
						null);
		}
	}

	public static void w(String msg, Throwable tr) {
		if (mLogger != null) {
			mLogger.log(msg, tr);
		} else {
			if (DEBUG)
				Log.w(TAG, msg, tr);
			if (WRITE2FILE)
				write(mContext, "", TAG, System.currentTimeMillis(), "W", msg,
						tr);
		}
	}

	/**
	 * The class-level lock serialises formatting and the service start across threads; the file
	 * append itself happens afterwards on the service's worker thread.
	 */
	public synchronized static void write(Context context, String clientID,
			String name, long time, String level, Object message,
			Throwable throwable) {

		String log = format(clientID, name, time, level, message, throwable);

		WriteLogService.write(context, log);

	}

	/**
	 * Builds clientID plus a space, the timestamp, a colon, the name, the bracketed level, a colon
	 * and the message, then a space and the throwable's toString. The level methods pass clientID
	 * "", and only null skips that part, so with the default TAG the line reads " yyyy-MM-dd
	 * HH:mm:ss:lib[I]:msg" with a leading space.
	 */
	public static String format(String clientID, String name, long time,
			String level, Object message, Throwable throwable) {
		StringBuffer buf = new StringBuffer();

		if (clientID != null) {
			buf.append(clientID);
			buf.append(' ');
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date(time));
		buf.append(date);
		buf.append(':');

		if (name != null)
			buf.append(name);

		if (level != null) {
			buf.append('[');
			buf.append(level);
			buf.append(']');
		}

		if (message != null) {
			buf.append(':');
			buf.append(message);
		}

		if (throwable != null) {
			buf.append(' ');
			buf.append(throwable);
		}

		return buf.toString();
	}

	public interface LoggerInterface {

		void log(String msg);

		void log(String msg, Throwable tr);
	}

}
