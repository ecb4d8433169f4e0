package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in endpoints for guessing: the markets, the predictions of a day (state "guessing", each
 * dated by its day_offset from the server's today in Asia/Kolkata), likes, views, polls (one vote
 * per user, which a later vote replaces) and comments. A wallet under config guessing_min_wallet
 * is refused with the code GUESSING_MIN_WALLET and the minimum.
 */
class GuessingApi {
    private static final int PER_PAGE = 10;

    static void register(StandInServer server) {
        server.register("guessing_markets", f -> {
            gate(server, server.user(f));
            return ok(guessing(server).optJSONArray("markets"));
        });
        server.register("guessing_predictions", f -> predictions(server, f));
        server.register("prediction_poll", f -> {
            JSONObject user = server.user(f);
            return ok(poll(prediction(server, f), user));
        });
        server.register("poll_vote", f -> vote(server, f));
        server.register("prediction_like", f -> {
            JSONObject user = server.user(f);
            JSONObject p = prediction(server, f);
            boolean liked = toggle(list(p, "likes"), user.optInt("id"));
            return ok(Map.of("liked", liked, "total_likes", list(p, "likes").length()));
        });
        server.register("prediction_view", f -> {
            JSONObject user = server.user(f);
            JSONArray views = list(prediction(server, f), "views");
            if (!contains(views, user.optInt("id"))) views.put(user.optInt("id"));
            return ok(Map.of("views", views.length()));
        });
        server.register("prediction_comments", f -> {
            server.user(f);
            int id = prediction(server, f).optInt("id");
            List<Object> rows = new ArrayList<>();
            JSONArray comments = list(guessing(server), "comments");
            for (int i = comments.length() - 1; i >= 0; i--) {
                if (comments.optJSONObject(i).optInt("prediction_id") == id) rows.add(comments.optJSONObject(i));
            }
            return ok(rows);
        });
        server.register("prediction_comment_add", f -> {
            JSONObject user = server.user(f);
            JSONObject p = prediction(server, f);
            String text = f.getOrDefault("comment", "").trim();
            if (text.isEmpty()) throw new StandInServer.Refusal(422, "Comment is empty");
            JSONArray comments = list(guessing(server), "comments");
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("id", comments.length() + 1);
            comment.put("prediction_id", p.optInt("id"));
            comment.put("user_id", user.optInt("id"));
            comment.put("user_name", user.optString("name"));
            comment.put("comment", text);
            SimpleDateFormat now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            now.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            comment.put("created_at", now.format(new java.util.Date()));
            comment.put("status", "active");
            comments.put(new JSONObject(comment));
            return ok(comment);
        });
    }

    private static JSONObject guessing(StandInServer server) {
        return server.state().optJSONObject("guessing");
    }

    private static void gate(StandInServer server, JSONObject user) {
        double min = Double.parseDouble(server.state().optJSONObject("config").optString("guessing_min_wallet", "0"));
        if (min > 0 && user.optDouble("wallet", 0) < min) {
            throw new StandInServer.Refusal(403, "Wallet below the guessing minimum",
                    Map.of("code", "GUESSING_MIN_WALLET", "min_wallet", min == (long) min ? (Object) (long) min : min));
        }
    }

    private static JSONObject predictions(StandInServer server, Map<String, String> f) {
        JSONObject user = server.user(f);
        gate(server, user);
        String market = f.get("market");
        List<Object> rows = new ArrayList<>();
        JSONArray all = guessing(server).optJSONArray("predictions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.optJSONObject(i);
            if (!day(p.optInt("day_offset")).equals(f.get("date"))) continue;
            if (market != null && !market.equals(p.optString("market"))) continue;
            rows.add(row(server, p, user));
        }
        int page = Integer.parseInt(f.getOrDefault("page", "1"));
        int lastPage = Math.max(1, (rows.size() + PER_PAGE - 1) / PER_PAGE);
        Map<String, Object> data = new HashMap<>();
        data.put("current_page", page);
        data.put("last_page", lastPage);
        data.put("data", rows.subList(Math.min(rows.size(), (page - 1) * PER_PAGE), Math.min(rows.size(), page * PER_PAGE)));
        return ok(data);
    }

