package com.ralsario.platform.logcollector.androidsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetUtil {

    /**
     * Whether a network is connected; false also when it can't be told (no context).
     */
    public static boolean isConnect(Context context) {
        try {
            NetworkInfo info = getActiveNetworkInfo(context);
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * "wifi", the APN name of a mobile connection, or null when there is no network.
     */
    public static String findNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getExtraInfo() == null ? info.getTypeName() : info.getExtraInfo().toLowerCase();
    }

    public static String getLocalHostIp() {
        return MobileInfoUtil.getLocalIpAddress();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
