/*
 * Collects device details: device id, model, OS release, screen size, default WebView user agent,
 * the local IPv4 address and the matching MAC. The MAC lookup goes through getLocalIpAddress to
 * find the interface that holds that address. The device id, IP and MAC readers return empty
 * strings on failure instead of throwing.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息工具类
 */
public class MobileInfoUtil {

    /**
     * The device id, or "" when it can't be read (no permission, no phone).
     */
    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The hardware address of the interface that holds the local IP, as "aa:bb:cc:dd:ee:ff", or ""
     * when there is none.
     */
    public static String getLocalMacAddressFromIp(Context context) {
        try {
            // Resolves the address found by getLocalIpAddress, so the MAC belongs to the same
            // interface that is reported as the local IP.
            NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Each byte is printed as two lowercase hex digits, with a colon before every byte
                // but the first. A negative byte such as -1 prints as ff because %02x formats a
                // byte as unsigned.
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first IPv4 address that is not a loopback address, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are taken in enumeration order, so when there are several
            // IPv4 addresses the first one found is returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LCLog.e("MobileInfoUtil", "getLocalIpAddress", e);
        }
        return "";
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getuser_agent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
