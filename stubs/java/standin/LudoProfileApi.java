package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the rest of the ludo API that the app calls: profile, username and avatar, referral
 * stats and referred users, the ludo wallet's transactions and its transfer of the win balance to
 * the main wallet, FCM token registration, and notifications and their read state. LudoApi hands it
 * each path it does not answer itself; its state lives in the same "ludo" object (transactions,
 * notifications, avatars, referrals).
 */
class LudoProfileApi {
    private static final Pattern READ = Pattern.compile("notifications/(\\d+)/read");

    private final LudoApi api;
    private final StandInServer server;

    LudoProfileApi(LudoApi api, StandInServer server) {
        this.api = api;
        this.server = server;
    }

    JSONObject route(String method, String path, Map<String, String> query, byte[] body, JSONObject user) throws JSONException {
        JSONObject ludo = api.ludo();
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        if (method.equals("GET")) {
            switch (path) {
                case "profile":
                    return LudoApi.envelope(true, "", profile(user));
                case "avatars":
                    return LudoApi.envelope(true, "", ludo.getJSONArray("avatars"));
                case "referral/stats":
                    return LudoApi.envelope(true, "", referralStats(user));
                case "referral/users":
                    return LudoApi.envelope(true, "", pageOf(referredUsers(user), page, 10));
                case "transactions":
                    return LudoApi.envelope(true, "", transactions(user, query.getOrDefault("type", "all"), page));
                case "notifications":
                    return LudoApi.envelope(true, "", notifications(user, page, Integer.parseInt(query.getOrDefault("limit", "20"))));
            }
        } else {
            JSONObject json = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
            switch (path) {
                case "profile/username":
                    return username(user, json.optString("username"));
                case "profile/avatar":
                    return avatar(user, json.optString("avatar"));
                case "wallet/transfer-reward":
                    return transfer(user, json.optInt("amount"));
                case "fcm/register":
                    ludo.getJSONObject("fcm_tokens").put(user.optString("id"), json.optString("fcm_token"));
                    return LudoApi.envelope(true, "Token registered", null);
                case "notifications/read":
                    for (JSONObject n : mine(ludo.getJSONArray("notifications"), user)) n.put("is_read", true);
                    return LudoApi.envelope(true, "All notifications marked as read", null);
            }
            Matcher m = READ.matcher(path);
            if (m.matches()) return markRead(user, Integer.parseInt(m.group(1)));
        }
        throw new StandInServer.Refusal(404, "Unknown endpoint " + path);
    }

    private String name(JSONObject user) {
        return user.optString("ludo_username", user.optString("name"));
    }

    private JSONObject profile(JSONObject user) throws JSONException {
        JSONObject stats = api.myMatches(user, "all", 1);
        JSONObject s = stats.getJSONObject("stats");
        return new JSONObject().put("id", user.getInt("id")).put("name", name(user)).put("mobile", user.optString("mobile"))
                .put("email", user.optString("email")).put("referral_code", user.optString("referral_code"))
                .put("avatar", user.optString("ludo_avatar")).put("total_matches", stats.getInt("total"))
                .put("wins", s.getInt("wins")).put("losses", s.getInt("losses"))
                .put("total_earnings", s.getDouble("total_earnings")).put("total_penalty", 0).put("created_at", "");
    }

