package com.ralsario.download;

import android.app.Activity;
import android.os.Handler;

import com.ralsario.platform.logcollector.androidsdk.util.MobileInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkTool {

    /**
     * Downloads bean.url to bean.downsavepath/bean.name, updating bean.size and bean.loadedSize.
     * Stops early when bean.enable turns false; a later call with loadedSize > 0 continues from
     * there with a Range request (starting over if the server ignores it). Sends what=3 to the
     * handler on failure; success (loadedSize == size) is checked by the caller.
     */
    public static void download2File(Activity activity, BeanDownload bean, Handler handler) {
        HttpURLConnection conn = null;
        try {
            File dir = new File(bean.downsavepath);
            dir.mkdirs();
            File file = new File(dir, bean.name);
            conn = (HttpURLConnection) new URL(bean.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (bean.loadedSize > 0) {
                conn.setRequestProperty("Range", "bytes=" + bean.loadedSize + "-");
            }
            int code = conn.getResponseCode();
            boolean resume = code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !resume) {
                throw new IOException("HTTP " + code);
            }
            if (!resume) {
                bean.loadedSize = 0;
                bean.size = conn.getContentLength();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, resume);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (bean.enable && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    bean.loadedSize += n;
                }
            } finally {
                out.close();
                in.close();
            }
            if (bean.enable && bean.loadedSize != bean.size) {
                throw new IOException("incomplete: " + bean.loadedSize + "/" + bean.size);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The first non-loopback IPv4 address of this device, or null.
     */
    public static String getLocalHostIp() {
        String ip = MobileInfoUtil.getLocalIpAddress();
        return ip.isEmpty() ? null : ip;
    }
}
