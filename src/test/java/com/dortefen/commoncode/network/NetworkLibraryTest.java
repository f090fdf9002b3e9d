package com.dortefen.commoncode.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dortefen.commoncode.network.toolbox.BytesRequest;
import com.dortefen.commoncode.network.toolbox.IAbsJsonParser;
import com.dortefen.commoncode.network.toolbox.IAbsXmlParser;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commoncode.network.toolbox.NetWorkApi;
import com.dortefen.commoncode.network.toolbox.RequestFuture;
import com.dortefen.commoncode.network.toolbox.Volley;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLibraryTest {

    private HttpServer server;
    private String base;
    /**
     * Shared by /count and /fresh: each call increments it, so the returned name tells a test
     * whether the server was really hit or the cache answered.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Raw query string of the last /json call, so the test can check how GET parameters were
     * encoded.
     */
    private final AtomicReference<String> query = new AtomicReference<String>();
    private Context context;

    /**
     * Extracts the "name" string; getString throws JSONException when the field is missing.
     */
    private static final IAbsJsonParser<String> NAME = new IAbsJsonParser<String>() {
        @Override
        public String parse(String json) throws JSONException {
            return new JSONObject(json).getString("name");
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // GBK text, gzipped.
        server.createContext("/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                query.set(ex.getRequestURI().getRawQuery());
                String body = "{\"name\":\"张三\"}";
                ByteArrayOutputStream gz = new ByteArrayOutputStream();
                GZIPOutputStream out = new GZIPOutputStream(gz);
                // Encoded as GBK before gzip, so a client decoding as UTF-8 would not get back the
                // original characters.
                out.write(body.getBytes("GBK"));
                out.close();
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
                // The content length sent is that of the compressed bytes, not of the text.
                reply(ex, 200, "application/json; charset=GBK", "no-store", gz.toByteArray());
            }
        });
        server.createContext("/fail", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                reply(ex, 500, "text/plain", "no-store", "oops".getBytes());
            }
        });
        server.createContext("/xml", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                reply(ex, 200, "text/xml; charset=UTF-8", "no-store", "<r><name>li</name></r>".getBytes("UTF-8"));
            }
        });
        server.createContext("/bytes", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                reply(ex, 200, "application/octet-stream", "no-store", new byte[] {1, 2, 3});
            }
        });
        // Both count the calls; /count may be cached for a minute, /fresh not at all.
        HttpHandler counter = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                // incrementAndGet makes the first reply {"name":"1"}, the second "2", and so on
                // across both paths.
                String body = "{\"name\":\"" + hits.incrementAndGet() + "\"}";
                reply(ex, 200, "application/json; charset=UTF-8",
                        ex.getRequestURI().getPath().equals("/count") ? "max-age=60" : "no-store", body.getBytes("UTF-8"));
            }
        };
        server.createContext("/count", counter);
        server.createContext("/fresh", counter);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int code, String type, String cacheControl, byte[] body)
            throws java.io.IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.getResponseHeaders().add("Cache-Control", cacheControl);
        // Fixed length from body.length; a length of 0 would mean chunked encoding to HttpServer,
        // but no body here is empty.
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** Idles the main looper until ref is set (deliveries are posted to it). */
    private static <T> T awaitMain(AtomicReference<T> ref) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; on timeout it returns null, so the caller's
        // assertion fails instead of hanging.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    /** Runs a blocking call off the main thread while the main looper keeps delivering. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        // Same bound as awaitMain; task.get() then waits for the thread and rethrows a failure of
        // the call as ExecutionException.
        for (int i = 0; i < 500 && !task.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get();
    }

    @Test
    public void queuedRequestReachesListenerOnMainThread() throws Exception {
        final AtomicReference<String> result = new AtomicReference<String>();
        final AtomicReference<Boolean> onMain = new AtomicReference<Boolean>();
        RequestQueue queue = Volley.newRequestQueue(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("k", "a b");
        queue.add(new JsonRequest<String>(base + "/json", params, NAME,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Records whether delivery happened on the main thread, asserted after the
                        // result arrives.
                        onMain.set(Looper.myLooper() == Looper.getMainLooper());
                        result.set(response);
                    }
                }, null));
        // Gzip inflated, GBK decoded from Content-Type; GET params sent in the URL.
        assertEquals("张三", awaitMain(result));
        assertTrue(onMain.get());
        assertEquals("k=a+b", query.get());
    }

    @Test
    public void failingRequestReachesErrorListener() throws Exception {
        final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
        RequestQueue queue = Volley.newRequestQueue(context);
        // No params and no success listener; only the error path is expected to fire for the 500
        // reply.
        queue.add(new JsonRequest<String>(base + "/fail", null, NAME, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        error.set(e);
                    }
                }));
        assertNotNull(awaitMain(error));
    }

    @Test
    public void proxyTakesABodyWithoutTheEnvelopeAsAFailure() throws Exception {
        final AtomicReference<String> result = new AtomicReference<String>();
        // an object, but no code
        NetworkProxy.getInstance().getProxy(context, null, base + "/json", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                result.set(bean == null ? "failure" : "code " + bean.getCode());
            }
        });
        assertEquals("failure", awaitMain(result));
    }

    @Test
    public void requestFutureReturnsJsonXmlAndBytes() throws Exception {
        final RequestQueue queue = Volley.newRequestQueue(context);
        final IAbsXmlParser<String> xml = new IAbsXmlParser<String>() {
            @Override
            public String parse(XmlPullParser parser) throws org.xmlpull.v1.XmlPullParserException,
                    java.io.IOException {
                // Skips parser events until the start tag <name>; nextText then returns its
                // content, "li" for /xml.
                while (parser.next() != XmlPullParser.START_TAG || !"name".equals(parser.getName())) {
                }
                return parser.nextText();
            }
        };
        // doRequest blocks for a result that the library delivers via the main looper, so it must
        // run off the main thread inside offMain.
        assertEquals("张三", offMain(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return new RequestFuture<String>(base + "/json", null, NAME).doRequest(queue);
            }
        }));
        assertEquals("li", offMain(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return new RequestFuture<String>(base + "/xml", null, xml).doRequest(queue);
            }
        }));
        assertArrayEquals(new byte[] {1, 2, 3}, offMain(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                // With no parser given, the future yields the response body as raw bytes.
                return new RequestFuture<byte[]>(base + "/bytes", null).doRequest(queue);
            }
        }));
    }

    @Test
    public void netWorkApiServesFromCacheOnlyWhenAsked() throws Exception {
        NetWorkApi api = new NetWorkApi(context, null);
        String url = base + "/count";
        // First call reaches the server, so hits becomes 1 and the name is "1".
        assertEquals("1", api.request(new JsonRequest<String>(url, null, NAME), true));
        // Allowed to use the cache and within max-age=60, so the cached "1" comes back and hits
        // stays 1.
        assertEquals("1", api.request(new JsonRequest<String>(url, null, NAME), true));
        // Told not to use the cache, so the server answers again with "2".
        assertEquals("2", api.request(new JsonRequest<String>(url, null, NAME), false));
        // Cache-Control: no-store is never served from the cache.
        assertEquals("3", api.request(new JsonRequest<String>(base + "/fresh", null, NAME), true));
        // Each /fresh call goes to the server despite true: 3 then 4.
        assertEquals("4", api.request(new JsonRequest<String>(base + "/fresh", null, NAME), true));
    }

    @Test(expected = NoConnectionError.class)
    public void netWorkApiFailsAtOnceWhenOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the library must throw NoConnectionError before sending, which
        // the expected attribute of the test requires.
        shadowOf(cm).setActiveNetworkInfo(null);
        new NetWorkApi(context, null).request(new JsonRequest<String>(base + "/count", null, NAME), true);
    }

    @Test
    public void fileLogWritesLineThroughWriteLogService() throws Exception {
        FileLog.setLog(context, "lib", false, true);
        // FileLog.i only asks for WriteLogService; the next lines take that started intent and run
        // onHandleIntent directly on the test thread.
        FileLog.i("hello");
        Intent intent = shadowOf((Application) context).getNextStartedService();
        WriteLogService service = org.robolectric.Robolectric.buildService(WriteLogService.class, intent)
                .create().get();
        service.onHandleIntent(intent);
        File dir = new File(context.getCacheDir(), "commonlibs");
        // Reads the first file found under cache/commonlibs, relying on the log having created
        // exactly this directory.
        String text = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8");
        // Expected shape: a leading space, a date and time with seconds, then ":lib[I]:hello" and
        // optional trailing whitespace; the text is the failure message.
        assertTrue(text, text.matches(" \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:lib\\[I\\]:hello\\s*"));
    }
}
