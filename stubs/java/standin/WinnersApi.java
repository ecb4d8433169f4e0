package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in endpoints for the daily winners: whether the feed and each vertical are on (state
 * "winning_feed"), and today's leaderboard of a vertical, computed from the won bids of today in
 * state "bids" (a bid's vertical defaults to game_provider): one row per user, ranked by the
 * total won.
 */
class WinnersApi {
    static void register(StandInServer server) {
        server.register("winning_feed_status", f -> {
            server.user(f);
            JSONObject feed = server.state().optJSONObject("winning_feed");
            return GuessingApi.ok(Map.of("enabled", feed.optBoolean("enabled"), "verticals_enabled", feed.optJSONObject("verticals")));
        });
        server.register("winning_feed_daily", f -> {
            server.user(f);
            String vertical = f.getOrDefault("vertical", "");
            boolean enabled = server.state().optJSONObject("winning_feed").optJSONObject("verticals").optBoolean(vertical);
            Map<String, Object> data = new HashMap<>();
            data.put("vertical_enabled", enabled);
            data.put("leaderboard_scope", "today");
            data.put("users", enabled ? leaderboard(server, vertical) : new ArrayList<>());
            return GuessingApi.ok(data);
        });
    }

    private static List<Map<String, Object>> leaderboard(StandInServer server, String vertical) {
        Map<Integer, Map<String, Object>> byUser = new HashMap<>();
        JSONArray bids = GuessingApi.list(server.state(), "bids");
        for (int i = 0; i < bids.length(); i++) {
            JSONObject bid = bids.optJSONObject(i);
            if (!"won".equals(bid.optString("status")) || !GuessingApi.day(0).equals(bid.optString("date"))
                    || !vertical.equals(bid.optString("vertical", "game_provider"))) continue;
            Map<String, Object> row = byUser.get(bid.optInt("user_id"));
            if (row == null) {
                JSONObject user = server.userById(bid.optInt("user_id"));
                String mobile = user.optString("mobile");
                row = new HashMap<>();
                row.put("user_display_name", user.optString("name"));
                row.put("mobile_masked", mobile.length() < 4 ? mobile : mobile.substring(0, 2) + "******" + mobile.substring(mobile.length() - 2));
                row.put("total_bet_amount", 0.0);
                row.put("total_win_amount", 0.0);
                byUser.put(bid.optInt("user_id"), row);
            }
            // the market and number shown are those of the user's biggest win
            if (bid.optDouble("win_amount", 0) >= biggest(row)) {
                row.put("market_name", bid.optString("market"));
                row.put("bet_number", bid.optString("number"));
                row.put("biggest", bid.optDouble("win_amount", 0));
            }
            row.put("total_bet_amount", (double) row.get("total_bet_amount") + bid.optDouble("amount", 0));
            row.put("total_win_amount", (double) row.get("total_win_amount") + bid.optDouble("win_amount", 0));
        }
        List<Map<String, Object>> rows = new ArrayList<>(byUser.values());
        rows.sort((a, b) -> Double.compare((double) b.get("total_win_amount"), (double) a.get("total_win_amount")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).remove("biggest");
            rows.get(i).put("rank", i + 1);
            rows.get(i).put("is_top_three", i < 3);
        }
        return rows;
    }

    private static double biggest(Map<String, Object> row) {
        return row.containsKey("biggest") ? (double) row.get("biggest") : -1;
    }
}
