package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the backend's money endpoints: deposit info and history, manual payment details,
 * deposit requests (kept pending until a test settles them with settleDeposit), UPI deposit orders,
 * withdrawals within the window and limits (debiting the wallet), payout details behind an OTP (written
 * to the log) and the passbook. State lives under "funds", "deposits", "withdrawals", "payout_details",
 * "otps" and the shared "ledger" (StandInServer.ledger).
 */
public class FundsApi {
    private static final Random RANDOM = new Random();

    static void register(StandInServer server) {
        server.register("deposit_info", form -> depositInfo(server, form));
        server.register("deposit_history", form -> depositHistory(server, form));
        server.register("manual_payment_details", form -> call(() -> {
            server.user(form);
            return ok().put("data", funds(server).getJSONArray("manual_payment_details"));
        }));
        server.register("deposit_request", form -> depositRequest(server, form));
        server.register("upi_deposit", form -> upiDeposit(server, form));
        server.register("upi_deposit_status", form -> upiDepositStatus(server, form));
        server.register("withdraw_info", form -> withdrawInfo(server, form));
        server.register("withdraw_request", form -> withdrawRequest(server, form));
        server.register("withdraw_history", form -> withdrawHistory(server, form));
        server.register("get_withdraw_details", form -> call(() -> ok().put("data", details(server, owner(server, form)))));
        server.register("send_withdraw_details_otp", form -> sendOtp(server, form));
        server.register("update_withdraw_details", form -> updateDetails(server, form));
        server.register("update_wallet_details", form -> updateWallet(server, form));
        server.register("passbook", form -> passbook(server, form));
    }

    /** Test-only: the operator approves a pending deposit, which credits the wallet. */
    public static void settleDeposit(StandInServer server, int depositId) throws JSONException {
        JSONObject deposit = find(server.state().getJSONArray("deposits"), "id", depositId);
        if (deposit == null || !"pending".equals(deposit.getString("status"))) return;
        deposit.put("status", "approved");
        server.ledger(server.userById(deposit.getInt("user_id")), "credit", deposit.getDouble("amount"),
                "Deposit by " + deposit.getString("method"), null);
    }

    private interface Body {
        JSONObject get() throws JSONException;
    }

