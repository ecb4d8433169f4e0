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
 * Stand-in for the backend's bet endpoint (place_bet). A bet is taken while its market is open for
 * the session asked (a main market, in "markets": OPEN until its open_time, CLOSE until its
 * close_time, none on a holiday; a starline or jackpot market until its result is declared), each
 * amount lies within the config's min_bet and max_bet, and the wallet covers the total; the wallet
 * is debited through the passbook (a line a bid) and the bids are kept in the state's "bids" for the histories.
 */
class BetsApi {
    static void register(StandInServer server) {
        server.register("place_bet", form -> placeBet(server, form));
    }

    private static JSONObject placeBet(StandInServer server, Map<String, String> form) {
        JSONObject user = server.user(form);
        JSONObject state = server.state();
        String[] numbers = form.getOrDefault("numbers", "").split(",");
        String[] amounts = form.getOrDefault("amounts", "").split(",");
        String[] types = form.containsKey("types") ? form.get("types").split(",") : new String[]{"OPEN"};
        String marketName = form.getOrDefault("market", "");
        if (numbers[0].isEmpty() || numbers.length != amounts.length) throw new StandInServer.Refusal(400, "Invalid bids");
        String gameType = "1".equals(form.get("timing")) ? "starline" : "main";
        JSONObject market = gameType.equals("main") ? findMarket(state.optJSONArray("markets"), marketName) : null;
        if (market == null && gameType.equals("main")) {
            gameType = "jackpot";
        }
        JSONObject area = state.optJSONObject(gameType);
        if (market == null && area != null && !"1".equals(area.optString("holiday"))) {
            market = findMarket(area.optJSONArray("markets"), marketName);
        }
        if (market == null) throw new StandInServer.Refusal(400, "Unknown market " + marketName);
        JSONObject config = state.optJSONObject("config");
        double min = Double.parseDouble(config.optString("min_bet", "0"));
        double max = Double.parseDouble(config.optString("max_bet", String.valueOf(Double.MAX_VALUE)));
        double total = 0;
        for (int i = 0; i < numbers.length; i++) {
            String type = types[Math.min(i, types.length - 1)];
            if (!isOpen(market, gameType, type)) throw new StandInServer.Refusal(400, marketName + " is closed for " + type);
            double amount = Double.parseDouble(amounts[i]);
            if (amount < min || amount > max) {
                throw new StandInServer.Refusal(400, "Each bet must be between " + (long) min + " and " + (long) max);
            }
            total += amount;
        }
        double wallet = user.optDouble("wallet", 0);
        if (total > wallet) throw new StandInServer.Refusal(400, "Insufficient wallet balance");
        try {
            if (!state.has("bids")) state.put("bids", new JSONArray());
            JSONArray bids = state.getJSONArray("bids");
            String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
            for (int i = 0; i < numbers.length; i++) {
                String session = types[Math.min(i, types.length - 1)];
                bids.put(new JSONObject().put("bid_id", bids.length() + 1).put("user_id", user.optInt("id"))
                        .put("game_type", gameType).put("market", marketName).put("number", numbers[i])
                        .put("amount", Double.parseDouble(amounts[i])).put("session", session)
                        .put("date", LocalDate.now().toString()).put("time", now).put("status", 0).put("bid_status", "pending"));
                server.ledger(user, "debit", Double.parseDouble(amounts[i]), "Bet placed", new JSONObject().put("game", session)
                        .put("market", marketName).put("played", amounts[i]).put("win", "0").put("bid", String.valueOf(bids.length()))
                        .put("status", "Pending").put("number", numbers[i]));
            }
            return new JSONObject().put("success", true).put("message", "Bids placed successfully!")
                    .put("wallet", wallet - total);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject findMarket(JSONArray markets, String name) {
        for (int i = 0; markets != null && i < markets.length(); i++) {
            if (markets.optJSONObject(i).optString("market").equalsIgnoreCase(name)) return markets.optJSONObject(i);
        }
        return null;
    }

    /**
     * Main markets: CLOSE bets run until close_time, the others until open_time; a holiday (active "no")
     * takes none. Starline and jackpot markets: until the result is declared.
     */
    private static boolean isOpen(JSONObject market, String gameType, String type) {
        if (!gameType.equals("main")) {
            String result = market.optString("result");
            return result.isEmpty() || result.contains("*");
        }
        if ("no".equalsIgnoreCase(market.optString("active", "yes"))) return false;
        String time = market.optString("CLOSE".equals(type) ? "close_time" : "open_time");
        return LocalTime.now().isBefore(parseTime(time));
    }

    private static LocalTime parseTime(String time) {
        try {
            return LocalTime.parse(time, DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
        } catch (DateTimeParseException e) {
            return LocalTime.parse(time);
        }
    }
}
