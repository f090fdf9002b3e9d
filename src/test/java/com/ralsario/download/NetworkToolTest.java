/*
 * Tests the app's update download: DownByDialog and NetworkTool.download2File fetch an APK from
 * the stub server's download address into a cache folder, and the result is compared with the
 * bytes fetched directly by served(). The BeanDownload fields drive the transfer: enable allows
 * it, size and loadedSize track progress and let a download resume. Messages the code posts to the
 * handler are recorded by their what code once the main looper is idled.
 */
package com.ralsario.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralsario.jingjiren.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class NetworkToolTest extends AppTestBase {
    /** The address version/check hands out. */
    static final String APK = "http://app.example/download/jingjiren-2.0.0.apk";

    /**
     * Save directory for every bean built by bean(); the file ends up as jingjiren.apk inside it.
     */
    final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "jingjiren2.0.0");
    final List<Integer> messages = new ArrayList<Integer>();
    /**
     * Bound to the main looper, so messages are recorded only when the test idles it.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) { messages.add(msg.what); }
    };

    BeanDownload bean(String url) {
        BeanDownload b = new BeanDownload();
        b.url = url;
        b.name = "jingjiren.apk";
        b.downsavepath = dir.getPath();
        b.enable = true;
        return b;
    }

    /**
     * Reference copy of the APK read straight from the URL; read returns -1 at the end, which
     * stops the loop.
     */
    static byte[] served() throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (InputStream in = new URL(APK).openStream()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        }
        return o.toByteArray();
    }

    @Test
    public void updateDownloadEndsWithTheWholeApk() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final BeanDownload bean = bean(APK);
        final String[] result = new String[1];
        DownByDialog d = new DownByDialog(a, bean);
        d.setDownListener(new DownByDialog.DownLoadListerListener() {
            public void OnDownSucess(String filePath, String fileName) { result[0] = filePath + "/" + fileName; }

            public void OnDownFail(String failError) { result[0] = failError; }

            public void OnDownCancel() { result[0] = "cancel"; }
        });
        d.StartDownLoad();
        // Idles the main looper until one of the three callbacks has set result[0].
        waitUntil(() -> result[0] != null);

        assertEquals(dir.getPath() + "/jingjiren.apk", result[0]);
        byte[] apk = served();
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "jingjiren.apk").toPath()));
        assertEquals(apk.length, bean.size); // what the dialog's progress is computed from
        assertEquals(bean.size, bean.loadedSize);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pauseResumeAndFailure() throws Exception {
        byte[] apk = served();
        // paused before the first block: nothing loaded, nothing reported
        BeanDownload b = bean(APK);
        // Disabled before the first block: size must still be learned, while loadedSize stays 0.
        b.enable = false;
        NetworkTool.download2File(null, b, handler);
        assertEquals(apk.length, b.size);
        assertEquals(0, b.loadedSize);
        // continued from half way: a Range request appends the rest
        try (FileOutputStream o = new FileOutputStream(new File(dir, "jingjiren.apk"))) { o.write(apk, 0, apk.length / 2); }
        b.loadedSize = apk.length / 2;
        b.enable = true;
        NetworkTool.download2File(null, b, handler);
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "jingjiren.apk").toPath()));
        assertEquals(b.size, b.loadedSize);
        // a missing file is a failure (what 3)
        NetworkTool.download2File(null, bean("http://app.example/download/jingjiren-x.apk"), handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(3), messages);
    }
}
