package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ludo tournament API (LudoApiService), served under /ludo-api/v1/ beside the main
 * API. Answers are {success, message, data}; business errors are HTTP 200 with success:false, the
 * create/join validation errors HTTP 422. auth/sync trades a main session token for a ludo token
 * ("Authorization: Bearer"); ludo users are the main users, paying entry fees from the main wallet
 * and winning into their ludo win balance. Matches between two users live in the state's "ludo"
 * object (seeded settings and games). LudoProfileApi answers the profile, wallet, referral and
 * notification endpoints.
 */
class LudoApi {
    static final String BASE = "/ludo-api/v1/";
    private static final Pattern MATCH = Pattern.compile("match/(\\d+)(?:/([a-z-]+))?");

    private final StandInServer server;
    private final Map<String, byte[]> uploads = new HashMap<>();

    private LudoApi(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        server.serve(BASE, new LudoApi(server)::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        String method = exchange.getRequestMethod();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        JSONObject answer;
        if (path.startsWith("uploads/") && uploads.containsKey(path)) {
            byte[] image = uploads.get(path);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
            return;
        }
        try {
            synchronized (server) {
                answer = route(method, path, query(exchange.getRequestURI().getRawQuery()), body,
                        exchange.getRequestHeaders().getFirst("Authorization"), exchange.getRequestHeaders().getFirst("Content-Type"));
            }
        } catch (StandInServer.Refusal r) {
            status = r.status;
            answer = envelope(false, r.getMessage(), null);
            if (status == 422) put(answer, "errors", put(new JSONObject(), "message", r.getMessage()));
        } catch (JSONException e) {
            status = 400;
            answer = envelope(false, e.getMessage(), null);
        }
        StandInServer.log(method + " " + BASE + path + " -> " + status);
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private JSONObject route(String method, String path, Map<String, String> query, byte[] body, String auth, String type) throws JSONException {
        if (path.equals("auth/sync")) return sync(new JSONObject(new String(body, StandardCharsets.UTF_8)));
        if (method.equals("GET") && path.equals("system")) return envelope(true, "", ludo().getJSONObject("system"));
        JSONObject user = user(auth);
        JSONObject ludo = ludo();
        if (method.equals("GET")) {
            switch (path) {
                case "settings":
                    return envelope(true, "", ludo.getJSONObject("settings"));
                case "wallet":
                    return envelope(true, "", wallet(user));
                case "games":
                    return envelope(true, "", games());
                case "matches/open":
                    return envelope(true, "", openMatches(user, Integer.parseInt(query.getOrDefault("game_id", "-1"))));
                case "matches/my":
                    return envelope(true, "", myMatches(user, query.getOrDefault("status", "all"), Integer.parseInt(query.getOrDefault("page", "1"))));
            }
        }
        if (method.equals("POST") && path.equals("match/create")) return create(user, new JSONObject(new String(body, StandardCharsets.UTF_8)));
        Matcher m = MATCH.matcher(path);
        if (!m.matches()) return new LudoProfileApi(this, server).route(method, path, query, body, user);
        JSONObject match = match(Integer.parseInt(m.group(1)));
        String action = m.group(2) == null ? "" : m.group(2);
        if (method.equals("GET") && action.isEmpty()) return envelope(true, "", view(match, user));
        JSONObject json = type != null && type.startsWith("application/json") ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
        switch (action) {
            case "join":
                return join(user, match);
            case "room-code":
                return roomCode(user, match, json.optString("room_code"));
            case "screenshot":
                return screenshot(user, match, body, type);
            case "result":
                return result(user, match, json.optString("result"));
            case "cancel":
                return cancel(user, match);
            case "auto-cancel":
                return autoCancel(user, match);
        }
        throw new StandInServer.Refusal(404, "Unknown endpoint " + path);
    }

    private JSONObject sync(JSONObject request) throws JSONException {
        JSONObject user = server.user(Map.of("session_token", request.optString("session_token")));
        String token = UUID.randomUUID().toString().replace("-", "");
        ludo().getJSONObject("tokens").put(token, user.getInt("id"));
        boolean isNew = !ludo().getJSONObject("wins").has(user.optString("id"));
        if (isNew) ludo().getJSONObject("wins").put(user.optString("id"), 0);
        JSONObject ludoUser = new JSONObject().put("id", user.getInt("id")).put("user_id", user.getInt("id"))
                .put("name", user.optString("name")).put("username", user.optString("name")).put("mobile", user.optString("mobile"))
                .put("referral_code", user.optString("referral_code")).put("status", 1);
        return envelope(true, "Synced", new JSONObject().put("token", token).put("user", ludoUser)
                .put("main_balance", user.optDouble("wallet")).put("reward_balance", win(user))
                .put("is_new_user", isNew).put("joining_bonus", 0));
    }

    private JSONObject user(String auth) {
        JSONObject tokens = ludo().optJSONObject("tokens");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        if (!tokens.has(token)) throw new StandInServer.Refusal(401, "Unauthenticated");
        return server.userById(tokens.optInt(token));
    }

    JSONObject ludo() {
        return server.state().optJSONObject("ludo");
    }

    double win(JSONObject user) {
        return ludo().optJSONObject("wins").optDouble(user.optString("id"), 0);
    }

    void pay(JSONObject user, double amount) throws JSONException {
        user.put("wallet", user.optDouble("wallet") + amount);
    }

    /** Writes a ludo wallet transaction of the user's. */
    void record(JSONObject user, String type, String category, double amount, String balanceType, String description) throws JSONException {
        JSONObject ludo = ludo();
        int id = ludo.getInt("next_transaction_id");
        ludo.put("next_transaction_id", id + 1);
        ludo.getJSONArray("transactions").put(new JSONObject().put("id", id).put("user_id", user.getInt("id")).put("type", type)
                .put("category", category).put("order_id", "").put("amount", amount).put("balance_type", balanceType)
                .put("description", description).put("reference_id", "").put("status", 1)
                .put("created_at", System.currentTimeMillis() / 1000));
    }

    private JSONObject wallet(JSONObject user) throws JSONException {
        double main = user.optDouble("wallet");
        return new JSONObject().put("main_wallet_balance", main).put("main_balance", main).put("win_balance", win(user))
                .put("bonus_balance", 0).put("pending_balance", 0).put("total_balance", main + win(user));
    }

    private JSONArray games() throws JSONException {
        JSONArray games = ludo().getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            int live = 0;
            JSONArray matches = ludo().getJSONArray("matches");
            for (int j = 0; j < matches.length(); j++) {
                JSONObject m = matches.getJSONObject(j);
                if (m.getInt("game_id") == game.getInt("id") && (m.getString("status_text").equals("open") || m.getString("status_text").equals("running"))) live++;
            }
            game.put("active_matches", live);
        }
        return games;
    }

    private JSONObject game(int id) {
        JSONArray games = ludo().optJSONArray("games");
        for (int i = 0; i < games.length(); i++) if (games.optJSONObject(i).optInt("id") == id) return games.optJSONObject(i);
        throw new StandInServer.Refusal(422, "Game not found");
    }

    private JSONObject match(int id) {
        JSONArray matches = ludo().optJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) if (matches.optJSONObject(i).optInt("id") == id) return matches.optJSONObject(i);
        throw new StandInServer.Refusal(404, "Match not found");
    }