    private static JSONObject call(Body body) {
        try {
            return body.get();
        } catch (JSONException e) {
            throw new StandInServer.Refusal(400, e.getMessage());
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    private static JSONObject refused(String msg) throws JSONException {
        return new JSONObject().put("success", false).put("msg", msg);
    }

    private static JSONObject funds(StandInServer server) throws JSONException {
        return server.state().getJSONObject("funds");
    }

    private static JSONArray list(StandInServer server, String key) throws JSONException {
        if (!server.state().has(key)) server.state().put(key, new JSONArray());
        return server.state().getJSONArray(key);
    }

    private static JSONObject find(JSONArray rows, String key, Object value) {
        for (int i = 0; i < rows.length(); i++) {
            if (String.valueOf(value).equals(rows.optJSONObject(i).optString(key))) return rows.optJSONObject(i);
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static double amount(Map<String, String> form) {
        try {
            return Double.parseDouble(form.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            throw new StandInServer.Refusal(400, "Invalid amount");
        }
    }

    private static JSONObject depositInfo(StandInServer server, Map<String, String> form) {
        return call(() -> {
            JSONObject user = server.user(form);
            JSONObject funds = funds(server);
            return ok().put("wallet", user.optDouble("wallet")).put("min_deposit", funds.getInt("min_deposit"))
                    .put("max_deposit", funds.getInt("max_deposit")).put("quick_amounts", funds.getJSONArray("quick_amounts"))
                    .put("payment_options", funds.getJSONArray("payment_options"));
        });
    }

    private static JSONObject depositHistory(StandInServer server, Map<String, String> form) {
        return call(() -> {
            int userId = server.user(form).getInt("id");
            JSONArray deposits = list(server, "deposits");
            JSONArray data = new JSONArray();
            for (int i = deposits.length() - 1; i >= 0; i--) {
                JSONObject d = deposits.getJSONObject(i);
                if (d.getInt("user_id") != userId) continue;
                data.put(new JSONObject().put("date", d.getString("date")).put("amount", d.getDouble("amount"))
                        .put("type", d.getString("status")).put("remark", "Deposit by " + d.getString("method")));
            }
            return ok().put("data", data);
        });
    }

    private static JSONObject newDeposit(StandInServer server, JSONObject user, double amount, String method, String utr)
            throws JSONException {
        JSONArray deposits = list(server, "deposits");
        JSONObject deposit = new JSONObject().put("id", deposits.length() + 1).put("user_id", user.getInt("id"))
                .put("amount", amount).put("method", method).put("utr", utr).put("status", "pending").put("date", now());
        deposits.put(deposit);
        return deposit;
    }

    private static String depositLimitError(StandInServer server, double amount) throws JSONException {
        JSONObject funds = funds(server);
        if (amount < funds.getInt("min_deposit") || amount > funds.getInt("max_deposit")) {
            return "Deposit amount must be between ₹" + funds.getInt("min_deposit") + " and ₹" + funds.getInt("max_deposit");
        }
        return null;
    }

    private static JSONObject depositRequest(StandInServer server, Map<String, String> form) {
        return call(() -> {
            JSONObject user = server.user(form);
            double amount = amount(form);
            String error = depositLimitError(server, amount);
            if (error != null) return refused(error);
            String utr = form.getOrDefault("utr", "").trim();
            if (utr.length() < 6) return refused("Enter the payment reference (UTR)");
            String method = "bank".equals(form.get("method")) ? "Bank Transfer" : "QR/UPI";
            JSONObject deposit = newDeposit(server, user, amount, method, utr);
            return ok().put("msg", "Deposit request submitted. It will be credited after verification.")
                    .put("deposit_id", deposit.getInt("id"));
        });
    }

    private static JSONObject upiDeposit(StandInServer server, Map<String, String> form) {
        return call(() -> {
            JSONObject user = server.user(form);
            double amount = amount(form);
            String error = depositLimitError(server, amount);
            if (error != null) return refused(error);
            JSONObject deposit = newDeposit(server, user, amount, "UPI", "");
            String order = "ORD" + deposit.getInt("id");
            deposit.put("order_id", order);
            return ok().put("order_id", order).put("upi_url", "upi://pay?pa=" + funds(server).getString("merchant_upi")
                    + "&am=" + amount + "&tr=" + order + "&cu=INR");
        });
    }

    private static JSONObject upiDepositStatus(StandInServer server, Map<String, String> form) {
        return call(() -> {
            JSONObject user = server.user(form);
            JSONObject deposit = find(list(server, "deposits"), "order_id", form.getOrDefault("order_id", ""));
            if (deposit == null || deposit.getInt("user_id") != user.getInt("id")) return refused("Unknown payment");
            return ok().put("status", deposit.getString("status")).put("amount", deposit.getDouble("amount"));
        });
    }

    private static JSONObject details(StandInServer server, JSONObject user) throws JSONException {
        JSONObject all = server.state().getJSONObject("payout_details");
        String id = String.valueOf(user.getInt("id"));
        if (!all.has(id)) all.put(id, new JSONObject());
        return all.getJSONObject(id);
    }

    /** The user whose payout details the form's user_id names, once its session is checked. */
    private static JSONObject owner(StandInServer server, Map<String, String> form) {
        server.user(form);
        return server.userById(Integer.parseInt(form.getOrDefault("user_id", "")));
    }

    /** How a withdrawal would be paid out, from the payout details ("" when there are none). */
    private static String method(JSONObject details) {
        String acno = details.optString("acno");
        if (!acno.isEmpty()) return details.optString("bank") + " ****" + acno.substring(Math.max(0, acno.length() - 4));
        for (String key : new String[]{"upi", "phonepe", "paytm", "gpay"}) {
            if (!details.optString(key).isEmpty()) return key.toUpperCase(Locale.US) + " " + details.optString(key);
        }
        return "";
    }

    private static JSONObject withdrawInfo(StandInServer server, Map<String, String> form) {
        return call(() -> {
            JSONObject user = server.user(form);
            JSONObject funds = funds(server);
            return ok().put("wallet", user.optDouble("wallet")).put("min_withdraw", funds.getInt("min_withdraw"))
                    .put("max_withdraw", funds.getInt("max_withdraw")).put("open_time", funds.getString("withdraw_open"))
                    .put("close_time", funds.getString("withdraw_close")).put("quick_amounts", funds.getJSONArray("quick_amounts"))
                    .put("method", method(details(server, user)));
        });
    }

    private static JSONObject withdrawRequest(StandInServer server, Map<String, String> form) {
        return call(() -> {
            JSONObject user = server.user(form);
            JSONObject funds = funds(server);
            JSONObject details = details(server, user);
            double amount = amount(form);
            LocalTime now = LocalTime.now();
            if (method(details).isEmpty()) return refused("Add your payout details first");
            if (now.isBefore(LocalTime.parse(funds.getString("withdraw_open")))
                    || now.isAfter(LocalTime.parse(funds.getString("withdraw_close")))) {
                return refused("Withdrawals are open from " + funds.getString("withdraw_open") + " to " + funds.getString("withdraw_close"));
            }
            if (amount < funds.getInt("min_withdraw") || amount > funds.getInt("max_withdraw")) {
                return refused("Withdrawal amount must be between ₹" + funds.getInt("min_withdraw") + " and ₹" + funds.getInt("max_withdraw"));
            }
            if (amount > user.optDouble("wallet")) return refused("Insufficient balance");
            server.ledger(user, "debit", amount, "Withdrawal to " + method(details), null);
            list(server, "withdrawals").put(new JSONObject().put("user_id", user.getInt("id")).put("amount", amount)
                    .put("status", "pending").put("date", now()).put("ac", details.optString("acno"))
                    .put("bank", details.optString("bank")).put("holder", details.optString("name")).put("ifsc", details.optString("ifsc")));
            return ok().put("msg", "Withdrawal request submitted").put("wallet", user.optDouble("wallet"));
        });
    }

    private static JSONObject withdrawHistory(StandInServer server, Map<String, String> form) {
        return call(() -> {
            int userId = server.user(form).getInt("id");
            JSONArray rows = list(server, "withdrawals");
            JSONArray data = new JSONArray();
            for (int i = rows.length() - 1; i >= 0; i--) {
                JSONObject w = rows.getJSONObject(i);
                if (w.getInt("user_id") != userId) continue;
                data.put(new JSONObject(w.toString()).put("amount", String.valueOf(w.getDouble("amount"))));
            }
            return ok().put("data", data);
        });
    }

    private static JSONObject sendOtp(StandInServer server, Map<String, String> form) {
        return call(() -> {
            String mobile = form.getOrDefault("mobile", "");
            if (server.userByMobile(mobile) == null) throw new StandInServer.Refusal(404, "Unknown mobile number");
            String otp = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
            if (!server.state().has("otps")) server.state().put("otps", new JSONObject());
            server.state().getJSONObject("otps").put(mobile, otp);
            StandInServer.log("SMS to " + mobile + ": your OTP for payout details is " + otp);
            return ok().put("otp_required", true).put("msg", "OTP sent");
        });
    }

    private static JSONObject updateDetails(StandInServer server, Map<String, String> form) {
        return call(() -> {
            JSONObject user = server.user(form);
            JSONObject otps = server.state().optJSONObject("otps");
            String expected = otps == null ? null : otps.optString(user.getString("mobile"), null);
            if (expected == null || !expected.equals(form.get("otp"))) throw new StandInServer.Refusal(400, "Invalid OTP");
            otps.remove(user.getString("mobile"));
            JSONObject details = details(server, owner(server, form));
            for (String key : new String[]{"upi", "acno", "name", "branch", "ifsc", "bank", "phonepe", "paytm", "gpay"}) {
                if (form.containsKey(key)) details.put(key, form.get(key));
            }
            if (form.containsKey("qr_code")) details.put("qr_code", server.root() + "/qr/" + form.get("user_id") + ".png");
            if ("true".equals(form.get("clear_qr"))) details.put("qr_code", "");
            return ok().put("msg", "Payment details updated");
        });
    }

    private static JSONObject updateWallet(StandInServer server, Map<String, String> form) {
        return call(() -> {
            JSONObject user = server.user(form);
            String number = form.getOrDefault("number", "").trim();
            String provider = form.getOrDefault("provider", "");
            if (provider.isEmpty()) return refused("Choose a wallet");
            if (!number.matches("[6-9][0-9]{9}") && !number.matches("[\\w.-]+@[\\w]+")) return refused("Enter a valid mobile number or UPI ID");
            details(server, user).put(provider, number);
            return ok().put("msg", "Wallet details saved");
        });
    }

    private static JSONObject passbook(StandInServer server, Map<String, String> form) {
        return call(() -> {
            int userId = server.user(form).getInt("id");
            int page = Math.max(1, Integer.parseInt(form.getOrDefault("page", "1")));
            JSONArray ledger = list(server, "ledger");
            JSONArray mine = new JSONArray();
            for (int i = ledger.length() - 1; i >= 0; i--) {
                if (ledger.getJSONObject(i).getInt("user_id") == userId) mine.put(ledger.getJSONObject(i));
            }
            int perPage = 20;
            JSONArray data = new JSONArray();
            for (int i = (page - 1) * perPage; i < Math.min(mine.length(), page * perPage); i++) data.put(mine.get(i));
            return ok().put("current_page", page).put("total_pages", Math.max(1, (mine.length() + perPage - 1) / perPage))
                    .put("data", data);
        });
    }
}