    private static Map<String, Object> row(StandInServer server, JSONObject p, JSONObject user) {
        Map<String, Object> row = new HashMap<>();
        for (String key : new String[]{"id", "market", "title", "content", "predicted_value", "is_selected_session", "winning_details", "sessions"}) {
            if (p.has(key)) row.put(key, p.opt(key));
        }
        row.put("created_at", day(p.optInt("day_offset")) + " 10:00:00");
        row.put("likes_count", list(p, "likes").length());
        row.put("user_has_liked", contains(list(p, "likes"), user.optInt("id")));
        row.put("is_poll", p.has("poll"));
        int comments = 0;
        JSONArray all = list(guessing(server), "comments");
        for (int i = 0; i < all.length(); i++) if (all.optJSONObject(i).optInt("prediction_id") == p.optInt("id")) comments++;
        row.put("comments_count", comments);
        return row;
    }

    /** The poll with its counts and the user's vote; empty when the prediction has none. */
    private static Map<String, Object> poll(JSONObject p, JSONObject user) {
        JSONObject poll = p.optJSONObject("poll");
        Map<String, Object> answer = new HashMap<>();
        if (poll == null) return answer;
        JSONObject votes = poll.optJSONObject("votes");
        JSONArray options = poll.optJSONArray("options");
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < options.length(); i++) {
            int id = options.optJSONObject(i).optInt("id");
            int count = 0;
            for (int j = 0; votes.names() != null && j < votes.names().length(); j++) if (votes.optInt(votes.names().optString(j)) == id) count++;
            double percentage = votes.length() == 0 ? 0 : Math.round(count * 1000.0 / votes.length()) / 10.0;
            rows.add(Map.of("id", id, "text", options.optJSONObject(i).optString("text"), "votes", count, "percentage", percentage));
        }
        String me = String.valueOf(user.optInt("id"));
        answer.put("question", poll.optString("question"));
        answer.put("total_engagements", votes.length());
        answer.put("voted_option_id", votes.has(me) ? votes.opt(me) : JSONObject.NULL);
        answer.put("voting_closed", poll.optBoolean("voting_closed"));
        answer.put("options", rows);
        return answer;
    }

    private static JSONObject vote(StandInServer server, Map<String, String> f) {
        JSONObject user = server.user(f);
        int option = Integer.parseInt(f.getOrDefault("option_id", "0"));
        JSONArray all = guessing(server).optJSONArray("predictions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject poll = all.optJSONObject(i).optJSONObject("poll");
            JSONArray options = poll == null ? new JSONArray() : poll.optJSONArray("options");
            for (int j = 0; j < options.length(); j++) {
                if (options.optJSONObject(j).optInt("id") != option) continue;
                if (poll.optBoolean("voting_closed")) throw new StandInServer.Refusal(409, "Voting is closed");
                put(poll.optJSONObject("votes"), String.valueOf(user.optInt("id")), option);
                return ok(poll(all.optJSONObject(i), user));
            }
        }
        throw new StandInServer.Refusal(404, "No such option");
    }

    private static JSONObject prediction(StandInServer server, Map<String, String> f) {
        JSONArray all = guessing(server).optJSONArray("predictions");
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(all.optJSONObject(i).optInt("id")).equals(f.get("prediction_id"))) return all.optJSONObject(i);
        }
        throw new StandInServer.Refusal(404, "No such prediction");
    }

    /** The server's day, offset by some days, as yyyy-MM-dd in Asia/Kolkata. */
    static String day(int offset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return format.format(calendar.getTime());
    }

    static JSONObject ok(Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", true);
        answer.put("data", data);
        return new JSONObject(answer);
    }

    /** The array under the key, created empty when absent. */
    static JSONArray list(JSONObject owner, String key) {
        if (!owner.has(key)) put(owner, key, new JSONArray());
        return owner.optJSONArray(key);
    }

    static void put(JSONObject owner, String key, Object value) {
        try {
            owner.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean contains(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) if (ids.optInt(i) == id) return true;
        return false;
    }

    /** Adds the id, or takes it out when it is there; true when it is there now. */
    private static boolean toggle(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                ids.remove(i);
                return false;
            }
        }
        ids.put(id);
        return true;
    }
}
