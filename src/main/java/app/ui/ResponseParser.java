/*
 * Checks the success flag and turns each row of the data array into a PredictionComment, in the
 * array's order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the comments answer: success and the comments under data, newest first. */
public final class ResponseParser {
    private ResponseParser() {
    }

    public static boolean isSuccess(JSONObject response) {
        return JsonUtils.optBoolean(response, "success", false);
    }

    public static List<PredictionComment> parseComments(JSONObject response) throws JSONException {
        List<PredictionComment> comments = new ArrayList<>();
        // A missing data array, or a row that is not an object, throws JSONException; an empty
        // array gives an empty list.
        JSONArray rows = response.getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) comments.add(new PredictionComment(rows.getJSONObject(i)));
        return comments;
    }
}
