package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in endpoints for the charts and information screens (market lists, results, charts, rates,
 * notice, contact, how to play, rules) and for the raw-data browser's reads of the user's wallet,
 * profile, bids, deposits, withdrawals, transfers and payout details; plus the chart pages under
 * /results/panel/ and /results/jodi/. Every answer is computed from the server's state.
 */
class ChartsApi {
    static void register(StandInServer server) {
        server.register("market_list", f -> {
            server.user(f);
            return ok().put2("markets", names(server, "markets")).put2("starline_markets", names(server, "starline_markets"))
                    .put2("jackpot_markets", names(server, "jackpot_markets"));
        });
        server.register("markets", f -> data(server, f, server.state().opt("markets")));
        server.register("results", f -> data(server, f, latest(server, "markets")));
        server.register("starline_markets", f -> data(server, f, server.state().opt("starline_markets")));
        server.register("starline_results", f -> data(server, f, latest(server, "starline_markets")));
        server.register("gali_markets", f -> data(server, f, server.state().opt("jackpot_markets")));
        server.register("gali_results", f -> data(server, f, latest(server, "jackpot_markets")));
        server.register("game_rates", f -> data(server, f, server.state().optJSONObject("rates").opt("main")));
        server.register("starline_rates", f -> data(server, f, server.state().optJSONObject("rates").opt("starline")));
        server.register("gali_rates", f -> data(server, f, server.state().optJSONObject("rates").opt("gali")));
        server.register("notice", f -> data(server, f, server.state().opt("notice")));
        server.register("contact", f -> data(server, f, server.state().opt("contact")));
        server.register("settings", f -> data(server, f, server.state().opt("config")));
        server.register("slider", f -> data(server, f, server.state().opt("slider")));
        server.register("version", f -> data(server, f, server.state().opt("release")));
        server.register("how_to_play", f -> data(server, f, server.state().optJSONObject("how_to_play").opt("content")));
        server.register("how_to_play_video", f -> data(server, f, server.state().optJSONObject("how_to_play").opt("video")));
        server.register("game_rules", f -> data(server, f, server.state().opt("rules")));
        server.register("records", f -> data(server, f, server.state().opt("results")));
        server.register("wallet", f -> data(server, f, server.user(f).opt("wallet")));
        server.register("bank_details", f -> data(server, f, pick(server.user(f).optJSONObject("payout"), "bank", "acno", "ifsc", "name", "branch")));
        server.register("upi_details", f -> data(server, f, pick(server.user(f).optJSONObject("payout"), "upi")));
        server.register("win_history", f -> data(server, f, mine(server, f, "bids", "won")));
        server.register("transfer_history", f -> data(server, f, mine(server, f, "transfers", null)));
        server.register("jodi_chart", f -> data(server, f, rows(server, market(server, f), "date", "jodi")));
        server.register("panel_chart", f -> data(server, f, rows(server, market(server, f), "date", "open_pana", "jodi", "close_pana")));
        server.register("open_result", f -> data(server, f, last(server, market(server, f), "open_pana")));
        server.register("close_result", f -> data(server, f, last(server, market(server, f), "close_pana")));
        server.register("jodi", f -> data(server, f, last(server, market(server, f), "jodi")));
        server.register("pana", f -> data(server, f, last(server, market(server, f), "open_pana", "close_pana")));
        server.register("market_detail", f -> data(server, f, find(server.state().optJSONArray("markets"), market(server, f))));
        server.register("chart", f -> {
            String enc = URLEncoder.encode(market(server, f), StandardCharsets.UTF_8).replace("+", "%20");
            return data(server, f, new Obj().put2("panel", server.root() + "/results/panel/" + enc).put2("jodi", server.root() + "/results/jodi/" + enc));
        });
        server.registerPage("/results/", path -> page(server, path));
    }

