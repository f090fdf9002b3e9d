package com.dortefen.commoncode.network;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An IntentService, so write intents are handled one at a time on a worker thread, each appending
 * a line to the daily file under the cache dir.
 */
public class WriteLogService extends IntentService {

	private static final String TAG = "WriteLogService";

	private static String filepath;

	private static final int FILE_MAX = 5;

	private static final String cachePath = "/commonlibs";

	public WriteLogService() {
		super("ActionLogService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// filepath is static, so this runs once per process. The file name carries the date of
		// that first start and stays fixed for the life of the process.
		if (filepath == null) {// 第一次启动，删除缓存释放空间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date = sdf.format(new Date());
			filepath = getCacheDir().toString() + cachePath + "/log" + date;

			File file = new File(getCacheDir().toString() + cachePath);
			try {
				if (!file.exists()) {
					file.mkdir();
				} else {
					// At most one file, the oldest by lastModified, is removed per start, and only
					// when the folder holds more than FILE_MAX entries. With 7 files, one goes and
					// 6 remain.
					if (file.list().length > FILE_MAX) {
						File toDel = null;
						for (File f : file.listFiles()) {
							if (toDel == null) {
								toDel = f;
							} else {
								if (toDel.lastModified() > f.lastModified()) {
									toDel = f;
								}
							}
						}
						toDel.delete();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "delete log file", e);
			}
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// An exception thrown while the base class dispatches the intent is logged instead of
		// propagating.
		try {
			super.onStart(intent, startId);
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// A missing extra yields null, which println writes as "null".
			String log = intent.getStringExtra("content");

			writeLogToFile(filepath, log);
		} catch (Exception e) {
			Log.d(TAG, "onHandleIntent" + e.getMessage(), e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 启动服务把log写入文件
	 * 
	 * @param mContext
	 *            用于启动服务的Context
	 * @param content
	 *            要记录的内容
	 */
	public static void write(Context mContext, String content) {
		// A null context or content is dropped silently, so lines logged before FileLog.setLog are
		// lost.
		if (mContext == null || content == null) {
			return;
		}
		Intent writeLogIntent = new Intent(mContext, WriteLogService.class);
		writeLogIntent.putExtra("content", content);
		mContext.startService(writeLogIntent);
	}

	/**
	 * The file is created if missing, and errors are logged rather than thrown.
	 */
	public static void writeLogToFile(String filePath, String content)
			throws IOException {
		PrintWriter out = null;
		try {
			File log = new File(filePath);

			if (log != null) {
				if (!log.exists()) {
					if (!log.createNewFile()) { // Create a new file if one
												// isn't found
						// Record how it ends in a log
						Log.e(TAG, "Unable to create new log file");
						return;
					}
				}

				// The stream opens in append mode, so lines written earlier the same day are kept.
				FileOutputStream fstream = null;
				// Create new output stream
				fstream = new FileOutputStream(log, true);

				// Setup the print writer if we have a file stream
				if (fstream != null) {
					out = new PrintWriter(fstream); // Create new print writer
				} else {
					Log.e(TAG, "Failed to create the log file (no stream)");
				}
			}

			// If the writer is set up, write to file
			if (out != null) {
				try {
					out.println(content); // Write to file
					out.flush();
				} catch (Exception e) {
					Log.e(TAG, "", e);
				} finally {
					out.close();
				}

			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}

	}

}
