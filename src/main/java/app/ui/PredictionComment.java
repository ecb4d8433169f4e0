/*
 * Immutable record of one prediction comment, read once from a JSON object and then exposed
 * through getters.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prediction Comment Model Class
 */
public class PredictionComment {
    public final int id;
    public final int predictionId;
    public final int userId;
    public final String comment;
    public final String createdAt;
    public final String userName;
    public final String status;

    public PredictionComment(JSONObject json) throws JSONException {
        // opt reads never fail on missing keys: an absent id, prediction_id or user_id becomes 0.
        this.id = json.optInt("id");
        this.predictionId = json.optInt("prediction_id");
        this.userId = json.optInt("user_id");
        // Missing string keys get defaults: an empty comment and timestamp, "User" as the name and
        // "active" as the status. created_at is kept as raw text without parsing.
        this.comment = json.optString("comment", "");
        this.createdAt = json.optString("created_at", "");
        this.userName = json.optString("user_name", "User");
        this.status = json.optString("status", "active");
    }

    public int getId() {
        return id;
    }

    public int getPredictionId() {
        return predictionId;
    }

    public int getUserId() {
        return userId;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUserName() {
        return userName;
    }

    public String getStatus() {
        return status;
    }
}
