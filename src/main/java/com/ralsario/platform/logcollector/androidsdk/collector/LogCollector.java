/*
 * Static entry point of an Android log-collection SDK. init validates its arguments, stores
 * settings in LogCollectorConfig, seeds CommonLogManager with shared key/values, opens the log
 * file through LogFileManger and starts the upload alarm. The report and lifecycle methods build
 * LogContent records (event_type, lat, lon, event_id, event_timestamp, optional extra_parameter)
 * and pass them to write. write drops everything until init has succeeded, then hands a copy to
 * LogFileManger. realTimePost skips the file and uploads one record at once through UploadHandler,
 * and close undoes init so that init may be called again.
 */
package com.ralsario.platform.logcollector.androidsdk.collector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.consts.LogFileConsts;
import com.ralsario.platform.logcollector.androidsdk.entity.AppCommonLog;
import com.ralsario.platform.logcollector.androidsdk.enums.AppEnum;
import com.ralsario.platform.logcollector.androidsdk.enums.ComponentsEnum;
import com.ralsario.platform.logcollector.androidsdk.enums.LogType;
import com.ralsario.platform.logcollector.androidsdk.exception.LogCollectorSDKException;
import com.ralsario.platform.logcollector.androidsdk.handler.CommonLogManager;
import com.ralsario.platform.logcollector.androidsdk.handler.DJCrashHandler;
import com.ralsario.platform.logcollector.androidsdk.handler.LogFileManger;
import com.ralsario.platform.logcollector.androidsdk.handler.UploadHandler;
import com.ralsario.platform.logcollector.androidsdk.schedule.CheckAlarmService;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;
import com.ralsario.platform.logcollector.androidsdk.util.PackageInfoUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * All state is static, so every caller in the process shares one collector and one initialization
 * flag.
 */
public class LogCollector {

    private static final String TAG = LogCollector.class.getSimpleName();

    /**
     * 公共日志管理类
     */
    private static CommonLogManager commonInfoManager = CommonLogManager.getInstance();

    /**
     * 日志文件管理类
     */
    private static LogFileManger logFileManger = LogFileManger.getInstance();

    /**
     * 初始化函数是否调用成功
     */
    private static boolean isInitSuccess = false;
    /**
     * 是否自动捕获异常信息
     */
    private static boolean isAutoCatchException = false;

    /**
     * 记录Activity进入前台的时间
     */
    private static long resumeTime = -1;

    private static Class currentActivity = null;
    /**
     * Holds the full class name of the most recently resumed activity; it is set in
     * onActivityResumed and read back in onActivityPaused.
     */
    private static String currentActivityAlias = null;

    /**
     * initCheck throws instead of returning false, so a rejected argument reaches the caller as
     * LogCollectorSDKException; false is returned only when the log file manager fails to
     * initialize.
     */
    public static boolean init(Context context, Object appCode, String uuId, String userId, String channelId) throws LogCollectorSDKException {
        // 参数检查
        if (!initCheck(context, appCode, uuId)) {
            return false;
        }
        // context上下文
        LogCollectorConfig.LogCollectorContext = context;
        // 日志根目录
        if (appCode instanceof AppEnum) {
            // Only AppEnum and ComponentsEnum supply a root directory; any other appCode type
            // leaves LogFilesRootDirName unchanged.
            LogCollectorConfig.LogFilesRootDirName = ((AppEnum) appCode).getLogRootPath();
        } else if (appCode instanceof ComponentsEnum) {
            LogCollectorConfig.LogFilesRootDirName = ((ComponentsEnum) appCode).getLogRootPath();
        }
        // appCode
        LogCollectorConfig.App = appCode;
        // Uuid
        LogCollectorConfig.UUID = uuId;
        // App版本
        LogCollectorConfig.AppVersion = PackageInfoUtil.getPackageVersion(LogCollectorConfig.LogCollectorContext);
        // 公用kv设置
        AppCommonLog acl = new AppCommonLog(uuId, userId, channelId);
        commonInfoManager.init(acl);
        // 日志写入日志文件初始化
        boolean isFMInitSuccess = logFileManger.init();
        // Context, appCode, UUID and common values are already stored at this point, but
        // isInitSuccess stays false, so writes remain disabled and a later init call is not
        // rejected.
        if (!isFMInitSuccess) {
            LCLog.i(TAG, "LogFileManager init failure !");
            return false;
        }
        // 调用定时器服务，间隔180秒
        CheckAlarmService.startAlarm(LogFileConsts.LOGFILE_UPLOAD_TIME);
        //设置初始化成功的标识
        isInitSuccess = true;
        // 是否进行自动捕获异常
        if (isAutoCatchException) {
            // The crash handler is installed only after the success flag is set, so records it
            // produces through write are not dropped.
            DJCrashHandler.init();
        }
        return true;
    }

