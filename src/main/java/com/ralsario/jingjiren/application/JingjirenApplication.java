/*
 * Starts the app's shared services once per process and works out a device identifier. onCreate
 * runs in a fixed order: TCAgent analytics, CrashReport crash reporting, NetworkProxy, the device
 * ID into APP_IMEI, and then push setup through initXiaomi. initXiaomi registers with MiPushClient
 * only when shouldInit finds that the current process is the main one. The static getImei is a
 * separate lookup that falls back step by step, and it can keep a value that getUUID generates in
 * preferences through PreferenceUtil.
 */
package com.ralsario.jingjiren.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.utils.PreferenceUtil;
import com.ralsario.jingjiren.utils.StringUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class JingjirenApplication extends Application {

    /**
     * Set once in onCreate from getIMEI; stays null if that lookup throws, because onCreate
     * catches the exception and goes on.
     */
    public static String APP_IMEI;
    /**
     * Only setUuid writes this field; nothing in this class calls it, so it is null until other
     * code does.
     */
    public static String uuid;

    public static void setUuid(String uuid) {
        JingjirenApplication.uuid = uuid;
    }

    public static String getUuid() {
        return uuid;
    }
    public static final String TAG = JingjirenApplication.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Analytics and crash reporting start before the later steps, so uncaught exceptions
        // thrown by those steps can already be reported.
        TCAgent.init(getApplicationContext(), "YOUR_TALKINGDATA_APP_ID", "585858");
        TCAgent.setReportUncaughtExceptions(true);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        NetworkProxy.init(this);
        // A failing device ID lookup must not stop app start-up, so the exception is only printed.
        try {
            APP_IMEI = getIMEI(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        initXiaomi();
    }

    public void initXiaomi() {
        // Application.onCreate runs once for each process of the app, so push registration is
        // limited to the main process to avoid registering again from extra processes; the logger
        // below is set in every process.
        if (shouldInit()) {
            MiPushClient.registerPush(this, XIAOMI_APP_ID, XIAOMI_APP_KEY);
        }
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }

        };
        Logger.setLogger(this, newLogger);
    }

    private boolean shouldInit() {
        // Returns true only when the running-process list holds an entry with this process's pid
        // whose name equals the package name, which is the default name of the main process.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
	
    /**
     *  获取App IMEI 码
     * */
    public String getIMEI(Context context) {
        // Returns the raw device ID with no fallback, unlike getImei; any exception reaches the
        // caller, and onCreate catches it.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
    
    
    /**
     * Credentials passed to MiPushClient.registerPush in initXiaomi.
     */
    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";


    /**
     * 获取App唯一标识码
     */
    public static String getImei(Context mContext) {
        // Tries the device ID, then the Wi-Fi MAC address, then an ID stored under "imei", and
        // finally makes a new random one and stores it so later calls return the same value. Empty
        // or "0" counts as missing at each step, and so does the MAC 02:00:00:00:00:00 that Android 6
        // and later give every app instead of the real one.
        String rValue = null;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            rValue = tm.getDeviceId();
        } catch (Exception e) {
        }

        if (StringUtils.isEmpty(rValue) || "0".equals(rValue)) {
            rValue = null;
            try {
                WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                rValue = info.getMacAddress();
            } catch (Exception e) {
            }

            if (StringUtils.isEmpty(rValue) || "0".equals(rValue) || "02:00:00:00:00:00".equals(rValue)) {
                rValue = PreferenceUtil.getString(mContext, "imei");
                if (StringUtils.isEmpty(rValue)) {
                    // The generated value is 32 hex characters, so it fits the same lowercase step
                    // below as a device ID or MAC address.
                    rValue = getUUID(15);
                    if (StringUtils.isEmpty(rValue)) {
                        // Reached only when generation fails; nothing is stored, so the next call
                        // tries again.
                        return "0";
                    }
                    PreferenceUtil.WriteString(mContext, "imei", rValue);
                }
            }
        }
        if (rValue != null) {
            // Locale.US makes the lowercasing the same on every device, whatever the user's
            // locale, so a MAC such as "AA:BB" always becomes "aa:bb".
            rValue = rValue.toLowerCase(Locale.US);
        }
        return rValue;
    }

    private static String getUUID(int number) {
        String str = null;
        try {
            UUID uuid = UUID.randomUUID();
            String uuidToString = uuid.toString();
            // A UUID string has the form 8-4-4-4-12 with hyphens at indexes 8, 13, 18 and 23, so
            // these five pieces drop the hyphens: "123e4567-e89b-12d3-a456-426614174000" becomes
            // "123e4567e89b12d3a456426614174000".
            str = uuidToString.substring(0, 8)
                    + uuidToString.substring(9, 13)
                    + uuidToString.substring(14, 18)
                    + uuidToString.substring(19, 23)
                    + uuidToString.substring(24);
        } catch (Exception e) {
            // On failure the method returns null, which getImei turns into the result "0".
            Log.e(TAG, "get uuid exception : ", e);
            str = null;
        }
        return str;
    }

}
