package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Stand-in for the backend's sign-in endpoints: login, sign-up and forgotten-password OTPs, register, reset
 * password, MPIN status / set / verify / reset, referral check and submit. Users live in the server's state;
 * pending OTPs in its "otps" object (purpose:mobile -> code), each also written to the log as the SMS it stands for.
 */
final class SignInApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private SignInApi() {
    }

    static void register(StandInServer server) {
        server.register("login", form -> {
            JSONObject user = server.userByMobile(form.getOrDefault("mobile", ""));
            if (user == null || !user.optString("password").equals(form.get("password"))) {
                return answer(false, "error", "Invalid mobile or password", "msg", "Wrong password");
            }
            return answer(true, "api_token", server.openSession(user), "name", user.optString("name"),
                    "email", user.optString("email"));
        });
        server.register("check_mobile", form -> answer(true, "registered", server.userByMobile(form.getOrDefault("mobile", "")) != null));
        server.register("get_profile", form -> {
            JSONObject user = server.user(form);
            return answer(true, "user_id", user.optInt("id"), "name", user.optString("name"), "email", user.optString("email"),
                    "wallet", user.optInt("wallet"), "referred_by", user.optString("referred_by"));
        });
        server.register("signup_send_otp", form -> {
            if (server.userByMobile(form.getOrDefault("mobile", "")) != null) {
                throw new StandInServer.Refusal(409, "Mobile number already registered");
            }
            return sendOtp(server, "signup", form.get("mobile"));
        });
        server.register("signup_verify_otp", form -> {
            checkOtp(server, "signup", form);
            return put(server.state(), "verified", form.get("mobile"), true, answer(true));
        });
        server.register("register", form -> {
            String mobile = form.getOrDefault("mobile", "");
            JSONObject verified = server.state().optJSONObject("verified");
            if (verified == null || verified.remove(mobile) == null) throw new StandInServer.Refusal(400, "Verify your mobile number first");
            String referral = form.getOrDefault("referral_code", "");
            if (!referral.isEmpty()) referrer(server, referral);
            try {
                int id = server.state().getJSONArray("users").length() + 1;
                JSONObject user = new JSONObject().put("id", id).put("mobile", mobile).put("password", form.get("password"))
                        .put("name", form.getOrDefault("name", "")).put("email", form.getOrDefault("email", ""))
                        .put("wallet", 0).put("mpin", "").put("referral_code", "MK" + (1000 + id)).put("referred_by", referral);
                server.state().getJSONArray("users").put(user);
                return answer(true, "api_token", server.openSession(user), "name", user.optString("name"),
                        "email", user.optString("email"), "user_id", id);
            } catch (JSONException e) {
                throw new StandInServer.Refusal(500, e.getMessage());
            }
        });
        server.register("forgot_send_otp", form -> sendOtp(server, "forgot", registered(server, form).optString("mobile")));
        server.register("forgot_resend_otp", form -> sendOtp(server, "forgot", registered(server, form).optString("mobile")));
        server.register("forgot_verify_otp", form -> {
            checkOtp(server, "forgot", form);
            return answer(true);
        });
        server.register("reset_password", form -> {
            JSONObject user = registered(server, form);
            checkOtp(server, "forgot", form);
            server.state().optJSONObject("otps").remove("forgot:" + user.optString("mobile"));
            return put(user, "password", null, form.get("password"), answer(true));
        });
        server.register("mpin_status", form -> answer(true, "mpin_set", !server.user(form).optString("mpin").isEmpty()));
        server.register("set_mpin", form -> put(server.user(form), "mpin", null, pin(form), answer(true)));
        server.register("verify_mpin", form -> {
            if (!server.user(form).optString("mpin").equals(form.get("mpin"))) throw new StandInServer.Refusal(400, "Wrong MPIN");
            return answer(true);
        });
        server.register("mpin_send_otp", form -> sendOtp(server, "mpin", server.user(form).optString("mobile")));
        server.register("reset_mpin", form -> {
            JSONObject user = server.user(form);
            form.put("mobile", user.optString("mobile"));
            checkOtp(server, "mpin", form);
            server.state().optJSONObject("otps").remove("mpin:" + user.optString("mobile"));
            return put(user, "mpin", null, pin(form), answer(true));
        });
        server.register("check_referral", form -> answer(true,
                "referrer_name", referrer(server, form.getOrDefault("referral_code", "")).optString("name")));
        server.register("submit_referral", form -> {
            JSONObject user = server.user(form);
            String code = form.getOrDefault("referral_code", "");
            if (!user.optString("referred_by").isEmpty()) throw new StandInServer.Refusal(409, "Referral code already applied");
            if (code.equalsIgnoreCase(user.optString("referral_code"))) throw new StandInServer.Refusal(400, "You cannot use your own code");
            return put(user, "referred_by", null, referrer(server, code).optString("referral_code"), answer(true));
        });
    }

    /** {"success": success} with the given name/value pairs. */
    private static JSONObject answer(boolean success, Object... pairs) {
        try {
            JSONObject answer = new JSONObject().put("success", success);
            for (int i = 0; i + 1 < pairs.length; i += 2) answer.put((String) pairs[i], pairs[i + 1]);
            return answer;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets key (in its sub-object when sub is given) and gives the answer. */
    private static JSONObject put(JSONObject target, String key, String sub, Object value, JSONObject answer) {
        try {
            if (sub != null) {
                if (!target.has(key)) target.put(key, new JSONObject());
                target.getJSONObject(key).put(sub, value);
            } else {
                target.put(key, value);
            }
            return answer;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject sendOtp(StandInServer server, String purpose, String mobile) {
        if (mobile == null || !mobile.matches("\\d{10}")) throw new StandInServer.Refusal(400, "Enter a valid 10-digit mobile number");
        String otp = String.format("%04d", RANDOM.nextInt(10000));
        StandInServer.log("SMS to " + mobile + ": your OTP is " + otp);
        return put(server.state(), "otps", purpose + ":" + mobile, otp, answer(true, "msg", "OTP sent"));
    }

    private static void checkOtp(StandInServer server, String purpose, Map<String, String> form) {
        JSONObject otps = server.state().optJSONObject("otps");
        String key = purpose + ":" + form.getOrDefault("mobile", "");
        if (otps == null || !otps.optString(key, "-").equals(form.get("otp"))) throw new StandInServer.Refusal(400, "Wrong OTP");
    }

    private static JSONObject registered(StandInServer server, Map<String, String> form) {
        JSONObject user = server.userByMobile(form.getOrDefault("mobile", ""));
        if (user == null) throw new StandInServer.Refusal(404, "Mobile number not registered");
        return user;
    }

    private static JSONObject referrer(StandInServer server, String code) {
        org.json.JSONArray users = server.state().optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optJSONObject(i).optString("referral_code").equalsIgnoreCase(code)) return users.optJSONObject(i);
        }
        throw new StandInServer.Refusal(400, "Invalid referral code");
    }

    private static String pin(Map<String, String> form) {
        String pin = form.getOrDefault("mpin", "");
        if (!pin.matches("\\d{4}")) throw new StandInServer.Refusal(400, "MPIN must be 4 digits");
        return pin;
    }
}
