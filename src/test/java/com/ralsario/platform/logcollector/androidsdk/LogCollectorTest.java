package com.ralsario.platform.logcollector.androidsdk;

import com.ralsario.jingjiren.AppTestBase;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.platform.logcollector.androidsdk.collector.LogContent;
import com.ralsario.platform.logcollector.androidsdk.enums.AppEnum;
import com.ralsario.platform.logcollector.androidsdk.enums.LogType;
import com.ralsario.platform.logcollector.androidsdk.handler.LogFileManger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipInputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LogCollectorTest extends AppTestBase {

    @Test
    public void widgetEventIsWrittenThenZippedUploadedAndDeleted() throws Exception {
        LogCollector.close(); // its state is static: a screen of an earlier test may have started it
        assertTrue(LogCollector.init(RuntimeEnvironment.getApplication(), AppEnum.JingJiRenBusinessClient,
                UUID.randomUUID().toString(), "1001", "585858", "1", "-", false));
        final String line = "event_id=order_search_" + System.nanoTime();
        LogCollector.reportWidgetEvent(line.substring(9), Collections.singletonMap("buttonName", "订单 - 【搜索】"), null, null);
        final File txt = LogFileManger.getInstance().getCurWriteFile();
        waitUntil(() -> txt.exists() && new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8).contains(line));

        // files are named lc<MMddHHmm>.txt by the wall clock (new Date(), which Robolectric leaves alone):
        // a roll starts a new file only in a later minute
        for (int i = 0; i < 150 && txt.getName().equals("lc" + new SimpleDateFormat("MMddHHmm").format(new Date()) + ".txt"); i++)
            Thread.sleep(500);
        LogFileManger.getInstance().rollingFile(); // what CheckAlarmService's timer does

        waitUntil(() -> {
            for (Map<String, Object> u : StubServer.uploads())
                if (u.get("zip") != null && unzip((byte[]) u.get("zip")).contains(line)) return true;
            return false;
        });
        waitUntil(() -> !txt.exists() && !new File(txt.getPath() + ".zip").exists());
    }

    @Test
    public void realTimeLogsWithFieldsAppendedToEitherConstructorAreSent() {
        final String id = "rt_" + System.nanoTime();
        offline(true); // the logs do not go over plain http
        try {
            LogCollector.realTimePost(new LogContent(LogType.CLICK, "0", "0").append("event_id", id + "_three"));
            LogCollector.realTimePost(new LogContent(LogType.CLICK, "0", "0", id + "_five", "-").append("buttonName", "订单 - 【搜索】"));
            waitUntil(() -> {
                String sent = "";
                for (Map<String, Object> u : StubServer.uploads())
                    if ("rt".equals(u.get("path"))) sent += ((Map<?, ?>) u.get("fields")).get("pstr");
                return sent.contains("event_id=" + id + "_three \u0001") && sent.contains("event_id=" + id + "_five \u0001");
            });
        } finally {
            offline(false);
        }
    }

    @Test
    public void uncaughtExceptionAfterInitStillReachesTheEarlierHandler() throws Exception {
        final AtomicReference<Throwable> seen = new AtomicReference<Throwable>();
        LogCollector.close();
        assertTrue(LogCollector.init(RuntimeEnvironment.getApplication(), AppEnum.JingJiRenBusinessClient,
                UUID.randomUUID().toString(), "1001", "585858", "1", "-", true));
        Thread.UncaughtExceptionHandler earlier = chainCrashesTo((t, e) -> seen.set(e));
        try {
            final RuntimeException crash = new IllegalStateException("crash after init");
            Thread t = new Thread(() -> { throw crash; });
            t.start();
            t.join();
            assertSame(crash, seen.get());
        } finally {
            chainCrashesTo(earlier);
        }
    }

    static String unzip(byte[] zip) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(zip))) {
            byte[] b = new byte[8192];
            while (z.getNextEntry() != null) for (int n; (n = z.read(b)) > 0; ) o.write(b, 0, n);
        }
        return new String(o.toByteArray(), StandardCharsets.UTF_8);
    }
}
