package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in endpoints for the starline and jackpot markets and the bid and win histories. The markets
 * live in the state under "starline" and "jackpot" ({holiday, rates, markets[{market, name|time,
 * open_time, close_time, result}]}); a market is open until its result is declared, and closed on a
 * holiday. Bids live in "bids", as place_bet keeps them: {bid_id, user_id, game_type (main, starline,
 * jackpot), market, game, number, amount, session, date, time, status (0 pending, 1 won, 2 lost),
 * bid_status, win_ratio, win_amount}. A result set on a market in the state (the main markets are
 * Home's "markets") settles its pending bids (a win pays amount x rate into the wallet) on the next call.
 */
final class StarlineApi {
    static final int PAGE_SIZE = 20;

    private StarlineApi() {}

    static void register(StandInServer server) {
        server.register("starline", form -> markets(server, form, "starline"));
        server.register("jackpot", form -> markets(server, form, "jackpot"));
        server.register("starline_bid_history", form -> history(server, form, "starline", false));
        server.register("starline_win_history", form -> history(server, form, "starline", true));
        server.register("bid_history", form -> history(server, form, "main", false));
    }

    /** The market list, or the session-expired answer for an unknown token. */
    private static JSONObject markets(StandInServer server, Map<String, String> form, String type) {
        try {
            server.user(form);
        } catch (StandInServer.Refusal r) {
            return new JSONObject(Map.of("success", false, "session_expired", true, "msg", r.getMessage()));
        }
        settle(server);
        try {
            JSONObject area = server.state().getJSONObject(type);
            boolean holiday = "1".equals(area.optString("holiday"));
            JSONArray games = new JSONArray();
            JSONArray markets = area.getJSONArray("markets");
            for (int i = 0; i < markets.length(); i++) {
                JSONObject game = new JSONObject(markets.getJSONObject(i).toString());
                String open = !holiday && game.optString("result").isEmpty() ? "1" : "0";
                game.put("is_open", open).put("is_close", open).put("close", game.optString("close_time"));
                games.put(game);
            }
            return new JSONObject().put("success", true).put("holiday", holiday ? "1" : "0")
                    .put("rates", area.getJSONObject("rates")).put("games", games);
        } catch (JSONException e) {
            throw new StandInServer.Refusal(500, e.getMessage());
        }
    }

    /** The user's bids of one game type (only the won ones for wins), filtered, newest first, a page at a time. */
    private static JSONObject history(StandInServer server, Map<String, String> form, String type, boolean winsOnly) {
        int userId = server.user(form).optInt("id");
        settle(server);
        Set<String> wanted = new LinkedHashSet<>();
        if (!form.getOrDefault("markets", "").isEmpty()) wanted.addAll(Arrays.asList(form.get("markets").split(",")));
        boolean win = winsOnly || "true".equals(form.get("win"));
        boolean loss = !winsOnly && "true".equals(form.get("loss"));
        boolean pending = !winsOnly && "true".equals(form.get("pending"));
        Set<String> markets = new LinkedHashSet<>();
        List<JSONObject> rows = new ArrayList<>();
        JSONArray bids = server.state().optJSONArray("bids");
        for (int i = bids == null ? -1 : bids.length() - 1; i >= 0; i--) {
            JSONObject bid = bids.optJSONObject(i);
            if (bid.optInt("user_id") != userId || !type.equals(bid.optString("game_type"))) continue;
            int status = bid.optInt("status");
            if ((win || loss || pending) && !(win && status == 1 || loss && status == 2 || pending && status == 0)) continue;
            markets.add(bid.optString("market"));
            if (wanted.isEmpty() || wanted.contains(bid.optString("market"))) rows.add(bid);
        }
        int page = Math.max(1, Integer.parseInt(form.getOrDefault("page", "1")));
        int pages = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        try {
            return new JSONObject().put("success", true).put("current_page", page).put("per_page", PAGE_SIZE)
                    .put("total_count", rows.size()).put("total_pages", pages).put("markets", new JSONArray(markets))
                    .put("bids", new JSONArray(rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE),
                            Math.min(rows.size(), page * PAGE_SIZE))));
        } catch (JSONException e) {
            throw new StandInServer.Refusal(500, e.getMessage());
        }
    }

    /**
     * Settles each pending bid (status 0, or the word "pending") whose market has a declared result ("***" parts mean
     * not yet); a bid with no game_type is a main-market bid. A win is paid into the wallet with its passbook line.
     */
    static void settle(StandInServer server) {
        JSONObject state = server.state();
        JSONArray bids = state.optJSONArray("bids");
        for (int i = 0; bids != null && i < bids.length(); i++) {
            JSONObject bid = bids.optJSONObject(i);
            JSONObject area = state.optJSONObject(bid.optString("game_type", "main"));
            JSONArray markets = area == null ? null : area.optJSONArray("markets");
            String result = resultOf(markets != null ? markets : state.optJSONArray("markets"), bid.optString("market"));
            boolean pending = bid.optInt("status", -1) == 0 || "pending".equals(bid.optString("status"));
            if (!pending || result.isEmpty() || result.contains("*")) continue;
            String number = bid.optString("number");
            boolean won = false;
            for (String part : result.split("-")) {
                won |= part.equals(number) || number.length() == 1 && part.length() == 2
                        && number.charAt(0) == part.charAt("CLOSE".equalsIgnoreCase(bid.optString("session")) ? 1 : 0);
            }
            String[] keys = {"single", "jodi", "pana"};
            JSONObject rates = area.optJSONObject("rates");
            double ratio = rates == null || number.length() > 3 ? 0 : rates.optDouble(keys[number.length() - 1], 0);
            double amount = won ? bid.optDouble("amount") * ratio : 0;
            try {
                bid.put("status", won ? 1 : 2).put("bid_status", won ? "Congratulations, you won" : "Better luck next time")
                        .put("win_ratio", ratio).put("win_amount", amount);
                JSONObject user = server.userById(bid.optInt("user_id"));
                if (user != null && won) {
                    server.ledger(user, "credit", amount, "Bet won", new JSONObject().put("game", bid.optString("session"))
                            .put("market", bid.optString("market")).put("played", bid.optString("amount")).put("win", String.valueOf(amount))
                            .put("bid", bid.optString("bid_id")).put("status", "Won").put("number", number));
                }
            } catch (JSONException e) {
                throw new StandInServer.Refusal(500, e.getMessage());
            }
        }
    }

    private static String resultOf(JSONArray markets, String market) {
        for (int i = 0; markets != null && i < markets.length(); i++) {
            if (markets.optJSONObject(i).optString("market").equals(market)) return markets.optJSONObject(i).optString("result");
        }
        return "";
    }
}
