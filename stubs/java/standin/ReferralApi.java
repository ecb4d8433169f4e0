package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in endpoints for referrals: the user's referral code, and the users who signed up with it
 * (their referred_by), each with the total of their bids (state "bids") and the commission
 * config referral_commission (a percentage) gives on it.
 */
class ReferralApi {
    static void register(StandInServer server) {
        server.register("get_referral", f -> GuessingApi.ok(server.user(f).optString("referral_code")));
        server.register("referral_list", f -> GuessingApi.ok(referred(server, server.user(f))));
        server.register("referral_stats", f -> {
            JSONObject user = server.user(f);
            double bidding = 0;
            double commission = 0;
            List<Map<String, Object>> rows = referred(server, user);
            for (Map<String, Object> row : rows) {
                bidding += (double) row.get("total_bidding");
                commission += (double) row.get("commission");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("referral_code", user.optString("referral_code"));
            data.put("total_referrals", rows.size());
            data.put("total_bidding", bidding);
            data.put("total_commission", commission);
            return GuessingApi.ok(data);
        });
    }

    private static List<Map<String, Object>> referred(StandInServer server, JSONObject user) {
        double percent = server.state().optJSONObject("config").optDouble("referral_commission", 0);
        JSONArray users = server.state().optJSONArray("users");
        JSONArray bids = GuessingApi.list(server.state(), "bids");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) {
            JSONObject other = users.optJSONObject(i);
            if (user.optString("referral_code").isEmpty() || !user.optString("referral_code").equals(other.optString("referred_by"))) continue;
            double bidding = 0;
            for (int j = 0; j < bids.length(); j++) {
                if (bids.optJSONObject(j).optInt("user_id") == other.optInt("id")) bidding += bids.optJSONObject(j).optDouble("amount", 0);
            }
            Map<String, Object> row = new HashMap<>();
            row.put("name", other.optString("name"));
            row.put("mobile", other.optString("mobile"));
            row.put("joined_at", other.optString("joined_at"));
            row.put("total_bidding", bidding);
            row.put("commission", bidding * percent / 100);
            rows.add(row);
        }
        return rows;
    }
}