    /**
     * These three fields are set before delegating because the delegated init reads
     * isAutoCatchException at its end; they stay set even if the delegated call throws.
     */
    public static boolean init(Context context, Object appCode, String uuuId, String userId, String channelId, String cityid, String user_group, boolean isAutoCatchException) throws LogCollectorSDKException {
        LogCollectorConfig.cityid = cityid;
        LogCollectorConfig.User_group = user_group;
        LogCollector.isAutoCatchException = isAutoCatchException;
        return init(context, appCode, uuuId, userId, channelId);
    }

    /**
     * 追加公共通用K/V键值对，方便我们通过针对某个业务场景进行日志分析，如UID等
     * 请勿使用空值NULL
     *
     * @param kvmap
     */
    @Deprecated
    public static void appendCommonKVs(Map<String, String> kvmap) {
        // Any Throwable is logged and swallowed, so a failure here never reaches the caller.
        try {
            // 未初始化
            if (!isInitSuccess) {
                return;
            }
            // 追加K/V
            commonInfoManager.appendKvMap(kvmap);
            // 写入公共日志字段
            writeCommonLogInfo();
        } catch (Throwable e) {
            LCLog.e(TAG, "appendCommonKVs exception", e);
        }
    }

    /**
     * 关闭日志采集sdk
     */
    public static void close() {
        // The steps run in order inside one try block; if an earlier step throws, the later ones
        // are skipped and isInitSuccess may remain true.
        try {
            // 关闭日志写入的文件流
            logFileManger.colse();
            // 清理数据
            commonInfoManager.clear();
            // 关闭定时服务
            CheckAlarmService.stopAlarm();
            // 删除context
            LogCollectorConfig.LogCollectorContext = null;
            // 标识
            isInitSuccess = false;
        } catch (Throwable e) {
            LCLog.e(TAG, "LogCollector.close exception", e);
        }
    }

    /**
     * 写入日志
     *
     * @param logContent
     */
    @Deprecated
    public static void write(final LogContent logContent) {
        // Null input and calls before a successful init return silently; this guard is what makes
        // every report method a no-op until init succeeds.
        try {
            // 判断是否进行初始化以及待写入参数是否为空
            if (!isInitSuccess || null == logContent) {
                return;
            }
            // 防止在此期间这个对象被异步线程添加数据发生变化
            LogContent lc = LogContent.copy(logContent);
            // The copy is built with a base size of 0 and carries the same key/values as the
            // caller's object, so later changes to logContent do not reach the file writer.
            logFileManger.writeLog(lc);
        } catch (Throwable e) {
            LCLog.e(TAG, "LogCollector.write exception", e);
        }
    }

    @Deprecated
    public static void realTimePost(LogContent logContent) {
        // isEmpty is checked on the original, so a record holding only its constructor fields is
        // not sent; unlike write, this path does not check isInitSuccess.
        if (logContent == null || logContent.isEmpty())
            return;
        //防止在此期间这个对象被异步线程添加数据发生变化
        LogContent lc = LogContent.copy(logContent);
        // Common values are appended after the event fields, and append replaces an existing key,
        // so a common key with the same name overwrites the event's value.
        Map<String, String> comMap = CommonLogManager.getInstance().getKvs();
        //追加公共k/v
        lc.appendKvMap(comMap);
        UploadHandler.getInstance().uploadSingleLog(lc.toString());
    }


    /**
     * 向log文件第一行追加公共字段
     */
    private static void writeCommonLogInfo() {
        logFileManger.writeCommonLogInfo();
    }

