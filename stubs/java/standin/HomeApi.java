package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the backend's home endpoints: home2 (wallet, markets opened and closed by their
 * times against this server's clock, their results, slider, notice), the winning-feed text and
 * the bell notification inbox with its mark-seen call.
 */
final class HomeApi {
    private HomeApi() {}

    private interface Handler {
        JSONObject answer(Map<String, String> form) throws JSONException;
    }

    private static void on(StandInServer server, String endpoint, Handler handler) {
        server.register(endpoint, form -> {
            try {
                return handler.answer(form);
            } catch (JSONException e) {
                throw new StandInServer.Refusal(400, e.getMessage());
            }
        });
    }

    static void register(StandInServer server) {
        on(server, "home2", form -> home2(server, server.user(form)));
        on(server, "winning_feed", form -> {
            server.user(form);
            return answer().put("text", server.state().optString("winning_feed_text"));
        });
        on(server, "bell_notifications", form -> bell(server, server.user(form)));
        on(server, "bell_notifications_seen", form -> {
            JSONObject user = server.user(form);
            JSONArray items = server.state().optJSONArray("bell_notifications");
            int last = 0;
            for (int i = 0; items != null && i < items.length(); i++) last = Math.max(last, items.optJSONObject(i).optInt("id"));
            seen(server).put(String.valueOf(user.optInt("id")), last);
            return answer();
        });
    }

    private static JSONObject answer() throws JSONException {
        return new JSONObject().put("success", true);
    }

    /** A market time, written "03:45 PM" or "15:45". */
    private static LocalTime time(String text) {
        try {
            return LocalTime.parse(text, DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
        } catch (DateTimeParseException e) {
            return LocalTime.parse(text);
        }
    }

    /** Today's row of the results table for the market, or null. */
    private static JSONObject todaysResult(JSONObject state, String market) {
        JSONArray results = state.optJSONArray("results");
        String today = LocalDate.now().toString();
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject r = results.optJSONObject(i);
            if (market.equals(r.optString("market")) && today.equals(r.optString("date"))) return r;
        }
        return null;
    }

    private static JSONObject home2(StandInServer server, JSONObject user) throws JSONException {
        JSONObject state = server.state();
        JSONArray markets = new JSONArray();
        LocalTime now = LocalTime.now();
        JSONArray seeded = state.optJSONArray("markets");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject m = seeded.optJSONObject(i);
            boolean opened = !now.isBefore(time(m.optString("open_time")));
            boolean closed = !now.isBefore(time(m.optString("close_time")));
            JSONObject r = todaysResult(state, m.optString("market"));
            String result = "***-**-***";
            if (r != null && opened) {
                String jodi = r.optString("jodi");
                result = r.optString("open_pana") + "-" + jodi.charAt(0)
                        + (closed ? jodi.charAt(1) + "-" + r.optString("close_pana") : "*-***");
            }
            JSONObject row = new JSONObject(m.toString()).put("result", result)
                    .put("is_open", opened ? "0" : "1").put("is_close", closed ? "0" : "1");
            markets.put(row.put("active", m.optString("active", "yes")));
        }
        // slider images are named by their path on this host
        JSONArray slider = new JSONArray();
        JSONArray slides = state.optJSONArray("slider");
        for (int i = 0; slides != null && i < slides.length(); i++) {
            slider.put(new JSONObject(slides.optJSONObject(i).toString()).put("image", server.root() + slides.optJSONObject(i).optString("image")));
        }
        return answer().put("wallet", user.optDouble("wallet")).put("markets", markets)
                .put("slider", slider).put("notice", state.optString("notice"));
    }

    private static JSONObject seen(StandInServer server) throws JSONException {
        JSONObject seen = server.state().optJSONObject("bell_seen");
        if (seen == null) {
            seen = new JSONObject();
            server.state().put("bell_seen", seen);
        }
        return seen;
    }

    private static JSONObject bell(StandInServer server, JSONObject user) throws JSONException {
        int last = seen(server).optInt(String.valueOf(user.optInt("id")));
        JSONArray items = server.state().optJSONArray("bell_notifications");
        JSONArray data = new JSONArray();
        int unread = 0;
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject n = new JSONObject(items.optJSONObject(i).toString());
            boolean isNew = n.optInt("id") > last;
            if (isNew) unread++;
            data.put(n.put("seen", !isNew));
        }
        return answer().put("data", data).put("unread_count", unread);
    }
}
