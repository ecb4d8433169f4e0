/*
 * Wraps one Volley request queue, built on VolleySSLHelper's HTTP stack, behind a shared instance.
 * Every endpoint method flattens its arguments into alternating name/value strings and passes them
 * to post. post turns the pairs into the form map, parses the answer body into a JSONObject, and
 * sends failures through describe. Endpoint methods therefore hold nothing beyond an endpoint name
 * and field names. Callers get the instance from getInstance and receive results only through the
 * ApiCallback they pass; no method here returns or caches an answer.
 */
package com.dp.matkaking;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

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
    /**
     * The property is read once at class load, so setting it later changes neither getHostRoot nor
     * getBaseUrl. The host needs no trailing slash, because getBaseUrl appends "/api2/" itself.
     */
    private static final String HOST = System.getProperty("matkaking.host", "https://ludo-portal.example");
    /**
     * Shared by all callers; getInstance replaces it whenever a different application context
     * asks.
     */
    private static ApiService instance;
    private final Context context;
    /**
     * One queue carries all of this instance's requests. A replacement instance builds a new
     * queue, and nothing here stops the old one.
     */
    private final RequestQueue queue;

    /**
     * Exactly one of the two runs per request: onSuccess with the parsed body, or onError with
     * text from describe or from the parse failure.
     */
    public interface ApiCallback {
        void onSuccess(JSONObject response);
        void onError(String error);
    }

    private ApiService(Context ctx) {
        // Holds the application context rather than the caller's, so the singleton keeps no
        // activity alive and getInstance can compare contexts by identity.
        context = ctx.getApplicationContext();
        queue = Volley.newRequestQueue(context, VolleySSLHelper.createSSLHurlStack());
    }

    public static synchronized ApiService getInstance(Context ctx) {
        // The check is by reference: the same application context reuses the instance and its
        // queue, while a different one rebuilds both.
        if (instance == null || instance.context != ctx.getApplicationContext()) instance = new ApiService(ctx);
        return instance;
    }

    public static String getHostRoot() { return HOST; }

    /**
     * With host H, the endpoint "wallet" is posted to H + "/api2/wallet".
     */
    public static String getBaseUrl() { return HOST + "/api2/"; }

    public void getConfig(int appVersion, String hash, ApiCallback callback) {
        // When hash is null the field is left out altogether, because post skips null values.
        post("get_config", callback, "app_version", String.valueOf(appVersion), "hash", hash);
    }

    /** Posts the given name/value pairs to the endpoint. */
    private void post(String endpoint, ApiCallback callback, String... fields) {
        // A HashMap sends the fields in no fixed order, and a name given twice keeps only its last
        // non-null value.
        Map<String, String> params = new HashMap<>();
        // Steps over the array in pairs and ignores an odd trailing name. For example, 5 entries
        // yield the pairs at 0-1 and 2-3 only, since the loop stops at i=4 when 5 < 5 fails.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            // A null value drops its whole pair, so a null token sends no session_token field at
            // all rather than an empty one.
            if (fields[i + 1] != null) params.put(fields[i], fields[i + 1]);
        }
        StringRequest request = new StringRequest(Request.Method.POST, getBaseUrl() + endpoint,
                body -> {
                    JSONObject json;
                    try {
                        // A body that is a JSON array, empty, or plain text fails here, even when
                        // the status is 2xx.
                        json = new JSONObject(body);
                    } catch (JSONException e) {
                        // Prefixes the parser's message and returns at once, so onSuccess is never
                        // called for the same response.
                        callback.onError("Invalid response: " + e.getMessage());
                        return;
                    }
                    callback.onSuccess(json);
                },
                error -> callback.onError(describe(error))) {
            @Override
            public Map<String, String> getParams() {
                // Volley calls this while building the POST body and form-encodes the returned
                // map, which was filled once before the request was queued.
                return params;
            }
        };
        // Uses a 20000 ms timeout, zero retries and a backoff multiplier of 1. A timed-out request
        // reaches onError once and is never resent, so writes such as place_bet or deposit_request
        // are not posted twice by the client.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        // Queuing is the only send step, so post returns before any network work and the result
        // arrives later through the callback.
        queue.add(request);
    }

    private static String describe(VolleyError error) {
        // networkResponse is present when the server answered with a status such as 4xx or 5xx. It
        // is null for timeouts and connection failures, which fall through to the cause branch
        // below.
        if (error.networkResponse != null) {
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            String body = new String(error.networkResponse.data, StandardCharsets.UTF_8);
            try {
                // optString returns "" for a missing key. A guessing-gate body with
                // "min_wallet":100 yields "GUESSING_MIN_WALLET:100", and one without min_wallet
                // yields "GUESSING_MIN_WALLET:" with nothing after the colon.
                JSONObject json = new JSONObject(body);
                // the guessing gate: GuessingActivity reads the minimum from the message
                if ("GUESSING_MIN_WALLET".equals(json.optString("code"))) return "GUESSING_MIN_WALLET:" + json.optString("min_wallet");
                // Runs only after the gate check, so the gate code wins even if the body also
                // carries a message. The first non-empty key in the order msg, message, error is
                // returned, so {"message":"Low balance","error":"E1"} gives "Low balance".
                for (String key : new String[]{"msg", "message", "error"}) {
                    if (!json.optString(key).isEmpty()) return json.optString(key);
                }
            } catch (JSONException ignored) {
                // not JSON: the status code below says what happened
            }
            // Reached both for a JSON body with none of the keys and for a non-JSON body; for
            // example, an HTML error page with status 502 gives "HTTP 502".
            return "HTTP " + error.networkResponse.statusCode;
        }
        // Prefers the wrapped cause and falls back to the VolleyError itself when there is none.
        Throwable cause = error.getCause() != null ? error.getCause() : error;
        // String.valueOf gives the throwable's toString when it has no message, so the result is
        // never null. For example, a TimeoutError with neither cause nor message is described by
        // its class name.
        return String.valueOf(cause.getMessage() != null ? cause.getMessage() : cause);
    }

    // charts and information (MarketChartActivity, RawDataActivity, RateDataActivity, HowToPlayActivity, GameRulesActivity)
    public void getMarketList(String token, ApiCallback cb) { post("market_list", cb, "session_token", token); }
    /**
     * Posts to "markets". This is a different endpoint from getMarketList ("market_list") and from
     * getMarkets, which posts to "guessing_markets".
     */
    public void getMainMarkets(String token, ApiCallback cb) { post("markets", cb, "session_token", token); }
    public void getResults(String token, ApiCallback cb) { post("results", cb, "session_token", token); }
    /**
     * A null market drops the field, so the server then receives only the token.
     */
    public void getJodiChart(String token, String market, ApiCallback cb) { post("jodi_chart", cb, "session_token", token, "market", market); }
    public void getPanelChart(String token, String market, ApiCallback cb) { post("panel_chart", cb, "session_token", token, "market", market); }
    public void getOpenResult(String token, String market, ApiCallback cb) { post("open_result", cb, "session_token", token, "market", market); }
    public void getCloseResult(String token, String market, ApiCallback cb) { post("close_result", cb, "session_token", token, "market", market); }
    public void getGameRates(String token, ApiCallback cb) { post("game_rates", cb, "session_token", token); }
    public void getNotice(String token, ApiCallback cb) { post("notice", cb, "session_token", token); }
    /**
     * Fetches the balance only; nothing here writes the answer into AppConfig's wallet cache.
     */
    public void getWallet(String token, ApiCallback cb) { post("wallet", cb, "session_token", token); }
    /**
     * Sends no page field. The overload further down posts to the same bid_history endpoint with a
     * page number.
     */
    public void getBidHistory(String token, ApiCallback cb) { post("bid_history", cb, "session_token", token); }
    public void getWinHistory(String token, ApiCallback cb) { post("win_history", cb, "session_token", token); }
    public void getSettings(String token, ApiCallback cb) { post("settings", cb, "session_token", token); }
    public void getContact(String token, ApiCallback cb) { post("contact", cb, "session_token", token); }
    public void getStarlineMarkets(String token, ApiCallback cb) { post("starline_markets", cb, "session_token", token); }
    public void getStarlineResults(String token, ApiCallback cb) { post("starline_results", cb, "session_token", token); }
    public void getStarlineRates(String token, ApiCallback cb) { post("starline_rates", cb, "session_token", token); }
    public void getGaliMarkets(String token, ApiCallback cb) { post("gali_markets", cb, "session_token", token); }
    public void getGaliResults(String token, ApiCallback cb) { post("gali_results", cb, "session_token", token); }
    public void getGaliRates(String token, ApiCallback cb) { post("gali_rates", cb, "session_token", token); }
    public void getDepositHistory(String token, ApiCallback cb) { post("deposit_history", cb, "session_token", token); }
    /**
     * userId goes out as decimal text, so 42 becomes "42".
     */
    public void getWithdrawHistory(String token, int userId, ApiCallback cb) { post("withdraw_history", cb, "session_token", token, "user_id", String.valueOf(userId)); }
    public void getTransferHistory(String token, ApiCallback cb) { post("transfer_history", cb, "session_token", token); }
    public void getBankDetails(String token, ApiCallback cb) { post("bank_details", cb, "session_token", token); }
    public void getUpiDetails(String token, ApiCallback cb) { post("upi_details", cb, "session_token", token); }
    public void getSlider(String token, ApiCallback cb) { post("slider", cb, "session_token", token); }
    public void getVersion(String token, ApiCallback cb) { post("version", cb, "session_token", token); }
    public void getHowToPlay(String token, ApiCallback cb) { post("how_to_play", cb, "session_token", token); }
    public void getHowToPlayVideo(String token, ApiCallback cb) { post("how_to_play_video", cb, "session_token", token); }
    public void getGameRules(String token, ApiCallback cb) { post("game_rules", cb, "session_token", token); }
    public void getJodi(String token, String market, ApiCallback cb) { post("jodi", cb, "session_token", token, "market", market); }
    public void getPana(String token, String market, ApiCallback cb) { post("pana", cb, "session_token", token, "market", market); }
    public void getRecords(String token, ApiCallback cb) { post("records", cb, "session_token", token); }
    public void getChart(String token, String market, ApiCallback cb) { post("chart", cb, "session_token", token, "market", market); }
    public void getMarketDetail(String token, String market, ApiCallback cb) { post("market_detail", cb, "session_token", token, "market", market); }
    // sign-in
    public void login(String mobile, String password, String deviceId, String deviceInfo, ApiCallback callback) {
        // Sends no session_token. The device id and device info travel with the credentials, and
        // any null among the four is dropped rather than sent empty.
        post("login", callback, "mobile", mobile, "password", password, "deviceid", deviceId, "device_info", deviceInfo);
    }

    public void checkMobile(String mobile, ApiCallback callback) { post("check_mobile", callback, "mobile", mobile); }

    /**
     * Unlike the neighbouring sign-in calls, this one identifies the user by session token instead
     * of by mobile.
     */
    public void getProfile(String token, ApiCallback callback) { post("get_profile", callback, "session_token", token); }

    public void sendSignupOtp(String mobile, ApiCallback callback) { post("signup_send_otp", callback, "mobile", mobile); }

    public void verifySignupOtp(String mobile, String otp, ApiCallback callback) {
        post("signup_verify_otp", callback, "mobile", mobile, "otp", otp);
    }

    public void register(String name, String mobile, String email, String password, String referralCode, ApiCallback callback) {
        // A null email or referralCode is left out of the form, so optional sign-up fields need no
        // placeholder value.
        post("register", callback, "name", name, "mobile", mobile, "email", email, "password", password,
                "referral_code", referralCode);
    }

    /**
     * Checks a code without a session; submitReferralCode below sends the same field together with
     * the user's token.
     */
    public void checkReferralCode(String code, ApiCallback callback) { post("check_referral", callback, "referral_code", code); }

    public void submitReferralCode(String token, String code, ApiCallback callback) {
        post("submit_referral", callback, "session_token", token, "referral_code", code);
    }

    public void sendForgotPasswordOtp(String mobile, ApiCallback callback) { post("forgot_send_otp", callback, "mobile", mobile); }

    /**
     * Resending uses its own endpoint, forgot_resend_otp, rather than calling forgot_send_otp
     * again.
     */
    public void resendForgotPasswordOtp(String mobile, ApiCallback callback) { post("forgot_resend_otp", callback, "mobile", mobile); }

    public void verifyForgotPasswordOtp(String mobile, String otp, ApiCallback callback) {
        post("forgot_verify_otp", callback, "mobile", mobile, "otp", otp);
    }

    public void resetPassword(String mobile, String otp, String password, ApiCallback callback) {
        // Sends mobile, otp and the new password in one form with no session token, like the other
        // forgot-password calls.
        post("reset_password", callback, "mobile", mobile, "otp", otp, "password", password);
    }

    public void getMpinStatus(String token, ApiCallback callback) { post("mpin_status", callback, "session_token", token); }

    /**
     * set_mpin stores a new mpin and verify_mpin below checks one; both send the token and mpin as
     * the same two fields.
     */
    public void setMpin(String token, String mpin, ApiCallback callback) { post("set_mpin", callback, "session_token", token, "mpin", mpin); }

    public void verifyMpin(String token, String mpin, ApiCallback callback) {
        post("verify_mpin", callback, "session_token", token, "mpin", mpin);
    }

    public void sendMpinOtp(String token, ApiCallback callback) { post("mpin_send_otp", callback, "session_token", token); }

    public void resetMpin(String token, String otp, String mpin, ApiCallback callback) {
        // Sends the otp and the new mpin together in a single request.
        post("reset_mpin", callback, "session_token", token, "otp", otp, "mpin", mpin);
    }

    // funds (getDepositHistory and getWithdrawHistory stand in the charts block: same endpoints)
    public void getDepositInfo(String token, ApiCallback callback) {
        post("deposit_info", callback, "session_token", token);
    }

    public void getManualPaymentDetailsForUser(String token, String userId, ApiCallback callback) {
        post("manual_payment_details", callback, "session_token", token, "user_id", userId);
    }

    public void submitDepositRequest(String token, double amount, int paymentDetailId, String method, String utr,
                                     String screenshotBase64, ApiCallback callback) {
        // String.valueOf(double) sends 500 as "500.0" and 99.5 as "99.5". A null utr or
        // screenshotBase64 is dropped from the form.
        post("deposit_request", callback, "session_token", token, "amount", String.valueOf(amount),
                "payment_detail_id", String.valueOf(paymentDetailId), "method", method, "utr", utr, "screenshot", screenshotBase64);
    }

    public void createUpiDeposit(String token, double amount, ApiCallback callback) {
        // The amount uses the same double-to-text form, so 200 is sent as "200.0".
        post("upi_deposit", callback, "session_token", token, "amount", String.valueOf(amount));
    }

    public void getUpiDepositStatus(String token, String orderId, ApiCallback callback) {
        post("upi_deposit_status", callback, "session_token", token, "order_id", orderId);
    }

    public void getWithdrawInfo(String token, ApiCallback callback) {
        post("withdraw_info", callback, "session_token", token);
    }

    public void submitWithdrawal(String token, double amount, ApiCallback callback) {
        // The withdrawal amount is formatted the same way, so 1000 is sent as "1000.0".
        post("withdraw_request", callback, "session_token", token, "amount", String.valueOf(amount));
    }

    public void getWithdrawDetails(String token, int userId, ApiCallback callback) {
        post("get_withdraw_details", callback, "session_token", token, "user_id", String.valueOf(userId));
    }

    public void sendWithdrawDetailsOtp(String mobile, ApiCallback callback) {
        // Takes only a mobile number and no token, unlike the other withdraw-detail calls.
        post("send_withdraw_details_otp", callback, "mobile", mobile);
    }

    public void updateWithdrawDetails(String token, int userId, String otp, String upi, String accountNo, String holder,
                                      String branch, String ifsc, String bank, String phonepe, String paytm, String gpay,
                                      String qrCodeBase64, boolean clearQrCode, ApiCallback callback) {
        // Each null detail is left out of the form, while user_id and clear_qr always go out,
        // clear_qr as "true" or "false". The holder is sent as "name" and the account number as
        // "acno".
        post("update_withdraw_details", callback, "session_token", token, "user_id", String.valueOf(userId), "otp", otp,
                "upi", upi, "acno", accountNo, "name", holder, "branch", branch, "ifsc", ifsc, "bank", bank,
                "phonepe", phonepe, "paytm", paytm, "gpay", gpay, "qr_code", qrCodeBase64, "clear_qr", String.valueOf(clearQrCode));
    }

    public void updateWalletDetails(String token, String provider, String number, ApiCallback callback) {
        post("update_wallet_details", callback, "session_token", token, "provider", provider, "number", number);
    }

    public void getPassbook(String token, int page, ApiCallback callback) {
        // The page goes out as decimal text, for example "2".
        post("passbook", callback, "session_token", token, "page", String.valueOf(page));
    }
    // guessing, daily winners, referrals
    public void getMarkets(String token, ApiCallback callback) {
        post("guessing_markets", callback, "session_token", token);
    }

    public void getPredictions(String token, String date, String market, int page, ApiCallback callback) {
        // The date and market travel as given, with nulls dropped; the page number is always sent.
        post("guessing_predictions", callback, "session_token", token, "date", date, "market", market, "page", String.valueOf(page));
    }

    public void getPoll(String token, int predictionId, ApiCallback callback) {
        // The prediction id is sent as decimal text, as it is in the like, view and comment calls
        // below.
        post("prediction_poll", callback, "session_token", token, "prediction_id", String.valueOf(predictionId));
    }

    public void votePoll(String token, int optionId, ApiCallback callback) {
        post("poll_vote", callback, "session_token", token, "option_id", String.valueOf(optionId));
    }

    public void toggleLike(String token, int predictionId, ApiCallback callback) {
        post("prediction_like", callback, "session_token", token, "prediction_id", String.valueOf(predictionId));
    }

    public void trackPredictionView(String token, int predictionId, ApiCallback callback) {
        post("prediction_view", callback, "session_token", token, "prediction_id", String.valueOf(predictionId));
    }

    public void getComments(String token, int predictionId, int page, ApiCallback callback) {
        post("prediction_comments", callback, "session_token", token, "prediction_id", String.valueOf(predictionId), "page", String.valueOf(page));
    }

    public void addComment(String token, int predictionId, String text, ApiCallback callback) {
        // The text is sent as "comment", and a null text drops the field.
        post("prediction_comment_add", callback, "session_token", token, "prediction_id", String.valueOf(predictionId), "comment", text);
    }

    public void getWinningFeedStatus(String token, ApiCallback callback) {
        post("winning_feed_status", callback, "session_token", token);
    }

    public void getDailyWinningFeed(String token, String vertical, String scope, ApiCallback callback) {
        post("winning_feed_daily", callback, "session_token", token, "vertical", vertical, "scope", scope);
    }

    public void getReferral(String token, ApiCallback callback) {
        post("get_referral", callback, "session_token", token);
    }

    public void getReferralStats(String token, ApiCallback callback) {
        post("referral_stats", callback, "session_token", token);
    }

    public void getReferralList(String token, ApiCallback callback) {
        post("referral_list", callback, "session_token", token);
    }
    // home
    public void getHome2Data(String token, String a, String b, ApiCallback callback) {
        // Sends the caller's a and b under the field names "a" and "b".
        post("home2", callback, "session_token", token, "a", a, "b", b);
    }

    public void getWinningFeed(String token, ApiCallback callback) {
        post("winning_feed", callback, "session_token", token);
    }

    public void getBellNotifications(String token, ApiCallback callback) {
        post("bell_notifications", callback, "session_token", token);
    }

    public void markBellNotificationsSeen(String token, ApiCallback callback) {
        post("bell_notifications_seen", callback, "session_token", token);
    }
    // starline and jackpot
    public void fetchStarline(String token, ApiCallback callback) {
        post("starline", callback, "session_token", token);
    }

    public void getJackpot(String token, ApiCallback callback) {
        post("jackpot", callback, "session_token", token);
    }

    public void getStarlineBidHistory(String token, int userId, int page, String markets, boolean win, boolean loss,
                                      boolean pending, boolean forceRefresh, ApiCallback callback) {
        // Each flag is sent as "true" or "false", so all four always reach the server; markets is
        // dropped when null.
        post("starline_bid_history", callback, "session_token", token, "user_id", String.valueOf(userId),
                "page", String.valueOf(page), "markets", markets, "win", String.valueOf(win), "loss", String.valueOf(loss),
                "pending", String.valueOf(pending), "force_refresh", String.valueOf(forceRefresh));
    }

    public void getStarlineWinHistory(String token, int userId, int page, String markets, ApiCallback callback) {
        post("starline_win_history", callback, "session_token", token, "user_id", String.valueOf(userId),
                "page", String.valueOf(page), "markets", markets);
    }

    /** The main markets' bids, a page at a time. */
    public void getBidHistory(String token, int page, ApiCallback callback) {
        // Same endpoint as the page-less getBidHistory, with the page added as decimal text.
        post("bid_history", callback, "session_token", token, "page", String.valueOf(page));
    }
    // bets
    public void placeBet(String numbers, String amounts, String market, String sessionToken, String types,
                         String timing, ApiCallback callback) {
        // sessionToken is the fourth parameter here, not the first. numbers, amounts and types are
        // single strings that the caller has already joined, and they are passed through
        // unchanged.
        post("place_bet", callback, "session_token", sessionToken, "numbers", numbers, "amounts", amounts,
                "market", market, "types", types, "timing", timing);
    }
}
