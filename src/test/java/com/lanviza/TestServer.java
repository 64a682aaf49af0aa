/*
 * Runs a JDK HttpServer on a loopback port picked by the system and records each request's raw
 * query, Content-Type and body in a queue that tests drain with take(). A single handler on the
 * root context serves every path. It reads the whole body, inflates it when it begins with the
 * gzip magic bytes, queues the request, and then answers with whatever status and reply hold at
 * that moment. Because those two fields are volatile, a test can change the answer from its own
 * thread between requests.
 */
package com.lanviza;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * A local HTTP server on 127.0.0.1 for the SDK's requests: it keeps every request and answers
 * each with the status and body set last.
 */
public class TestServer implements AutoCloseable {

    /**
     * One recorded request. The handler fills every field before it queues the request, so a
     * request returned by take() is complete.
     */
    public static class Request {
        public String query;
        public String contentType;
        public byte[] body;

        public String text() {
            return new String(body, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private final HttpServer server;
    /**
     * The queue is unbounded, so the handler's add never blocks. Requests stay in arrival order
     * until take() removes them.
     */
    private final LinkedBlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    public volatile int status = 200;
    public volatile String reply = "{\"status\":\"ok\"}";

    public TestServer() throws IOException {
        // Port 0 lets the system choose a free port, and url() reads it back. A backlog of 0
        // selects the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Request request = new Request();
            request.query = exchange.getRequestURI().getRawQuery();
            request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            // event batches come gzipped without a Content-Encoding header
            if (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
                body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
            }
            request.body = body;
            // The request is queued before any response byte is sent, so by the time the client
            // has its reply, take() finds the request without waiting.
            requests.add(request);
            byte[] out = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/services/";
    }

    /**
     * The next request, waiting up to 10 s; null when none came.
     */
    public Request take() throws InterruptedException {
        return requests.poll(10, TimeUnit.SECONDS);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
