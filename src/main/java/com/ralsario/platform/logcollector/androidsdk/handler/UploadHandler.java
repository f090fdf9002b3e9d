/*
 * Sends logs to the collection server on background threads. Rotated log files are zipped and
 * posted through a pool. The local file is deleted only when the server answers HTTP 200 with the
 * success value. Single real-time log strings are posted uncompressed, one at a time, on their own
 * single-thread executor. Both executors are built once in the private constructor of the
 * singleton, which is created on first getInstance.
 */
package com.ralsario.platform.logcollector.androidsdk.handler;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.entity.NameThreadFactory;
import com.ralsario.platform.logcollector.androidsdk.entity.PostResult;
import com.ralsario.platform.logcollector.androidsdk.util.FileUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;
import com.ralsario.platform.logcollector.androidsdk.util.NetUtil;
import com.ralsario.platform.logcollector.androidsdk.util.UploadUtil;
import com.ralsario.platform.logcollector.androidsdk.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 上传文件的类 单例
 * 
 */
public class UploadHandler {
	private static final String TAG = UploadHandler.class.getSimpleName();

	/**
	 * The work queue is unbounded, so the pool never grows beyond its one core thread and files
	 * are processed one after another.
	 */
	int corePoolSize = 1;

	int maximumPoolSize = 2;

	/**
	 * Idle time in milliseconds; it applies only to threads above the core count.
	 */
	long keepAliveTime = 3000;

	private ExecutorService singleLogUploadThreadPool = null;

	private ExecutorService zipAndUploadThreadPool = null;

	public static UploadHandler getInstance() {
		return SingleInstance.instance;
	}

	/**
	 * 当前是否能上传（网络是否连接）
	 * 
	 * @return
	 */
	public boolean checkIsUpload() {
		return NetUtil.isConnect(LogCollectorConfig.LogCollectorContext);
	}

	/**
	 * 压缩并上传目录下的所有文件（除当前写文件）
	 * 
	 * @param fileDir
	 */
	public void uploadAllFilesByDirectory(String fileDir) {
		// Queues each file in the directory for zip and upload, except the file currently being
		// written. When no write file exists yet, the null check skips every file.
		List<File> files = FileUtil.getAllFilesByDirectory(fileDir);
		for (File file : files) {

			File curWriteFile = LogFileManger.getInstance().getCurWriteFile();
			if (!file.equals(curWriteFile) && curWriteFile != null) {
				getInstance().zipAndUpload(file);
			}
		}
	}

	/**
	 * 上传一个文本日志，实时上报.无压缩，单线程，尽快发出去.
	 * 
	 * @param logContent
	 */
	public void uploadSingleLog(String logContent) {
		// Null or blank strings are ignored; all others are posted in submission order by the
		// single thread.
		if (logContent != null && logContent.trim().length() > 0) {
			singleLogUploadThreadPool.submit(new SingleLogUploadRunnable(logContent));
		}
	}

	private UploadHandler() {
		zipAndUploadThreadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
				new NameThreadFactory("zipAndUploadThread"));
		singleLogUploadThreadPool = Executors.newSingleThreadExecutor(new NameThreadFactory("singleLogUploadThread"));
	}

	/**
	 * 压缩并上传日志文件
	 * 
	 * @param logFile
	 */
	public void zipAndUpload(File logFile) {
		if (logFile != null && logFile.exists()) {
			zipAndUploadThreadPool.submit(new ZipAndUploadRunnable(logFile));
		}
	}

	/**
	 * 上传日志文件, 服务端返回"1"时删除本地文件
	 * 
	 * @param file
	 */
	private void upload(File file) {
		// A zero-length file is not posted. The file stays on disk when the post fails, when the
		// status is not 200, or when the body differs from the success value, so a later directory
		// scan at init or colse can retry it.
		if (file != null && file.exists() && file.length() != 0) {

			LCLog.d(TAG, "post file=" + file.getAbsolutePath() + " threadName=" + Thread.currentThread().getName());

			PostResult postResult = UploadUtil.httpPostLogFile("https://applog.example/apk/uplog/", file);
			LCLog.d(TAG, "post file=" + file.getAbsolutePath() + " " + postResult.toString());
			if (HttpURLConnection.HTTP_OK == postResult.getResultCode()) {
				LCLog.d(TAG, "last upload and delete file = " + file.getAbsolutePath() + " postResult="
						+ postResult.getResultString());
				if (GlobalConsts.POST_SUCESS_VALUE.equals(postResult.getResultString())) {
					FileUtil.deleteFile(file);
				}
			}
		}
	}

	/**
	 * 上传一条文本日志的Runnable
	 * 
	 *
	 */
	private class SingleLogUploadRunnable implements Runnable {
		private String logString;

		public SingleLogUploadRunnable(String log) {
			logString = log;
		}

		@Override
		public void run() {
			try {
				UploadUtil.httpPostSingleLogString("https://applog.example/apk/rt/", logString);
			} catch (Throwable throwable) {
				LCLog.e(TAG, "post realTime log exception", throwable);
			}
		}
	}

	/**
	 * 压缩并上传一个日志文件的Runnable
	 * 
	 *
	 */
	private class ZipAndUploadRunnable implements Runnable {

		private File logFile = null;
		private File zipFile = null;

		public ZipAndUploadRunnable(File logfile) {
			this.logFile = logfile;
			// zipFile starts as the input, so a file that is already zipped, such as one left from
			// an earlier run, is uploaded as it is instead of being zipped again.
			this.zipFile = logfile;
		}

		@Override
		public void run() {

			if (logFile != null && logFile.exists()) {

				if (!ZipUtil.isAZipFile(zipFile)) {

					// The zip is written beside the log, at its path plus ZIPFILE_SUFFIX; the
					// plain file is removed only if zipping succeeded.
					zipFile = new File(logFile.getPath() + GlobalConsts.ZIPFILE_SUFFIX);

					try {

						LCLog.d(TAG, "zip file " + logFile.getAbsolutePath() + " to zip " + zipFile.getAbsolutePath());
						boolean isSuc = ZipUtil.zipFile(logFile, zipFile, "EXAMPLECO_APP_LOGCOLLECTOR_SDK_ZIP_COMMENT");
						if (isSuc) {
							FileUtil.deleteFile(logFile);
						}
					} catch (IOException e) {
						LCLog.e(TAG, "LogCollector.close exception", e);
						// After an IO error nothing is uploaded, and the original log stays for a
						// later attempt.
						return;
					}
				}
				upload(zipFile);
			}
		}
	}

	private static class SingleInstance {
		private static UploadHandler instance = new UploadHandler();
	}
}