    /** A JSONObject whose put throws no checked exception. */
    static class Obj extends JSONObject {
        Obj put2(String key, Object value) {
            try {
                put(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
    }

    private static Obj ok() {
        return new Obj().put2("success", true);
    }

    private static JSONObject data(StandInServer server, Map<String, String> form, Object data) {
        server.user(form);
        return ok().put2("data", data == null ? JSONObject.NULL : data);
    }

    /** The form's market, which must be one the server knows. */
    private static String market(StandInServer server, Map<String, String> form) {
        String market = form.getOrDefault("market", "");
        for (String list : new String[]{"markets", "starline_markets", "jackpot_markets"}) {
            if (find(server.state().optJSONArray(list), market) != null) return find(server.state().optJSONArray(list), market).optString("market");
        }
        throw new StandInServer.Refusal(404, "Unknown market " + market);
    }

    private static JSONObject find(JSONArray markets, String name) {
        for (int i = 0; markets != null && i < markets.length(); i++) {
            if (markets.optJSONObject(i).optString("market").equalsIgnoreCase(name)) return markets.optJSONObject(i);
        }
        return null;
    }

    private static JSONArray names(StandInServer server, String list) {
        JSONArray markets = server.state().optJSONArray(list), out = new JSONArray();
        for (int i = 0; markets != null && i < markets.length(); i++) out.put(markets.optJSONObject(i).optString("market"));
        return out;
    }

    private static Obj pick(JSONObject from, String... keys) {
        Obj out = new Obj();
        for (String key : keys) out.put2(key, from == null ? "" : from.opt(key));
        return out;
    }

    /** The market's result records, oldest first, with just the given keys. */
    private static JSONArray rows(StandInServer server, String market, String... keys) {
        JSONArray results = server.state().optJSONArray("results"), out = new JSONArray();
        for (int i = 0; results != null && i < results.length(); i++) {
            if (results.optJSONObject(i).optString("market").equals(market)) out.put(pick(results.optJSONObject(i), keys));
        }
        return out;
    }

    private static JSONObject last(StandInServer server, String market, String... keys) {
        JSONArray rows = rows(server, market, "date", "open_pana", "jodi", "close_pana");
        if (rows.length() == 0) throw new StandInServer.Refusal(404, "No result yet for " + market);
        return pick(rows.optJSONObject(rows.length() - 1), keys).put2("market", market).put2("date", rows.optJSONObject(rows.length() - 1).optString("date"));
    }

    /** Each market of the list with its latest result, as "open-jodi-close" (blank parts left out). */
    private static JSONArray latest(StandInServer server, String list) {
        JSONArray out = new JSONArray();
        JSONArray markets = names(server, list);
        for (int i = 0; i < markets.length(); i++) {
            JSONArray rows = rows(server, markets.optString(i), "open_pana", "jodi", "close_pana");
            StringBuilder result = new StringBuilder();
            JSONObject row = rows.length() == 0 ? new JSONObject() : rows.optJSONObject(rows.length() - 1);
            for (String key : new String[]{"open_pana", "jodi", "close_pana"}) {
                if (!row.optString(key).isEmpty()) result.append(result.length() > 0 ? "-" : "").append(row.optString(key));
            }
            out.put(new Obj().put2("market", markets.optString(i)).put2("result", result.toString()));
        }
        return out;
    }

    /** The signed-in user's records of the list, those with the status only when one is given. */
    private static JSONArray mine(StandInServer server, Map<String, String> form, String list, String status) {
        int id = server.user(form).optInt("id");
        JSONArray all = server.state().optJSONArray(list), out = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject row = all.optJSONObject(i);
            if (row.optInt("user_id") == id && (status == null || status.equals(row.optString("status")))) out.put(row);
        }
        return out;
    }

    /** The chart page for "panel/<market>" or "jodi/<market>": a table of the market's results. */
    private static String page(StandInServer server, String path) {
        int slash = path.indexOf('/');
        String kind = slash < 0 ? path : path.substring(0, slash);
        String market = java.net.URLDecoder.decode(slash < 0 ? "" : path.substring(slash + 1), StandardCharsets.UTF_8);
        String[] keys = kind.equals("jodi") ? new String[]{"date", "jodi"}
                : kind.equals("panel") ? new String[]{"date", "open_pana", "jodi", "close_pana"} : null;
        if (keys == null) throw new StandInServer.Refusal(404, "Unknown chart " + kind);
        market = market(server, Map.of("market", market));
        StringBuilder html = new StringBuilder("<html><body><h1>" + market + " " + kind + " chart</h1><table>");
        JSONArray rows = rows(server, market, keys);
        for (int i = 0; i < rows.length(); i++) {
            html.append("<tr>");
            for (String key : keys) html.append("<td>").append(rows.optJSONObject(i).optString(key)).append("</td>");
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }
}
