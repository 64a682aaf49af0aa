/*
 * Runs each POST on a shared pool of daemon threads. execute picks a Handler for the caller's
 * Looper; then, on a pool thread, it posts onStart, calls send, repeats send once if asked and the
 * first attempt threw, and posts the outcome and then onFinish. The Body passed by postBytes or
 * postParams writes headers and payload into the open connection. send turns the status and reply
 * into a ready-made callback step, so only deliver decides which thread the callback runs on.
 */
package com.lanviza.library.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One asynchronous POST over HttpURLConnection. The callback runs on the Looper of the thread
 * that made the call (or of the given context), or on the request's own thread when that thread
 * has no Looper.
 */
public class HttpRequest {

    /**
     * Twenty seconds, applied both to connecting and to each read.
     */
    private static final int DEFAULT_TIMEOUT_MS = 20 * 1000;

    /**
     * A cached pool makes threads on demand and reuses idle ones, so requests made at the same
     * time do not queue behind each other; daemon threads keep no process alive for a pending
     * request.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "lanviza-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    private int timeoutMs = DEFAULT_TIMEOUT_MS;

    /**
     * Connect and read timeout, in milliseconds.
     */
    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Posts the bytes as they are, under the given content type.
     *
     * @param context where the callback runs (its main Looper); null for the calling thread's
     * @param retry   whether a request that fails before any reply is made once more
     */
    public void postBytes(Context context, String url, final byte[] body, final String contentType, boolean retry, ResponseCallback callback) {
        execute(context, url, retry, callback, new Body() {
            @Override
            public void write(HttpURLConnection connection) throws IOException {
                connection.setRequestProperty("Content-Type", contentType);
                // Fixed-length mode sends Content-Length from the array and streams without
                // buffering; it has to be set before getOutputStream.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
        });
    }

    /**
     * Posts the params as a form, or as multipart when they hold a file or stream.
     */
    public void postParams(String url, final RequestParams params, boolean retry, ResponseCallback callback) {
        execute(null, url, retry, callback, new Body() {
            @Override
            public void write(HttpURLConnection connection) throws IOException {
                if (params.isMultipart()) {
                    // A random UUID keeps the boundary from turning up inside a part's data.
                    String boundary = "lanviza-" + UUID.randomUUID();
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // The multipart length is not known ahead because streams are copied as they
                    // are read, so the body goes in chunks; 0 picks the default chunk size.
                    connection.setChunkedStreamingMode(0);
                    OutputStream out = connection.getOutputStream();
                    params.writeMultipart(out, boundary);
                    out.close();
                } else {
                    byte[] form = params.toFormBody().getBytes("UTF-8");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    connection.setFixedLengthStreamingMode(form.length);
                    OutputStream out = connection.getOutputStream();
                    out.write(form);
                    out.close();
                }
            }
        });
    }

    /**
     * Posts the params once, without a retry.
     */
    public void submitParams(String url, RequestParams params, ResponseCallback callback) {
        postParams(url, params, false, callback);
    }

    private interface Body {
        void write(HttpURLConnection connection) throws IOException;
    }

    private void execute(Context context, final String url, final boolean retry, final ResponseCallback callback, final Body body) {
        // The Looper is picked here, on the calling thread, because Looper.myLooper() on a plain
        // pool thread returns null.
        Looper looper = context != null ? context.getMainLooper() : Looper.myLooper();
        // Without a Looper, deliver runs every step directly on the pool thread.
        final Handler handler = looper != null ? new Handler(looper) : null;

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Steps posted to one Handler run in the order posted, so onStart, the outcome and
                // onFinish keep their order.
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });

                Runnable outcome;
                try {
                    outcome = send(url, body, callback);
                } catch (final IOException first) {
                    // A retry that also throws still reports the first exception; with retry
                    // false, failed stays null and the same failure is reported.
                    Runnable failed;
                    try {
                        // only a request that got no reply at all is repeated
                        failed = retry ? send(url, body, callback) : null;
                    } catch (IOException again) {
                        failed = null;
                    }
                    outcome = failed != null ? failed : new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(first, null);
                        }
                    };
                }
                deliver(handler, outcome);

                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
            }
        });
    }

    /**
     * Makes the request and returns the step that reports its reply.
     */
    private Runnable send(String url, Body body, final ResponseCallback callback) throws IOException {
        // Each attempt opens a fresh connection and writes the body again.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // The Body sets its own headers and streaming mode, which must happen before its
            // getOutputStream call.
            body.write(connection);

            // getResponseCode completes the request and waits for the status; an IOException here
            // or earlier goes up to execute, which may retry.
            final int status = connection.getResponseCode();
            // Statuses of 400 and above keep their body on the error stream, which can be null,
            // giving an empty reply; for 404 the callback gets onFailure with "HTTP status 404"
            // and that body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            final String reply = in != null ? readAll(in) : "";
            // Only 2xx counts as success; a 3xx status is read from the input stream but still
            // goes to onFailure.
            if (status >= 200 && status < 300) {
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(reply);
                    }
                };
            }
            return new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(new IOException("HTTP status " + status), reply);
                }
            };
        } finally {
            // Disconnecting in finally releases the connection whether the reply was read or
            // writing the body threw.
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void deliver(Handler handler, Runnable step) {
        if (handler != null) {
            handler.post(step);
        } else {
            step.run();
        }
    }
}
