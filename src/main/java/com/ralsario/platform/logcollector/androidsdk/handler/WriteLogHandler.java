/*
 * Runs on the writer thread: it drains the shared queue and appends each line to the current log
 * file, encoded in the configured charset. Each newly opened file starts with the current common
 * info string from CommonLogManager. Two marker strings steer the loop: the close marker closes
 * the stream and ends the loop, and the roll marker opens a new file and hands the previous one to
 * UploadHandler. init opens the first file and is expected to run before the thread starts.
 */
package com.ralsario.platform.logcollector.androidsdk.handler;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 用写文件的类,独立线程.从写日志的队列中读取日志并写入文件
 * 
 * 
 */
public class WriteLogHandler implements Runnable {

	private static final String TAG = WriteLogHandler.class.getSimpleName();
	private LinkedBlockingQueue<String> logQueue = new LinkedBlockingQueue<String>();

	private String logfileDirPath = "";
	private String logNamePrefix = "";// 日志文件前缀

	/**
	 * Names end in month, day, hour and minute, so at 14:15 the name ends in 1415.txt. Two files
	 * opened in the same minute share a name, and the append-mode stream simply continues the
	 * existing file. The directory path is joined directly to the prefix, so it must end with a
	 * separator.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("MMddHHmm");// 设置日期格式
	private File curFile = null;
	private File lastFile = null;// 上一个日志文件
	private FileOutputStream foutStream = null;
	/**
	 * Set when a file is newly created and cleared by the first line written; while it is set,
	 * roll requests are ignored, so files holding only the header are not rotated out.
	 */
	private boolean isASingleLog = true;

	/**
	 * 
	 * @param queue
	 *            日志输出队列
	 * @param logNamePrefix
	 * 		 	文件名字前缀
	 */
	public WriteLogHandler(LinkedBlockingQueue<String> queue, String logNamePrefix) {
		logQueue = queue;
		this.logNamePrefix = logNamePrefix;
	}

	public boolean init(String logDir) {
		boolean inited = false;
		if (CheckNullUtil.isEmpty(logDir)) {// 参数校验
			inited = false;
		} else {
			logfileDirPath = logDir.trim();
			inited = createLogFile();
		}
		return inited;
	}

	/**
	 * 创建并初始化新日志文件
	 * 
	 * @return
	 */
	private boolean createLogFile() {
		boolean success = true;

		closeCurFile();

		try {
			File dirFile = new File(logfileDirPath);
			if (!dirFile.exists()) {
				LCLog.d(TAG, "dirFile is not exists, so makedirs  logfileDirPath=" + logfileDirPath);
				dirFile.mkdirs();
			}

			// 生成并打开文件
			String logFileName = logfileDirPath + logNamePrefix + df.format(new Date()) + ".txt";

			LCLog.d(TAG, "create new logFileName=" + logFileName);

			// Keeps the previous file for rollingAndUploadFile; its stream was already closed
			// above, so the file is complete.
			lastFile = curFile;
			curFile = new File(logFileName);
			if (!curFile.exists()) {
				curFile.createNewFile();
				isASingleLog = true;
			}

			foutStream = new FileOutputStream(logFileName, true);

			// 构建日志通用文本并写入文件中
			String logLineStr = CommonLogManager.getInstance().getCommonInfoString();
			byte[] bytes = logLineStr.getBytes(GlobalConsts.CHARSET);
			foutStream.write(bytes);
			foutStream.flush();

		} catch (Throwable th) {
			LCLog.e(TAG, "WriteLogHandler.createLogFile", th);
			success = false;
		}

		return success;
	}

	/**
	 * 关闭当前打开的文件流
	 */
	private void closeCurFile() {
		if (foutStream != null) {
			try {
				foutStream.flush();
				foutStream.close();
			} catch (IOException e) {
				LCLog.e(TAG, "WriteLogHandler.closeCurFile", e);
			} finally {
				foutStream = null;
			}
		}
	}

	/**
	 * 关闭日志处理
	 */
	public void close() {
		closeCurFile();
	}

	/**
	 * 生成新文件，并在可上传时压缩上传上一个日志文件
	 */
	public void rollingAndUploadFile() {

		if (isASingleLog) {
			LCLog.d(TAG, "isASingleLog=true, so not creatNewFile, curFile=" + curFile + " lastFile=" + lastFile);
		} else {
			createLogFile();// 生成新文件

			// The previous file is uploaded only if it still exists, differs from the new file
			// (two rolls in one minute give the same name) and the network is connected; otherwise
			// it waits for a later directory scan.
			if (lastFile != null && lastFile.exists() && (!lastFile.equals(curFile))
					&& UploadHandler.getInstance().checkIsUpload()) {
				LCLog.d(TAG, "rollingAndUploadFile lastFile=" + lastFile.getAbsolutePath());
				UploadHandler.getInstance().zipAndUpload(lastFile);
			}
		}
	}

	public File getCurFile() {
		return curFile;
	}

	@Override
	public void run() {
		String content = "";

		while (true) {
			try {
				// 从日志队列中读取内容
				content = logQueue.take();

				if ("EXAMPLECO_APP_LOGCOLLECTOR_SDK_CLOSE".equals(content)) {
					close();
					break;
				}

				if ("EXAMPLECO_APPLOGCOLLECTOR_SDK_ROLLFILE".equals(content)) {
					LCLog.d(TAG, "take a ROLLFILESIGN content. curFile=" + curFile.getAbsolutePath());
					rollingAndUploadFile();
					continue;
				}

				if (CheckNullUtil.isNotEmpty(content)) {
					byte[] bytes = content.getBytes(GlobalConsts.CHARSET);
					try {
						// 如果日志文件因为某些异常被删除, 重新生成并打开日志文件
						if ((foutStream == null) || (!curFile.exists())) {
							// A null stream, for example after a failed createLogFile, also
							// triggers a new attempt here before each write.
							createLogFile();
						}

						foutStream.write(bytes);// 写入日志文件
						foutStream.flush();
						isASingleLog = false;
						
						LCLog.d(TAG, "write content to file " + curFile.getAbsolutePath() +  "   content = "+content);
					} catch (IOException e) {
						LCLog.e(TAG, "WriteLogHandler.run.write", e);
					}
				}

			} catch (InterruptedException e) {
				// After an interrupt the stream is closed but the loop keeps taking lines, and the
				// next line reopens a file through the check above.
				LCLog.e(TAG, "WriteLogHandler InterruptedException", e);
				close();
			} catch (Throwable th) {
				LCLog.e(TAG, "WriteLogHandler.run", th);
			}
		}
	}
}
