/*
 * Stand-in for the VetAssist backend (ConstantsNetwork.BASE_URL_PROD), which can't be had: a small HTTP server
 * on 127.0.0.1 that answers the four POST calls of com.obdania.vetassist.data.OperationApi from memory.
 *   register        keeps the account; refuses a missing email/password (400) or an email already taken (409)
 *   login           checks username (the email) and password: the user's id and profile, else 401
 *   reset_password  answers {} for a registered email, 404 for an unknown one
 *   submit_entry    keeps the entry (created_by must be a registered user's id, else 403) and answers its id
 * Bodies are JSON as the app's Gson writes them; errors answer {"message": ...} with the status, which the app
 * shows as Retrofit's "HTTP <code> <reason>". Nothing is written to disk.
 * Start: mvn -B -q test-compile exec:java -Dexec.mainClass=vetassist.backend.BackendServer
 *          -Dexec.classpathScope=test -Dexec.arguments=8080
 * then run the app with -Dvetassist.baseUrl=http://127.0.0.1:8080/ . Tests start it in-process on port 0.
 */
package vetassist.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class BackendServer {

    /** RegisterReq field -> LoginResp field, for the profile login answers with. */
    private static final String[][] PROFILE = {
        {"firstName", "firstName"}, {"lastName", "lastName"}, {"affiliation", "affiliation"},
        {"phone", "phoneNumber"}, {"email", "email"}, {"company", "company"}, {"branchLocation", "branch"},
        {"address", "address1"}, {"city", "city"}, {"state", "state"}, {"zipcode", "zip"}};

    private static final class Account {
        final String password;
        final JsonObject profile;

        Account(String password, JsonObject profile) {
            this.password = password;
            this.profile = profile;
        }
    }

    /** Thrown by a handler to answer with an error status. */
    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new HashMap<>();   // by email
    private final List<JsonObject> entries = new ArrayList<>();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/register", this::register);
        route("/login", this::login);
        route("/reset_password", this::resetPassword);
        route("/submit_entry", this::submitEntry);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The entries kept so far, in order; each carries the "id" it was answered with. */
    public synchronized List<JsonObject> entries() {
        return new ArrayList<>(entries);
    }

    private synchronized JsonObject register(JsonObject req) {
        String email = text(req, "email");
        String password = text(req, "password");
        if (email.isEmpty() || password.isEmpty()) throw new Refusal(400, "email and password are required");
        if (accounts.containsKey(email)) throw new Refusal(409, "email already registered");
        JsonObject profile = new JsonObject();
        profile.addProperty("id", accounts.size() + 1);
        for (String[] f : PROFILE) profile.add(f[1], req.get(f[0]));
        accounts.put(email, new Account(password, profile));
        return new JsonObject();
    }

    private synchronized JsonObject login(JsonObject req) {
        Account account = accounts.get(text(req, "username"));
        if (account == null || !account.password.equals(text(req, "password"))) {
            throw new Refusal(401, "wrong email or password");
        }
        return account.profile;
    }

    private synchronized JsonObject resetPassword(JsonObject req) {
        if (!accounts.containsKey(text(req, "userName"))) throw new Refusal(404, "no account with this email");
        return new JsonObject();
    }

    private synchronized JsonObject submitEntry(JsonObject req) {
        String createdBy = text(req, "created_by");
        if (accounts.values().stream().noneMatch(a -> a.profile.get("id").getAsString().equals(createdBy))) {
            throw new Refusal(403, "created_by is no registered user");
        }
        int id = entries.size() + 1;
        req.addProperty("id", id);
        entries.add(req);
        JsonObject resp = new JsonObject();
        resp.addProperty("id", id);
        return resp;
    }

    private static String text(JsonObject req, String name) {
        JsonElement e = req.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private void route(String path, Function<JsonObject, JsonObject> handler) {
        server.createContext(path, exchange -> {
            int status = 200;
            JsonObject body;
            try {
                if (!"POST".equals(exchange.getRequestMethod())) throw new Refusal(405, "POST only");
                JsonElement req;
                try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    req = JsonParser.parseReader(in);
                } catch (RuntimeException e) {
                    throw new Refusal(400, "body is no JSON");
                }
                if (!req.isJsonObject()) throw new Refusal(400, "body is no JSON object");
                body = handler.apply(req.getAsJsonObject());
            } catch (Refusal r) {
                status = r.status;
                body = new JsonObject();
                body.addProperty("message", r.getMessage());
            }
            send(exchange, status, gson.toJson(body));
        });
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: BackendServer <port>");
            System.exit(2);
        }
        BackendServer backend = new BackendServer(Integer.parseInt(args[0]));
        System.out.println("VetAssist backend stand-in on http://127.0.0.1:" + backend.port() + "/");
    }
}
