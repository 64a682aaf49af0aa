/*
 * Checks ApiClient against a local TestServer for a form-encoded feedback post and a multipart
 * file upload, both of which report through a ResponseCallback. Recorder logs each callback along
 * with its thread. awaitOnMainLooper pumps the main looper, because the callbacks are delivered
 * there, and the tests then assert the start, success or failure, finish order and the request the
 * server saw.
 */
package com.lanviza.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanviza.TestServer;
import com.lanviza.constants.ApiUtils;
import com.lanviza.library.http.RequestParams;
import com.lanviza.library.http.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Records the callbacks in order, with the thread each ran on. */
    static class Recorder extends ResponseCallback {
        /**
         * Thread-safe lists, so callbacks can be added while the test reads them, without locking.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        final List<Thread> threads = new CopyOnWriteArrayList<>();

        @Override public void onStart() { record("start"); }
        @Override public void onSuccess(String response) { record("success:" + response); }
        @Override public void onFailure(Throwable error, String content) { record("failure:" + content); }
        @Override public void onFinish() { record("finish"); }

        private void record(String call) {
            calls.add(call);
            threads.add(Thread.currentThread());
        }

        /** Runs the main looper until onFinish came (callbacks are posted to the caller's Looper). */
        void awaitOnMainLooper() throws InterruptedException {
            // Runs at most 500 rounds of a 10 ms sleep followed by a looper idle, about 5 s; after
            // that, the assertions report whatever did arrive.
            for (int i = 0; i < 500 && !calls.contains("finish"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void postsAFormAndCallsBackInOrderOnTheCallersLooper() throws Exception {
        try (TestServer server = new TestServer()) {
            server.reply = "{\"status\":\"ok\"}";
            RequestParams params = new RequestParams();
            params.put("text", "a b&c");
            // A null value must be dropped; the expected body holds only the text field.
            params.put("skipped", (String) null);
            Recorder callback = new Recorder();

            new ApiClient(server.url()).sendFeedback(params, callback);

            TestServer.Request request = server.take();
            assertEquals("method=" + ApiUtils.Endpoints.FEEDBACK, request.query);
            assertTrue(request.contentType.startsWith("application/x-www-form-urlencoded"));
            // Form encoding turns the space into + and & into %26, so the value cannot split into
            // a second field.
            assertEquals("text=a+b%26c", request.text());

            callback.awaitOnMainLooper();
            assertEquals(Arrays.asList("start", "success:{\"status\":\"ok\"}", "finish"), callback.calls);
            // Every callback, onStart included, must run on the main looper's thread, which is the
            // thread sendFeedback was called from.
            for (Thread thread : callback.threads) {
                assertEquals(Looper.getMainLooper().getThread(), thread);
            }
        }
    }

    @Test
    public void sendsFilesAndStreamsAsMultipartAndReportsAnErrorStatusAsFailure() throws Exception {
        try (TestServer server = new TestServer()) {
            // A 500 status whose body is "broken" must reach onFailure with that body as its
            // content.
            server.status = 500;
            server.reply = "broken";
            File file = File.createTempFile("notes", ".txt");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("file body".getBytes("UTF-8"));
            }
            RequestParams params = new RequestParams();
            params.put("name", "notes");
            params.put("file", file);
            params.put("screenshot", new ByteArrayInputStream("jpeg bytes".getBytes("UTF-8")));
            Recorder callback = new Recorder();

            new ApiClient(server.url()).sendFile(params, callback);

            TestServer.Request request = server.take();
            // "boundary=" is 9 characters long; the rest of the header is the boundary itself.
            String boundary = request.contentType.substring(request.contentType.indexOf("boundary=") + 9);
            assertTrue(request.contentType.startsWith("multipart/form-data"));
            String body = request.text();
            assertTrue(body.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"name\"\r\n"));
            // A File part uses the file's own name as its filename, while a stream has none and
            // uses the parameter name instead.
            assertTrue(body.contains("name=\"file\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\nfile body\r\n"));
            assertTrue(body.contains("name=\"screenshot\"; filename=\"screenshot\"\r\nContent-Type: application/octet-stream\r\n\r\njpeg bytes\r\n"));
            // The body must end with the closing boundary: two trailing dashes and a final CRLF.
            assertTrue(body.endsWith("--" + boundary + "--\r\n"));

            callback.awaitOnMainLooper();
            assertEquals(Arrays.asList("start", "failure:broken", "finish"), callback.calls);
        }
    }
}