    private boolean plays(JSONObject match, JSONObject user) {
        return match.optInt("host_id") == user.optInt("id") || match.optInt("joiner_id") == user.optInt("id");
    }

    private boolean hasActive(JSONObject user) {
        JSONArray matches = ludo().optJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.optJSONObject(i);
            String s = m.optString("status_text");
            if (plays(m, user) && (s.equals("open") || s.equals("running"))) return true;
        }
        return false;
    }

    private JSONObject openMatches(JSONObject user, int gameId) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray matches = ludo().getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            if (m.getString("status_text").equals("open") && (gameId < 0 || m.getInt("game_id") == gameId)) list.put(view(m, user));
        }
        return new JSONObject().put("matches", list).put("has_active_match", hasActive(user)).put("page", 1).put("total", list.length());
    }

    /** The caller's matches by status, newest first, 10 a page; page 1 adds the totals and stats. */
    JSONObject myMatches(JSONObject user, String status, int page) throws JSONException {
        JSONArray mine = new JSONArray();
        int wins = 0, losses = 0, draws = 0, total = 0;
        double earnings = 0;
        JSONArray matches = ludo().getJSONArray("matches");
        for (int i = matches.length() - 1; i >= 0; i--) {
            JSONObject m = matches.getJSONObject(i);
            if (!plays(m, user)) continue;
            total++;
            if (m.getString("status_text").equals("completed")) {
                if (m.getInt("winner_id") == 0) draws++;
                else if (m.getInt("winner_id") == user.getInt("id")) {
                    wins++;
                    earnings += m.getDouble("winning_prize") - m.getInt("amount");
                } else losses++;
            }
            String s = status.equals("pending") ? "conflict" : status;
            if (s.equals("all") || m.getString("status_text").equals(s)) mine.put(view(m, user));
        }
        JSONArray pageList = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(mine.length(), page * 10); i++) pageList.put(mine.get(i));
        JSONObject data = new JSONObject().put("matches", pageList).put("page", page).put("per_page", 10)
                .put("total_pages", (mine.length() + 9) / 10).put("total", total);
        if (page == 1) {
            int decided = wins + losses;
            data.put("stats", new JSONObject().put("wins", wins).put("losses", losses).put("draws", draws)
                    .put("win_rate", decided == 0 ? 0 : wins * 100.0 / decided).put("total_earnings", earnings));
        }
        return data;
    }

    private JSONObject create(JSONObject user, JSONObject request) throws JSONException {
        JSONObject game = game(request.optInt("game_id"));
        int amount = request.optInt("amount");
        if (amount < game.getInt("min_amount") || amount > game.getInt("max_amount")) {
            throw new StandInServer.Refusal(422, "Amount must be between ₹" + game.getInt("min_amount") + " and ₹" + game.getInt("max_amount"));
        }
        if (hasActive(user)) return envelope(false, "You already have an active match", null);
        if (user.optDouble("wallet") < amount) return envelope(false, "Insufficient balance", null);
        pay(user, -amount);
        int id = ludo().getInt("next_match_id");
        record(user, "DEBIT", "MATCH", amount, "main", "Entry fee, match #" + id);
        double commission = ludo().getJSONObject("settings").getDouble("platform_commission");
        double prize = 2 * amount * (1 - commission / 100);
        ludo().put("next_match_id", id + 1);
        JSONObject match = new JSONObject().put("id", id).put("game_id", game.getInt("id")).put("amount", amount)
                .put("admin_commission", 2 * amount - prize).put("winning_prize", prize).put("win_prize", prize)
                .put("host_id", user.getInt("id")).put("joiner_id", 0).put("room_code", "0").put("status", 0)
                .put("status_text", "open").put("host_result", 0).put("joiner_result", 0)
                .put("created_at", System.currentTimeMillis() / 1000).put("joiner_time", 0)
                .put("winner_screenshot", "").put("looser_screenshot", "").put("winner_id", 0).put("looser_id", 0)
                .put("host_cancel", false).put("joiner_cancel", false);
        ludo().getJSONArray("matches").put(match);
        return envelope(true, "Match created", view(match, user));
    }

    private JSONObject join(JSONObject user, JSONObject match) throws JSONException {
        if (!match.getString("status_text").equals("open")) throw new StandInServer.Refusal(422, "Match is no longer open");
        if (match.getInt("host_id") == user.getInt("id")) throw new StandInServer.Refusal(422, "You cannot join your own match");
        if (hasActive(user)) throw new StandInServer.Refusal(422, "You already have an active match");
        if (user.optDouble("wallet") < match.getInt("amount")) throw new StandInServer.Refusal(422, "Insufficient balance");
        pay(user, -match.getInt("amount"));
        record(user, "DEBIT", "MATCH", match.getInt("amount"), "main", "Entry fee, match #" + match.getInt("id"));
        match.put("joiner_id", user.getInt("id")).put("joiner_time", System.currentTimeMillis() / 1000)
                .put("status", 1).put("status_text", "running");
        return envelope(true, "Joined", view(match, user));
    }

    private void running(JSONObject user, JSONObject match) throws JSONException {
        if (!plays(match, user)) throw new StandInServer.Refusal(403, "Not your match");
        if (!match.getString("status_text").equals("running")) throw new StandInServer.Refusal(409, "Match is not running");
    }

    private JSONObject roomCode(JSONObject user, JSONObject match, String code) throws JSONException {
        running(user, match);
        if (match.getInt("host_id") != user.getInt("id")) return envelope(false, "Only the creator sets the room code", null);
        if (code.length() < 6) return envelope(false, "Room code must have at least 6 characters", null);
        match.put("room_code", code);
        return envelope(true, "Room code set", view(match, user));
    }

    /** Keeps the uploaded image: the claimed winner's (or, before any claim, the host's) is the winner screenshot. */
    private JSONObject screenshot(JSONObject user, JSONObject match, byte[] body, String type) throws JSONException {
        running(user, match);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        int start = text.indexOf("\r\n\r\n", text.indexOf("name=\"screenshot\"")) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        if (start < 4 || end < 0) return envelope(false, "Screenshot is required", null);
        int me = user.getInt("id");
        boolean winnerSide = match.getInt("winner_id") == me
                || (match.getInt("looser_id") != me && match.getInt("winner_id") == 0 && match.getInt("host_id") == me);
        String name = "uploads/" + match.getInt("id") + "-" + me + ".png";
        uploads.put(name, text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        match.put(winnerSide ? "winner_screenshot" : "looser_screenshot", server.root() + BASE + name);
        return envelope(true, "Screenshot uploaded", view(match, user));
    }

    /** Records the claim; with both in, agreeing claims pay the winner, two losses refund both, two wins are a conflict. */
    private JSONObject result(JSONObject user, JSONObject match, String claim) throws JSONException {
        running(user, match);
        if (!claim.equals("win") && !claim.equals("loss")) return envelope(false, "Result must be win or loss", null);
        boolean host = match.getInt("host_id") == user.getInt("id");
        match.put(host ? "host_result" : "joiner_result", claim.equals("win") ? 1 : 2);
        int hostId = match.getInt("host_id"), joinerId = match.getInt("joiner_id");
        int hostResult = match.getInt("host_result"), joinerResult = match.getInt("joiner_result");
        match.put("winner_id", hostResult == 1 ? hostId : joinerResult == 1 ? joinerId : 0);
        match.put("looser_id", hostResult == 2 ? hostId : joinerResult == 2 ? joinerId : 0);
        if (claim.equals("win")) match.put("winner_id", user.getInt("id"));
        if (hostResult != 0 && joinerResult != 0) {
            int amount = match.getInt("amount");
            if (hostResult == 1 && joinerResult == 1) {
                match.put("status", 4).put("status_text", "conflict");
            } else if (hostResult == 2 && joinerResult == 2) {
                match.put("status", 2).put("status_text", "completed").put("winner_id", 0).put("looser_id", 0);
                refund(server.userById(hostId), match);
                refund(server.userById(joinerId), match);
            } else {
                match.put("status", 2).put("status_text", "completed");
                JSONObject wins = ludo().getJSONObject("wins");
                String winner = String.valueOf(match.getInt("winner_id"));
                wins.put(winner, wins.optDouble(winner, 0) + match.getDouble("winning_prize"));
                record(server.userById(match.getInt("winner_id")), "CREDIT", "MATCH_WININGS", match.getDouble("winning_prize"), "reward",
                        "Won match #" + match.getInt("id"));
            }
        }
        return envelope(true, "Result submitted", view(match, user));
    }

    private void refund(JSONObject match) throws JSONException {
        match.put("status", 3).put("status_text", "cancelled");
        refund(server.userById(match.getInt("host_id")), match);
        if (match.getInt("joiner_id") > 0) refund(server.userById(match.getInt("joiner_id")), match);
    }

    /** Gives a player the match's entry fee back. */
    private void refund(JSONObject user, JSONObject match) throws JSONException {
        pay(user, match.getInt("amount"));
        record(user, "CREDIT", "REFUND", match.getInt("amount"), "main", "Entry fee refunded, match #" + match.getInt("id"));
    }

    /** An open match is cancelled by its host at once; a running one when both players have asked. */
    private JSONObject cancel(JSONObject user, JSONObject match) throws JSONException {
        if (match.getString("status_text").equals("open") && match.getInt("host_id") == user.getInt("id")) {
            refund(match);
            return envelope(true, "Match cancelled, ₹" + match.getInt("amount") + " refunded", null);
        }
        running(user, match);
        match.put(match.getInt("host_id") == user.getInt("id") ? "host_cancel" : "joiner_cancel", true);
        if (match.getBoolean("host_cancel") && match.getBoolean("joiner_cancel")) {
            refund(match);
            return envelope(true, "Match cancelled by both players, entry fees refunded", null);
        }
        return envelope(true, "Cancel request sent to your opponent", null);
    }

    /** Cancels a running match whose room code was not set within 150 s of the join. */
    private JSONObject autoCancel(JSONObject user, JSONObject match) throws JSONException {
        running(user, match);
        if (!match.getString("room_code").equals("0")) return envelope(false, "Room code is already set", null);
        if (System.currentTimeMillis() / 1000 - match.getLong("joiner_time") < 150) return envelope(false, "Room code time is not up yet", null);
        refund(match);
        return envelope(true, "Match cancelled, entry fees refunded", null);
    }

    private JSONObject player(int id) throws JSONException {
        if (id == 0) return null;
        JSONObject user = server.userById(id);
        return new JSONObject().put("id", id).put("username", user.optString("name")).put("avatar_url", "");
    }

    /** The match as the caller sees it (cancel requests are relative to the caller). */
    private JSONObject view(JSONObject match, JSONObject user) throws JSONException {
        JSONObject game = game(match.getInt("game_id"));
        boolean host = match.getInt("host_id") == user.getInt("id");
        JSONObject v = new JSONObject(match.toString());
        v.put("game", new JSONObject().put("id", game.getInt("id")).put("name", game.getString("name")).put("logo_url", game.optString("logo_url")))
                .put("host", player(match.getInt("host_id"))).put("joiner", player(match.getInt("joiner_id")))
                .put("my_cancel_request", match.getBoolean(host ? "host_cancel" : "joiner_cancel"))
                .put("opponent_cancel_request", plays(match, user) && match.getBoolean(host ? "joiner_cancel" : "host_cancel"));
        return v;
    }

    static JSONObject envelope(boolean success, String message, Object data) {
        JSONObject answer = put(new JSONObject(), "success", success);
        put(answer, "message", message);
        return data == null ? answer : put(answer, "data", data);
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
