/*
 * Stand-in for the LanviZa SDK's server (the main server and the collector in one), for tests and
 * local runs; the real one can't be had. An HTTP server on 127.0.0.1 that answers the calls the
 * SDK makes: every call is a POST to <base>?method=<name>, and the names are matched against the
 * SDK's own constants in com.lanviza.constants.ApiUtils.Endpoints. It keeps what it receives in
 * memory: a start checks the app token (107 when it is unknown) and creates a session with a new
 * token, answering this server as the collector and a session URL; events (gzip JSON),
 * screenshots, files, crash reports, feedback and user data are stored per session, crash reports
 * and feedback without a session beside them. A build published for an app is offered to older
 * versions: their start is answered with the update code 101 (unless it ignores auto-updates) and
 * their distribution status with its download URL. GET /sessions lists it all as JSON, GET /sessions/<token> one session,
 * GET /files/<token>/<name> an attached file.
 *
 * Run: mvn -B -q test-compile exec:java -Dexec.mainClass=com.lanviza.stub.SdkServer
 *      -Dexec.classpathScope=test -Dexec.arguments=<port>,<app token>[,<options>]
 */
package com.lanviza.stub;

import com.lanviza.constants.ApiUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import static com.lanviza.constants.ApiUtils.Endpoints.*;

public class SdkServer {

    /** One request as received: query and form fields, multipart files, and the raw body. */
    public static class Received {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body;
        public String contentType;
        public final long time = System.currentTimeMillis();

        public String get(String name) {
            return fields.get(name);
        }
    }

    /** A session created by a start, with everything sent to it. */
    public static class Session {
        public final String token;
        public final String appToken;
        public final String url;
        public final Received start;
        public volatile Long endTime;
        public final List<JSONObject> events = new CopyOnWriteArrayList<>();
        public final List<Received> screenshots = new CopyOnWriteArrayList<>();
        public final List<Received> files = new CopyOnWriteArrayList<>();
        public final List<Received> crashes = new CopyOnWriteArrayList<>();
        public final List<Received> feedback = new CopyOnWriteArrayList<>();
        public final List<JSONObject> userData = new CopyOnWriteArrayList<>();

        Session(String token, String appToken, String url, Received start) {
            this.token = token;
            this.appToken = appToken;
            this.url = url;
            this.start = start;
        }

