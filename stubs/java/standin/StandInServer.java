package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the app's backend, which can't be had here. It serves the main API under /api2/ on
 * 127.0.0.1, following ApiService's wire convention (form POST, session token as "session_token",
 * JSON answers, failures as HTTP errors with a "msg"). Its state lives in memory, seeded from
 * stubs/data/seed.json; every answer is computed from the request and that state. LudoApi serves
 * the ludo API under /ludo-api/v1/ on the same server.
 *
 * get() starts one server per JVM on a free port and points the app at it through the
 * "matkaking.host" system property, which ApiService reads once.
 */
public class StandInServer {
    private static StandInServer instance;

    private final HttpServer http;
    private JSONObject state;
    private final Map<String, Function<Map<String, String>, JSONObject>> endpoints = new HashMap<>();
    private final Set<String> failing = new HashSet<>();

    /** An answer with an HTTP error status. */
    public static class Refusal extends RuntimeException {
        final int status;
        Map<String, Object> fields = Map.of();

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }

        /** A refusal whose answer carries these fields beside "success" and "msg". */
        public Refusal(int status, String message, Map<String, Object> fields) {
            this(status, message);
            this.fields = fields;
        }
    }

    public static synchronized StandInServer get() {
        if (instance == null) {
            try {
                instance = new StandInServer(0);
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("matkaking.host", instance.root());
        }
        return instance;
    }

    StandInServer(int port) throws IOException, JSONException {
        reset();
        endpoints.put("get_config", this::getConfig);
        SignInApi.register(this);
        FundsApi.register(this);
        GuessingApi.register(this);
        ReferralApi.register(this);
        WinnersApi.register(this);
        HomeApi.register(this);
        StarlineApi.register(this);
        BetsApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api2/", this::handle);
        ChartsApi.register(this);
        LudoApi.register(this);
        http.start();
    }

    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Serves the endpoint under /api2/ with the handler. */
    public void register(String endpoint, Function<Map<String, String>, JSONObject> handler) {
        endpoints.put(endpoint, handler);
    }

    /** Serves a second API under its own path (the ludo API). */
    void serve(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** Serves GET pages under the path prefix, the HTML computed from the rest of the path. */
    public void registerPage(String prefix, Function<String, String> page) {
        http.createContext(prefix, exchange -> {
            int status = 200;
            String html;
            try {
                synchronized (this) {
                    html = page.apply(exchange.getRequestURI().getRawPath().substring(prefix.length()));
                }
            } catch (Refusal r) {
                status = r.status;
                html = "<html><body>" + r.getMessage() + "</body></html>";
            }
            log("GET " + exchange.getRequestURI().getRawPath() + " -> " + status);
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The user whose session token the request carries; refused with 401 when there is none. */
    public JSONObject user(Map<String, String> form) {
        JSONObject sessions = state.optJSONObject("sessions");
        String token = form.getOrDefault("session_token", "");
        if (sessions == null || !sessions.has(token)) throw new Refusal(401, "Session expired");
        return userById(sessions.optInt(token));
    }

    public JSONObject userById(int id) {
        JSONArray users = state.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optJSONObject(i).optInt("id") == id) return users.optJSONObject(i);
        }
        return null;
    }

    public JSONObject userByMobile(String mobile) {
        JSONArray users = state.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optJSONObject(i).optString("mobile").equals(mobile)) return users.optJSONObject(i);
        }
        return null;
    }

    /** Starts a session for the user and gives its token. */
    public synchronized String openSession(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        try {
            if (!state.has("sessions")) state.put("sessions", new JSONObject());
            state.getJSONObject("sessions").put(token, user.optInt("id"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return token;
    }

    /** Goes back to the seeded state. */
    public synchronized void reset() throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/seed.json")), StandardCharsets.UTF_8));
        failing.clear();
    }

    /** The server's state, which a test may change. */
    public JSONObject state() {
        return state;
    }

    /** Makes the next call of the endpoint fail with an HTTP 500, as a broken server would. */
    public void failNext(String endpoint) {
        failing.add(endpoint);
    }

    /**
     * Moves the user's wallet by the amount (a "credit" adds, any other type takes away) and writes
     * the passbook line with the balances before and after; details (a bet's game, market, number...)
     * may be null. Deposits, withdrawals and bets all book through here.
     */
    public synchronized JSONObject ledger(JSONObject user, String type, double amount, String remark, JSONObject details) {
        try {
            double before = user.optDouble("wallet", 0);
            double after = "credit".equals(type) ? before + amount : before - amount;
            user.put("wallet", after);
            if (!state.has("ledger")) state.put("ledger", new JSONArray());
            JSONObject line = new JSONObject().put("user_id", user.optInt("id")).put("type", type).put("amount", amount)
                    .put("remark", remark).put("before", before).put("after", after)
                    .put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
            if (details != null) line.put("details", details);
            state.getJSONArray("ledger").put(line);
            return line;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/api2/".length());
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int status = 200;
        JSONObject answer;
        try {
            Function<Map<String, String>, JSONObject> handler = endpoints.get(endpoint);
            if (handler == null) throw new Refusal(404, "Unknown endpoint " + endpoint);
            if (failing.remove(endpoint)) throw new Refusal(500, "Internal server error");
            synchronized (this) {
                answer = handler.apply(form);
            }
        } catch (Refusal r) {
            status = r.status;
            Map<String, Object> fields = new HashMap<>(r.fields);
            fields.put("success", false);
            fields.put("msg", r.getMessage());
            answer = new JSONObject(fields);
        }
        log("POST /api2/" + endpoint + " -> " + status);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The app's settings, and an update when the caller's version is older than the latest. */
    private JSONObject getConfig(Map<String, String> form) {
        try {
            JSONObject answer = new JSONObject(state.getJSONObject("config").toString());
            JSONObject release = state.getJSONObject("release");
            int appVersion = Integer.parseInt(form.getOrDefault("app_version", "0"));
            boolean update = appVersion < release.getInt("latest_version");
            answer.put("success", true).put("update", update ? "1" : "0");
            if (update) {
                answer.put("update_link", root() + "/downloads/app-" + release.getInt("latest_version") + ".apk")
                        .put("update_log", release.getString("update_log"))
                        .put("update_type", release.getString("update_type"));
            }
            return answer;
        } catch (JSONException | NumberFormatException e) {
            throw new Refusal(400, e.getMessage());
        }
    }
}