    private JSONObject username(JSONObject user, String username) throws JSONException {
        if (!username.matches("[A-Za-z0-9_]{3,20}")) return LudoApi.envelope(false, "Username must be 3-20 letters, numbers or underscores", null);
        JSONArray users = server.state().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject other = users.getJSONObject(i);
            if (other.getInt("id") != user.getInt("id") && name(other).equalsIgnoreCase(username)) {
                return LudoApi.envelope(false, "Username already taken", null);
            }
        }
        user.put("ludo_username", username);
        return LudoApi.envelope(true, "Username updated", null);
    }

    private JSONObject avatar(JSONObject user, String avatar) throws JSONException {
        JSONArray avatars = api.ludo().getJSONArray("avatars");
        for (int i = 0; i < avatars.length(); i++) {
            if (avatars.getString(i).equals(avatar)) {
                user.put("ludo_avatar", avatar);
                return LudoApi.envelope(true, "Avatar updated", null);
            }
        }
        return LudoApi.envelope(false, "Unknown avatar", null);
    }

    /** The users who signed up with the caller's referral code, with the bonus each has earned the caller. */
    private JSONArray referredUsers(JSONObject user) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject referrals = api.ludo().getJSONObject("referrals");
        JSONArray users = server.state().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject other = users.getJSONObject(i);
            if (!other.optString("referred_by").equals(user.optString("referral_code"))) continue;
            JSONObject r = referrals.optJSONObject(other.optString("id"));
            list.put(new JSONObject().put("id", other.getInt("id")).put("user_name", name(other)).put("avatar", other.optString("ludo_avatar"))
                    .put("bonus_earned", r == null ? 0 : r.optDouble("bonus_earned")).put("joined_at", r == null ? "" : r.optString("joined_at")));
        }
        return list;
    }

    private JSONObject referralStats(JSONObject user) throws JSONException {
        JSONArray users = referredUsers(user);
        double earnings = 0;
        for (int i = 0; i < users.length(); i++) earnings += users.getJSONObject(i).getDouble("bonus_earned");
        return new JSONObject().put("referral_code", user.optString("referral_code"))
                .put("referral_bonus", api.ludo().getJSONObject("settings").getDouble("ref_commission"))
                .put("referral_count", users.length()).put("referral_earnings", earnings).put("pending_earnings", 0)
                .put("referred_users", users);
    }

    private static JSONArray pageOf(JSONArray list, int page, int size) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.length(), page * size); i++) out.put(list.get(i));
        return out;
    }

    private static java.util.List<JSONObject> mine(JSONArray list, JSONObject user) throws JSONException {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (int i = list.length() - 1; i >= 0; i--) {
            if (list.getJSONObject(i).getInt("user_id") == user.getInt("id")) out.add(list.getJSONObject(i));
        }
        return out;
    }

    private static boolean matches(JSONObject t, String type) {
        String category = t.optString("category");
        boolean credit = t.optString("type").equals("CREDIT");
        switch (type) {
            case "pending":
                return t.optInt("status") == 0;
            case "deposit":
                return category.equals("DEPOSIT");
            case "win":
                return credit && (category.equals("MATCH") || category.equals("MATCH_WININGS"));
            case "loss":
                return !credit && category.equals("MATCH");
            case "withdraw":
                return category.equals("WITHDRAW");
            default:
                return true;
        }
    }

    /** The caller's transactions of the type, newest first, 20 a page. */
    private JSONObject transactions(JSONObject user, String type, int page) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject t : mine(api.ludo().getJSONArray("transactions"), user)) if (matches(t, type)) list.put(t);
        return new JSONObject().put("transactions", pageOf(list, page, 20)).put("page", page).put("per_page", 20)
                .put("total", list.length()).put("total_pages", (list.length() + 19) / 20);
    }

    /** Moves winnings to the main wallet; no more than the win balance. */
    private JSONObject transfer(JSONObject user, int amount) throws JSONException {
        double win = api.win(user);
        if (amount <= 0) return LudoApi.envelope(false, "Enter a valid amount", null);
        if (amount > win) return LudoApi.envelope(false, "Insufficient reward balance", null);
        api.ludo().getJSONObject("wins").put(user.optString("id"), win - amount);
        api.pay(user, amount);
        api.record(user, "DEBIT", "TRANSFER", amount, "reward", "Transferred to main wallet");
        return LudoApi.envelope(true, "₹" + amount + " transferred to main wallet",
                new JSONObject().put("main_balance", user.getDouble("wallet")).put("reward_balance", api.win(user)));
    }

    private JSONObject notifications(JSONObject user, int page, int limit) throws JSONException {
        java.util.List<JSONObject> all = mine(api.ludo().getJSONArray("notifications"), user);
        JSONArray list = new JSONArray();
        int unread = 0;
        for (JSONObject n : all) {
            list.put(n);
            if (!n.getBoolean("is_read")) unread++;
        }
        return new JSONObject().put("notifications", pageOf(list, page, limit)).put("current_page", page)
                .put("total_pages", (all.size() + limit - 1) / limit).put("unread_count", unread).put("total_count", all.size());
    }

    private JSONObject markRead(JSONObject user, int id) throws JSONException {
        for (JSONObject n : mine(api.ludo().getJSONArray("notifications"), user)) {
            if (n.getInt("id") == id) {
                n.put("is_read", true);
                return LudoApi.envelope(true, "Marked as read", null);
            }
        }
        throw new StandInServer.Refusal(404, "Notification not found");
    }
}
