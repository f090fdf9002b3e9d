/*
 * Owns the queue that feeds log lines to one background writer thread, and starts and stops that
 * thread. init checks free external storage, creates the log directory and a WriteLogHandler,
 * starts the writer, and then uploads files left over from earlier runs. Callers only enqueue
 * strings. Closing and file rolling are requested by queuing marker strings that the writer
 * recognises, so they take effect after the lines queued before them.
 */
package com.ralsario.platform.logcollector.androidsdk.handler;

import com.ralsario.platform.logcollector.androidsdk.collector.LogContent;
import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.consts.LogFileConsts;
import com.ralsario.platform.logcollector.androidsdk.entity.NameThreadFactory;
import com.ralsario.platform.logcollector.androidsdk.exception.LogCollectorSDKException;
import com.ralsario.platform.logcollector.androidsdk.util.FileUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志组件的文件管理类
 * 单例
 * 
 * 
 */
public class LogFileManger {
	private final static String TAG = LogFileManger.class.getSimpleName();
	
	private LinkedBlockingQueue<String> logQueue4Write =null;
		
	private WriteLogHandler writeLogHandler = null;
	
	private ExecutorService writeThreadPool = null;
	
	/**
	 * Stays false until the writer has opened its first file; while it is false, writeLogStr drops
	 * every line, so nothing queues before init succeeds.
	 */
	private boolean isInitSuccess = false;

	
	public static LogFileManger getInstance(){
		return SingleInstance.instance;
	}

	private static class SingleInstance{
		private static LogFileManger instance = new LogFileManger();
	}
	
	private LogFileManger(){
		logQueue4Write = new LinkedBlockingQueue<String>();
	}
	
	/**
	 * 初始化写文件的线程
	 * @throws LogCollectorSDKException
	 */
	public boolean init() throws LogCollectorSDKException {
		long availableExternalMemorySize = FileUtil.getAvailableExternalMemorySizeKB();
		LCLog.d(TAG, "availableExternalMemorySize="+availableExternalMemorySize);
		// If free space is below the minimum, init throws instead of returning false.
		if(availableExternalMemorySize<LogFileConsts.MINAVALIABLE_SIZE_KB){
			String thMsg = "the free size isn't enough, availableExternalMemorySize="+availableExternalMemorySize;
			LCLog.d(TAG, thMsg);
			throw new LogCollectorSDKException(thMsg);
		}

		try {
			initLogWriteHander();
			uploadLogs4LastTime();	
		} catch (Throwable th) {
			// Only the cause of the failure is passed on; any Throwable from setup or from the
			// upload of old files becomes a LogCollectorSDKException.
			throw new LogCollectorSDKException("init fileManager exception. ", th.getCause());
		}
		
		return isInitSuccess;
	}
	
	/**
	 * 读旧的文件，使它继续上传.
	 */
	private void uploadLogs4LastTime() {
		if(FileUtil.isExternalMemoryAvailable()){
			uploadAlreadyExistFiles(FileUtil.getDefaultExternalMemoryBaseDir());	
		}	
	}
	
	/**
	 * 初始化日志写到文件的handler
	 */
	private void initLogWriteHander() {	
		
		// Stores the directory in shared config; colse later reads it to find files to upload.
		LogCollectorConfig.LogDirectory = FileUtil.getDefaultExternalMemoryBaseDir();
		
		File dirFile = new File(LogCollectorConfig.LogDirectory);
		if(!dirFile.exists()){
			LCLog.d(TAG, "logFileManager makdir, path = "+LogCollectorConfig.LogDirectory);
			dirFile.mkdirs();
		}
		
		writeLogHandler = new WriteLogHandler(logQueue4Write, LogFileConsts.LOGFILE_NAME);
		
		isInitSuccess = writeLogHandler.init(LogCollectorConfig.LogDirectory);
		// The writer thread starts only if the first file could be opened; otherwise isInitSuccess
		// stays false and no executor is created.
		if(isInitSuccess){
			writeThreadPool = Executors.newSingleThreadExecutor(new NameThreadFactory("logCollectorWriteThread"));
			writeThreadPool.submit(writeLogHandler);		
		}
	}
	
	/**
	 * 通知写线程关闭文件并上传已有的日志文件
	 */
	public void colse(){	
		try {	
			// The close marker queues behind pending lines, so the writer writes them before it
			// closes the file. shutdown lets that running task finish once it reaches the marker.
			writeLogStr("EXAMPLECO_APP_LOGCOLLECTOR_SDK_CLOSE");
			writeThreadPool.shutdown();
			uploadAlreadyExistFiles(LogCollectorConfig.LogDirectory);
		} catch (Throwable th) {
			LCLog.e(TAG, "LogFileManager.close exception", th);
		}
	}
	
	/**
	 * 写文件结束，生成新的文件的标识
	 */
	public void rollingFile(){
		writeLogStr("EXAMPLECO_APPLOGCOLLECTOR_SDK_ROLLFILE");
	}
	
	public File getCurWriteFile() {
		// Null until initLogWriteHander has created the writer; UploadHandler then treats no file
		// as safe to upload.
		return writeLogHandler==null?null:writeLogHandler.getCurFile();
	}
	
	/**
	 * 写一条日志到写文件队列
	 * @param logcontent
	 */
	public void writeLog(LogContent logcontent){
		writeLogStr(logcontent.toString() + "\r\n");
	}
	
	public void writeCommonLogInfo() {
		writeLogStr(CommonLogManager.getInstance().getCommonInfoString());
	}
	
	/**
	 * 写一条日志文本字符串
	 * @param logLineStr
	 */
	private void writeLogStr(String logLineStr){
		try {
			if(isInitSuccess){
				logQueue4Write.offer(logLineStr);
			}	
		} catch (Throwable th) {
			LCLog.e(TAG, "LogFileManager.writeLogStr exception", th);
		} 
	}

	/**
	 * 使之前已经存在的文件（日志组件的前一次启动时间的文件）继续上传.
	 */
	private void uploadAlreadyExistFiles(String fileDir) {					
		if(UploadHandler.getInstance().checkIsUpload()){
			UploadHandler.getInstance().uploadAllFilesByDirectory(fileDir);	
		}	
	}
}