    /**
     * 初始化参数检查
     *
     * @param context
     * @param appCode
     * @param uuid
     * @return
     */
    @Deprecated
    private static boolean initCheck(Context context, Object appCode, String uuid) throws LogCollectorSDKException {
        // A second init without close is rejected here; close clears the flag so init can run
        // again.
        if (isInitSuccess) {
            throw new LogCollectorSDKException("LogCollector SDK has init, you couldn't init again !");
        }
        if (context == null) {
            throw new LogCollectorSDKException("Context may be not null, please check.");
        }
        if (appCode == null) {
            throw new LogCollectorSDKException("appCode may be not null, please check.");
        }
        if (CheckNullUtil.isEmpty(uuid)) {
            throw new LogCollectorSDKException("uuid may be not null, please check.");
        }
        return true;
    }

    /**
     * Joins each entry as key&value followed by '#', then removes the trailing '#'; for example
     * a=1, b=2 becomes "a&1#b&2", in the map's iteration order. A null or empty map leaves lc
     * unchanged.
     */
    private static LogContent getmapparams(LogContent lc, Map<String, String> mapparams) {
        StringBuilder params = new StringBuilder();
        if (mapparams != null && !mapparams.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = mapparams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                params.append(entry.getKey() + "&" + entry.getValue() + "#");
            }
            // The map was checked as non-empty, so the string ends in '#' and the substring always
            // removes exactly that one character.
            lc = lc.append("extra_parameter", params.toString().substring(0, params.toString().length() - 1));
        }
        return lc;
    }

    /**
     * 上报用户行为
     *
     * @param WidgetID Widget的ID号或者描述
     * @param mapparams Widget需要的上报的信息
     * @param lat  lat 纬度
     * @param lon  lon 经度
     */
    public static void reportWidgetEvent(String WidgetID, Map<String, String> mapparams, String lat, String lon) {
        if (TextUtils.isEmpty(WidgetID)){
            return;
        }
        // The timestamp is taken here, when the event is reported, not when it is written to the
        // file.
        long clickTime = System.currentTimeMillis();
        LogContent  lc=new LogContent(LogType.CLICK, lat, lon);
        lc.append("event_id", WidgetID).append("event_timestamp",  "" + clickTime);
        write(getmapparams(lc, mapparams));
    }


    /**
     * 上报H5发生的页面跳转
     *
     * @param url       发生跳转的url
     * @param mapparams 跳转的参数
     * @param lat       纬度
     * @param lon       经度
     */
    public static void reportH5load(String url, Map<String, String> mapparams, String lat, String lon) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        StringBuilder note=new StringBuilder();
        long loadTime = System.currentTimeMillis();
        LogContent lc =new LogContent(LogType.WEBVIEWLOAD, lat, lon);
        // The URL itself becomes the event_id; no other note is attached.
        lc.append("event_id", url).append("event_timestamp",  "" + loadTime);
        write(getmapparams(lc, mapparams));
    }

    /**
     * 上报异常信息
     *
     * @param mapparams 上报的参数
     * @param throwable 异常信息
     * @param lat       纬度
     * @param lon       经度
     */
    public static void reportError(String throwable, Map<String, String> mapparams, String lat, String lon) {
        if (TextUtils.isEmpty(throwable)){
            return;
        }
        // The two-character sequence "/n" becomes "^^", and every '&' and '$' is removed; for
        // example "a/nb&c$" becomes "a^^bc". replace treats '$' literally, while the replaceAll
        // patterns contain no special regex characters.
        String replaceCrashStr = throwable.replaceAll("/n", "^^").replaceAll("&", "").replace("$", "");
        long crashTime = System.currentTimeMillis();
        LogContent lc =new LogContent(LogType.ERROR, lat, lon);
        lc.append("event_id", replaceCrashStr).append("event_timestamp",  "" + crashTime);
        write(getmapparams(lc, mapparams));
    }

    /**
     * 应用生命周期的从B到F
     *
     * @param context    执行该生命周期的Activity类
     * @param mapparams   需要上报的信息
     */
    public static void onResume(Context context, Map<String, String> mapparams) {
        if (context == null) {
            return;
        }
        // A null map is replaced so that the action tag can always be added; a map passed in by
        // the caller receives the "action" entry itself.
        if (mapparams==null){
            mapparams=new HashMap<>();
        }
        mapparams.put("action", "onResume");
        long resumeTime = System.currentTimeMillis();
        LogContent lc = new LogContent(LogType.NATIVELOAD,"-", "-");
        // The event_id is the full class name of the context's runtime class, such as an Activity
        // subclass.
        lc.append("event_id", context.getClass().getName()).append("event_timestamp", "" + resumeTime);
        write(getmapparams(lc, mapparams));
    }

    /**
     * 应用生命周期的从F到B
     *
     * @param context    执行该生命周期的Activity类
     */
    public static void onPause(Context context, Map<String, String> mapparams) {
        if (context == null) {
            return;
        }
        if (mapparams==null){
            mapparams=new HashMap<>();
        }
        mapparams.put("action", "onPause");
        long pauseTime=System.currentTimeMillis();
        LogContent lc=new LogContent(LogType.NATIVELOAD,"-", "-");
        lc.append("event_id", context.getClass().getName()).append("event_timestamp", "" + pauseTime);
        write(getmapparams(lc, mapparams));
    }

    /**
     * 应用生命周期的从B到F
     *
     * @param context     执行该生命周期的Fragment即则Fragment所在Activity类
     * @param framentname 执行该生命周期的Fragment类
     * @param mapparams   需要上报的信息
     */
    public static void onResume(Context context, String framentname, Map<String, String> mapparams) {
        // The action tag is added to the map before the name checks, so it is put in even when
        // neither a name nor a context is available and nothing is written.
        if (mapparams==null){
            mapparams=new HashMap<>();
        }
        mapparams.put("action", "onResume");
        //优先去framentname
        if (!TextUtils.isEmpty(framentname)) {
            long resumeTime = System.currentTimeMillis();
            LogContent lc = new LogContent(LogType.NATIVELOAD,"-", "-");
            lc.append("event_id", framentname).append("event_timestamp", "" + resumeTime);
            write(getmapparams(lc, mapparams));
        } else if (context != null) {
            long resumeTime = System.currentTimeMillis();
            LogContent lc=new LogContent(LogType.NATIVELOAD,"-", "-");
            lc.append("event_id", context.getClass().getName()).append("event_timestamp", "" + resumeTime);
            write(getmapparams(lc, mapparams));
        }
    }

    /**
     * 应用生命周期的从F到B
     *
     * @param context    执行该生命周期的Fragment即则Fragment所在Activity类
     * @param name   执行该生命周期的Fragment类
     */
    public static void onPause(Context context, String name, Map<String, String> mapparams) {
        if (mapparams==null){
            mapparams=new HashMap<>();
        }
        mapparams.put("action", "onPause");
        // Mirrors the fragment onResume overload: the given name wins, otherwise the context's
        // class name is used, and if both are missing nothing is written.
        if (!TextUtils.isEmpty(name)) {
            long pauseTime = System.currentTimeMillis();
            LogContent lc =new LogContent(LogType.NATIVELOAD,"-", "-");
            lc.append("event_id", name).append("event_timestamp", "" + pauseTime);
            write(getmapparams(lc, mapparams));
        } else if (context != null) {
            long pauseTime = System.currentTimeMillis();
            LogContent lc =new LogContent(LogType.NATIVELOAD,"-", "-");
            lc.append("event_id", context.getClass().getName()).append("event_timestamp", "" + pauseTime);
            write(getmapparams(lc, mapparams));
        }
    }

    /**
     * 应用生命周期的自动进出
     *
     * @param application
     */
    public static void autoCollectNativeload(Application application) {
        // registerActivityLifecycleCallbacks exists only from API level 14 (ICE_CREAM_SANDWICH),
        // so older platforms return without registering anything. Each call registers another
        // callback object.
        if (application == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                String currentActivitySimpleName = activity.getClass().getSimpleName();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Assigns the static resumeTime field before building the record, so the field
                // holds the time of the latest automatic resume.
                resumeTime = System.currentTimeMillis();
                currentActivityAlias = activity.getClass().getName();
                LogContent lc = new LogContent(LogType.NATIVELOAD,"-", "-");
                // Automatic events add the suffix "+IN" or "+OUT" to the class name; the manual
                // onResume/onPause methods do not.
                lc.append("event_id", currentActivityAlias+"+IN").append("event_timestamp", "" + resumeTime);
                write(lc);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                long pauseTime=System.currentTimeMillis();
                LogContent lc =new LogContent(LogType.NATIVELOAD,"-", "-");
                // The name is taken from the last resumed activity rather than the paused one's
                // own class; both are the same when resume and pause calls alternate for one
                // activity.
                lc.append("event_id", currentActivityAlias+"+OUT").append("event_timestamp", "" + pauseTime);
                write(lc);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }
}