        /** The events of the given type, for a META event (16) of the given data type. */
        public List<JSONObject> events(int type, Integer metaType) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject event : events) {
                JSONObject data = event.optJSONObject("data");
                if (event.optInt("type", -1) == type
                        && (metaType == null || (data != null && data.optInt("type", -1) == metaType))) {
                    found.add(event);
                }
            }
            return found;
        }
    }

    private final HttpServer server;
    private final Map<String, String> apps = new LinkedHashMap<>();
    private final Map<String, String> updateUrls = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Map<String, Integer> updateVersions = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    private final Map<String, Session> sessions = Collections.synchronizedMap(new LinkedHashMap<String, Session>());
    /** Crash reports and feedback sent without a session, per app token. */
    public final List<Received> anonymousCrashes = new CopyOnWriteArrayList<>();
    public final List<Received> anonymousFeedback = new CopyOnWriteArrayList<>();
    private volatile int backgroundSeconds = 3600;
    private volatile boolean verbose;

    /** Listens on 127.0.0.1 at the port (0 picks a free one); call start(). */
    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Registers an app: starts with this token are accepted and get these options. */
    public synchronized SdkServer addApp(String appToken, String options) {
        apps.put(appToken, options);
        return this;
    }

    /** Publishes a new build of the app, offered with its download URL to versions below its version code. */
    public SdkServer publishBuild(String appToken, int versionCode, String url) {
        updateVersions.put(appToken, versionCode);
        updateUrls.put(appToken, url);
        return this;
    }

    /** The backgroundTimeUntilStopSession (seconds) that starts answer. */
    public SdkServer setBackgroundSeconds(int seconds) {
        backgroundSeconds = seconds;
        return this;
    }

    public SdkServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to store as the SDK's endpoint, e.g. http://127.0.0.1:PORT/services/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/services/";
    }

    public List<Session> sessions() {
        synchronized (sessions) {
            return new ArrayList<>(sessions.values());
        }
    }

    public Session session(String token) {
        return sessions.get(token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Received request = read(exchange);
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            String reply;
            if ("GET".equals(exchange.getRequestMethod())) {
                if (path.startsWith("/files/")) {
                    serveFile(exchange, path);
                    return;
                }
                Session session = path.startsWith("/sessions/") ? session(path.substring(10)) : null;
                reply = session != null ? describe(session).toString(2) : path.equals("/sessions") ? summary() : null;
                status = reply != null ? 200 : 404;
            } else {
                reply = answer(request.get("method"), request);
                status = reply != null ? 200 : 404;
            }
            if (verbose) {
                System.out.println(exchange.getRequestMethod() + " " + path + " " + fields(request) + " -> " + status);
            }
            send(exchange, status, reply != null ? reply : "{\"status\":\"fail\",\"message\":\"not found\"}");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "{\"status\":\"fail\",\"message\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    /** Does the work of one SDK call; null answers 404 (unknown method or session). */
    private String answer(String method, Received request) throws JSONException {
        Session session = session(request.get("sessionToken"));
        if (START.equals(method)) {
            return startSession(request);
        } else if (SESSION_END.equals(method)) {
            if (session == null) return null;
            session.endTime = Long.valueOf(request.get("endTime"));
        } else if (IDENTIFY.equals(method)) {
            if (session == null) return null;
            session.userData.add(new JSONObject(request.get("data")));
        } else if (HEARTBEAT.equals(method)) {
            if (session == null) return null;
            session.crashes.add(request);
        } else if (PAYLOAD.equals(method)) {
            if (!knownApp(request.get(ApiUtils.ReflectionMemberNames.APP_TOKEN))) return wrongToken();
            anonymousCrashes.add(request);
        } else if (FEEDBACK.equals(method)) {
            if (session == null) return null;
            session.feedback.add(request);
        } else if (ANONYMOUS_FEEDBACK.equals(method)) {
            if (!knownApp(request.get("token"))) return wrongToken();
            anonymousFeedback.add(request);
        } else if (FILE.equals(method)) {
            if (session == null) return "{\"status\":\"fail\",\"message\":\"unknown session\"}";
            session.files.add(request);
            String url = baseUrl().replace("/services/", "/files/") + session.token + "/" + request.get("name");
            return new JSONObject().put("status", "ok").put("url", url).toString();
        } else if (CHECK.equals(method)) {
            String appToken = request.get(ApiUtils.ReflectionMemberNames.APP_TOKEN);
            if (!knownApp(appToken)) return wrongToken();
            boolean older = olderThanPublished(appToken, request.get(ApiUtils.ReflectionMemberNames.VERSION_CODE));
            return new JSONObject().put("status", ApiUtils.ReflectionMemberNames.ENABLED_STATUS)
                    .put(ApiUtils.ReflectionMemberNames.AUTO_UPDATE_URL, older ? updateUrls.get(appToken) : null).toString();
        } else if (SESSION_DATA.equals(method)) {
            if (session == null) return null;
            JSONArray events = new JSONObject(request.get("data")).getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                session.events.add(events.getJSONObject(i));
            }
        } else if (IMAGE_UPLOAD.equals(method) || BINARY_UPLOAD.equals(method)) {
            if (session == null) return null;
            session.screenshots.add(request);
        } else {
            return null;
        }
        return "{\"status\":\"ok\"}";
    }

    private String startSession(Received request) throws JSONException {
        String appToken = request.get(ApiUtils.ReflectionMemberNames.APP_TOKEN);
        if (!knownApp(appToken)) {
            return wrongToken();
        }
        String options = request.get(ApiUtils.ReflectionMemberNames.memberFourteen);
        if (olderThanPublished(appToken, request.get(ApiUtils.ReflectionMemberNames.memberSix))
                && !new JSONObject(options != null ? options : "{}").optBoolean("ignore-auto-update")) {
            return new JSONObject().put("status", "fail").put("code", 101)
                    .put(ApiUtils.ReflectionMemberNames.memberTwentySeven, updateUrls.get(appToken))
                    .put(ApiUtils.ReflectionMemberNames.memberThirty, String.valueOf(updateVersions.get(appToken))).toString();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String url = baseUrl().replace("/services/", "/sessions/") + token;
        sessions.put(token, new Session(token, appToken, url, request));
        JSONObject reply = new JSONObject()
                .put("status", "ok")
                .put("sessionToken", token)
                .put("endpointAddress", baseUrl())
                .put("sessionUrl", url)
                .put("build", 1)
                .put("project", 1)
                .put("backgroundTimeUntilStopSession", backgroundSeconds);
        synchronized (this) {
            if (apps.get(appToken) != null) {
                reply.put("options", apps.get(appToken));
            }
        }
        return reply.toString();
    }

    private synchronized boolean knownApp(String appToken) {
        return appToken != null && apps.containsKey(appToken);
    }

    /** Whether a build newer than the version code is published for the app (an unreadable code counts as older). */
    private boolean olderThanPublished(String appToken, String versionCode) {
        Integer published = updateVersions.get(appToken);
        try {
            return published != null && Integer.parseInt(versionCode) < published;
        } catch (NumberFormatException e) {
            return published != null;
        }
    }

    private static String wrongToken() {
        return "{\"status\":\"fail\",\"code\":107}";
    }

    /** Reads query and body: form, multipart, or raw bytes (gzip is unpacked into field "data"). */
    private static Received read(HttpExchange exchange) throws IOException {
        Received request = new Received();
        parseForm(exchange.getRequestURI().getRawQuery(), request.fields);
        request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        request.body = readAll(exchange.getRequestBody());
        String type = request.contentType != null ? request.contentType : "";
        byte[] body = request.body;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.fields);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            request.fields.put("data", new String(readAll(new GZIPInputStream(new ByteArrayInputStream(body))), StandardCharsets.UTF_8));
        } else if (type.startsWith("application/json")) {
            request.fields.put("data", new String(body, StandardCharsets.UTF_8));
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Received into) {
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null || headers.toLowerCase().contains("content-type: application/octet-stream")
                    || headers.toLowerCase().contains("content-type: image/")) {
                into.files.put(name, content);
            } else {
                into.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) at = headers.indexOf(";" + name + "=\"");
        if (at < 0) return null;
        int from = at + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/", 4);
        Session session = parts.length == 4 ? session(parts[2]) : null;
        if (session != null) {
            for (Received file : session.files) {
                if (parts[3].equals(file.get("name")) && file.files.containsKey("file")) {
                    byte[] bytes = file.files.get("file");
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                    return;
                }
            }
        }
        send(exchange, 404, "not found");
    }

    private static void send(HttpExchange exchange, int status, String reply) throws IOException {
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject fields(Received request) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> field : request.fields.entrySet()) {
            if (field.getKey().equals("method")) continue; // the call, not its data
            String value = field.getValue();
            json.put(field.getKey(), value.length() > 200 ? value.substring(0, 200) + "..." : value);
        }
        for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
            json.put(file.getKey(), file.getValue().length + " bytes");
        }
        if (request.fields.isEmpty() && request.files.isEmpty() && request.body != null && request.body.length > 0) {
            json.put("body", request.body.length + " bytes of " + request.contentType);
        }
        return json;
    }

    private static JSONArray list(List<Received> requests) throws JSONException {
        JSONArray array = new JSONArray();
        for (Received request : requests) {
            array.put(fields(request));
        }
        return array;
    }

    /** One session as JSON: its start fields, events and everything else it received. */
    public JSONObject describe(Session session) throws JSONException {
        return new JSONObject()
                .put("sessionToken", session.token)
                .put("sessionUrl", session.url)
                .put("endTime", session.endTime)
                .put("start", fields(session.start))
                .put("events", new JSONArray(session.events))
                .put("screenshots", list(session.screenshots))
                .put("files", list(session.files))
                .put("crashes", list(session.crashes))
                .put("feedback", list(session.feedback))
                .put("userData", new JSONArray(session.userData));
    }

    /** Everything received, as JSON text. */
    public String summary() throws JSONException {
        JSONArray all = new JSONArray();
        for (Session session : sessions()) {
            all.put(describe(session));
        }
        return new JSONObject()
                .put("sessions", all)
                .put("anonymousCrashes", list(anonymousCrashes))
                .put("anonymousFeedback", list(anonymousFeedback))
                .toString(2);
    }

    public static void main(String[] args) throws IOException {
        String[] parts = args.length == 1 ? args[0].split(",") : args;
        SdkServer server = new SdkServer(Integer.parseInt(parts[0]));
        server.addApp(parts[1], parts.length > 2 ? parts[2] : null);
        server.verbose = true;
        server.start();
        System.out.println("LanviZa stand-in at " + server.baseUrl() + " for app token " + parts[1]
                + "; GET /sessions lists what it received");
    }
}
