package com.dp.matkaking;

import app.ui.FixedRetryPolicy;
import app.ui.StringResponseRequest;
import app.ui.VolleyQueueFactory;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's client for its backend.
 *
 * Wire convention: every call is a form-encoded POST to getBaseUrl() + endpoint; the session token
 * goes along as the form field "session_token", and a null value is left out. A 2xx answer's body is
 * a JSON object, handed to onSuccess as it is (success:false included). A transport failure, an HTTP
 * error or a body that isn't JSON reaches onError with a message: the error body's "msg", "message"
 * or "error" when it has one, else the cause's own message. Both callbacks run on the main thread.
 *
 * The host is the system property "matkaking.host", read once; the ludo client reads it too.
 */
public class ApiService {
    private static final String HOST = System.getProperty("matkaking.host", "https://ludo-portal.example");
    private static ApiService instance;
    private final Context context;
    private final RequestQueue queue;

    public interface ApiCallback {
        void onSuccess(JSONObject response);
        void onError(String error);
    }

    private ApiService(Context ctx) {
        context = ctx.getApplicationContext();
        queue = VolleyQueueFactory.newRequestQueue(context, VolleySSLHelper.createSSLHurlStack());
    }

    public static synchronized ApiService getInstance(Context ctx) {
        if (instance == null || instance.context != ctx.getApplicationContext()) instance = new ApiService(ctx);
        return instance;
    }

    public static String getHostRoot() { return HOST; }

    public static String getBaseUrl() { return HOST + "/api2/"; }

    public void getConfig(int appVersion, String hash, ApiCallback callback) {
        post("get_config", callback, "app_version", String.valueOf(appVersion), "hash", hash);
    }

    /** Posts the given name/value pairs to the endpoint. */
    private void post(String endpoint, ApiCallback callback, String... fields) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] != null) params.put(fields[i], fields[i + 1]);
        }
        StringResponseRequest request = new StringResponseRequest(Request.Method.POST, getBaseUrl() + endpoint,
                body -> {
                    JSONObject json;
                    try {
                        json = new JSONObject(body);
                    } catch (JSONException e) {
                        callback.onError("Invalid response: " + e.getMessage());
                        return;
                    }
                    callback.onSuccess(json);
                },
                error -> callback.onError(describe(error))) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new FixedRetryPolicy(20000, 0, 1f));
        queue.add(request);
    }

    private static String describe(VolleyError error) {
        if (error.networkResponse != null) {
            String body = new String(error.networkResponse.data, StandardCharsets.UTF_8);
            try {
                JSONObject json = new JSONObject(body);
                for (String key : new String[]{"msg", "message", "error"}) {
                    if (!json.optString(key).isEmpty()) return json.optString(key);
                }
            } catch (JSONException ignored) {
                // not JSON: the status code below says what happened
            }
            return "HTTP " + error.networkResponse.statusCode;
        }
        Throwable cause = error.getCause() != null ? error.getCause() : error;
        return String.valueOf(cause.getMessage() != null ? cause.getMessage() : cause);
    }

    // bets
    public void placeBet(String numbers, String amounts, String market, String sessionToken, String types,
                         String timing, ApiCallback callback) {
        post("place_bet", callback, "session_token", sessionToken, "numbers", numbers, "amounts", amounts,
                "market", market, "types", types, "timing", timing);
    }
}
