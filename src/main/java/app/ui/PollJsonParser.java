/*
 * Turns JSON answers into model objects: market lists, pages of predictions with their session
 * chips, and polls with their options. Required fields are read with get methods, which throw
 * JSONException when the field is absent. The other fields use opt methods, which fall back to 0,
 * an empty string or false. parseNonEmptyPoll checks the shape first, so a prediction without a
 * poll gives null instead of an exception.
 */
package app.ui;

import com.dp.matkaking.Market;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the guessing answers: markets, a page of predictions (data.data), a poll (data). */
public final class PollJsonParser {
    private PollJsonParser() {
    }

    public static boolean isSuccess(JSONObject response) {
        return JsonUtils.optBoolean(response, "success", false);
    }

    public static List<Market> parseMarkets(JSONObject response) throws JSONException {
        List<Market> markets = new ArrayList<>();
        // A missing data array, or a row without name, throws JSONException; a row without id gets
        // market id 0.
        JSONArray rows = response.getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Market market = new Market();
            market.setMarketId(row.optInt("id"));
            market.setName(row.getString("name"));
            markets.add(market);
        }
        return markets;
    }

    public static List<Prediction> parsePredictions(JSONObject response) throws JSONException {
        List<Prediction> predictions = new ArrayList<>();
        // The rows are nested: data is an object, and its own data array holds the predictions.
        JSONArray rows = response.getJSONObject("data").getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject p = rows.getJSONObject(i);
            List<SessionChip> chips = new ArrayList<>();
            JSONArray sessions = p.optJSONArray("sessions");
            // A missing sessions array leaves the chip list empty instead of failing.
            for (int j = 0; sessions != null && j < sessions.length(); j++) {
                JSONObject s = sessions.getJSONObject(j);
                chips.add(new SessionChip(s.optInt("session_type"), s.optString("session_name"), s.optString("bidding_name")));
            }
            // Only id is required here; a missing likes_count, for example, becomes 0.
            predictions.add(new Prediction(p.getInt("id"), p.optString("market"), p.optString("title"),
                    p.optString("content"), p.optString("predicted_value"), p.optInt("likes_count"),
                    p.optInt("comments_count"), JsonUtils.optBoolean(p, "user_has_liked", false),
                    p.optString("created_at"), p.optString("created_at_display"),
                    JsonUtils.optBoolean(p, "is_selected_session", false), p.optString("winning_details"),
                    JsonUtils.optBoolean(p, "is_poll", false), chips));
        }
        return predictions;
    }

    public static Poll parsePoll(JSONObject response) throws JSONException {
        JSONObject data = response.getJSONObject("data");
        List<PollOption> options = new ArrayList<>();
        JSONArray rows = data.getJSONArray("options");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.getJSONObject(i);
            options.add(new PollOption(o.getInt("id"), o.optString("text"), o.optInt("votes"), o.optDouble("percentage", 0)));
        }
        // isNull is true both for an absent key and for JSON null, so either case gives null here,
        // while a stored 7 gives 7.
        Integer voted = data.isNull("voted_option_id") ? null : data.getInt("voted_option_id");
        return new Poll(data.optString("question"), data.optInt("total_engagements"), voted, options,
                JsonUtils.optBoolean(data, "voting_closed", false));
    }

    /** The poll, or null when the prediction has none (no data or no options). */
    public static Poll parseNonEmptyPoll(JSONObject response) throws JSONException {
        JSONObject data = response.optJSONObject("data");
        // An input such as {"data":{"options":[]}} returns null, as do a missing data object and a
        // missing options array. Otherwise parsePoll reads the poll and can still throw if an
        // option lacks an id.
        if (data == null || data.optJSONArray("options") == null || data.optJSONArray("options").length() == 0) return null;
        return parsePoll(response);
    }
}
