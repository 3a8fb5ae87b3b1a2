package com.evtaria.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evtaria.ads2.UrlLoader;
import com.evtaria.callback.ResultListener;
import com.evtaria.core.CacheManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Robolectric runs the Android classes on the JVM, so the real loopback HTTP server below can
 * serve the loader's requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlLoaderTest {
    private HttpServer server;
    private String base;
    /**
     * Callbacks arrive on other threads, and the test thread waits on this queue. It holds at most
     * 10 results, and add throws if it is full.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(10);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port. Backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Paths under /ok get 200 and echo their path, for example "hello /ok/page". Any other
            // path gets 404 with "missing".
            boolean found = exchange.getRequestURI().getPath().startsWith("/ok");
            byte[] body = (found ? "hello " + exchange.getRequestURI().getPath() : "missing").getBytes(StandardCharsets.UTF_8);
            // loadUrlWithResult's test expects this header on the connection.
            exchange.getResponseHeaders().set("X-PG-Request-Id", "req-7");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        CacheManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private AdResponseCallback recording() {
        return new AdResponseCallback() {
            @Override
            public void onSuccess(String body) {
                results.add(body);
            }

            @Override
            public void onFailure(HttpResponse response, Exception error) {
                // A status code is queued boxed, so it can be compared with an int literal.
                // Without a response, the error's text is queued.
                results.add(response != null ? (Object) response.getStatusCode() : (Object) String.valueOf(error));
            }
        };
    }

    @Test
    public void loadUrlHandsTheBodyOnAndReportsFailures() throws Exception {
        UrlLoader.loadUrl(base + "/ok/page", recording());
        // poll returns null on timeout, which fails the assertion instead of hanging.
        assertEquals("hello /ok/page", results.poll(10, TimeUnit.SECONDS));

        UrlLoader.loadUrl(base + "/nothing", recording());
        assertEquals(404, results.poll(10, TimeUnit.SECONDS));

        // Nothing is expected to listen on this port, so the connection is refused and no response
        // exists.
        int closedPort = base.hashCode() == 0 ? 1 : 9;
        UrlLoader.loadUrl("http://127.0.0.1:" + closedPort + "/ok", recording());
        // The longer wait allows for the failed connect attempt.
        assertTrue(String.valueOf(results.poll(20, TimeUnit.SECONDS)).contains("ConnectException"));
    }

    @Test
    public void loadUrlWithResultReportsTheConnectionThenTheBody() throws Exception {
        UrlLoader.loadUrlWithResult(base + "/ok/vast", new ResultCallback() {
            @Override
            public void onConnected(HttpResponse response) {
                results.add(response.getConnection().getHeaderField("X-PG-Request-Id"));
            }

            @Override
            public void onResponse(String content) {
                results.add(content);
            }

            @Override
            public void onError(HttpResponse response, Exception error) {
                results.add("error");
            }
        });
        // The queue is FIFO, so these two polls also check that onConnected runs before
        // onResponse.
        assertEquals("req-7", results.poll(10, TimeUnit.SECONDS));
        assertEquals("hello /ok/vast", results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void downloadFileWritesIntoTheSdkCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UrlLoader.getInstance().downloadFile(context, "clip", base + "/ok/v.mp4", new ResultListener() {
            @Override
            public void onSuccess() {
                results.add("done");
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        });
        assertEquals("done", results.poll(10, TimeUnit.SECONDS));
        // The key "clip" becomes "clip.mp4" under pgadtech in the app's files directory.
        File file = new File(context.getFilesDir(), "pgadtech/clip.mp4");
        assertEquals("hello /ok/v.mp4", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aPostAnsweredWithAnErrorGivesItsStatus() throws Exception {
        RequestQueue.getInstance().enqueue(new HttpPromise(HttpRequest.postRequest(new URL(base + "/nothing"), "application/json", "{}".getBytes()), recording()));
        assertEquals(404, results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void eachArchivedRequestKeepsAFileOfItsOwn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PersistentHttpLogger logger = new PersistentHttpLogger(context);
        for (int i = 0; i < 5; i++) {
            logger.enqueue(HttpRequest.getRequest(new URL(base + "/ok/" + i)));
        }
        logger.archiveItems();
        // Five distinct URLs must give five separate files, not one shared or overwritten file.
        assertEquals(5, context.getDir("pg_monetize_http_logger", Context.MODE_PRIVATE).listFiles().length);
    }

    @Test
    public void requestsRunByPriority() {
        HttpPromise normal = new HttpPromise("n", null, recording(), Priority.PRIORITY_NORMAL);
        HttpPromise high = new HttpPromise("h", null, recording(), Priority.PRIORITY_HIGH);
        // A negative result sorts high priority first, as in a min-ordered priority queue.
        assertTrue(high.compareTo(normal) < 0);
    }

    @Test
    public void aSerializedRequestReadsBackWhole() throws Exception {
        HttpRequest request = HttpRequest.postRequest(new URL(base + "/ok/events?x=1"), "application/json", "[1,2]".getBytes());
        request.putHeader("X-PG-SDK-VERSION", "2.2.5-b1");
        request.setContext("upload-7");

        HttpRequest copy = HttpRequest.deserialize(HttpRequest.serialize(request));

        assertNotNull(copy);
        assertEquals(request.getUrl(), copy.getUrl());
        assertEquals("POST", copy.getMethod());
        assertEquals("application/json", copy.getContentType());
        assertEquals(Collections.singletonMap("X-PG-SDK-VERSION", "2.2.5-b1"), copy.getHeaders());
        assertEquals("[1,2]", new String(copy.getBody()));
        assertEquals("upload-7", copy.getContext());
        // Malformed input gives null instead of throwing.
        assertNull(HttpRequest.deserialize("not json"));
    }

    @Test
    public void formBodyIsUrlEncodedAndSkipsNulls() {
        byte[] body = new FormBuilder().add("username", "a b&c").add("pa_id", null).add("grant_type", "password").toBytes();
        // The space becomes '+' and '&' becomes %26. A null value drops the whole pair, key
        // included, and the order of the other pairs is kept.
        assertEquals("username=a+b%26c&grant_type=password", new String(body, StandardCharsets.UTF_8));
    }
}
