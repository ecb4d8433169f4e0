/*
 * Drives the sign-in screens against the server and checks both what they show and what they leave
 * behind: server users, sent OTPs, saved sessions and stored credentials. Each test starts an
 * activity, types into its fields, clicks, and waits on views or server state because replies
 * arrive asynchronously. The screen a flow hands on to is read from the next started intent rather
 * than run. OTPs are never typed from a fixed value; they are read from the server's state under a
 * purpose-and-mobile key. Setup resets the server, gives the device an id and drops the
 * CredentialManager singleton so each test builds it afresh.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final StandInServer server = StandInServer.get();

    @Before
    public void seed() throws Exception {
        server.reset();
        // A device has an id; the saved-credentials login sends it. CredentialManager keeps the first test's app otherwise.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Reflection reaches the private static field; the null target argument is ignored because
        // the field is static.
        Field instance = CredentialManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The text a view shows once it is shown. */
    private static String shown(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns the text only when the view is visible and non-empty, so an error view that is
        // hidden or blank keeps the wait going.
        return AppDriver.waitFor(() -> view.getVisibility() == View.VISIBLE && view.getText().length() > 0 ? view.getText().toString() : null);
    }

    private String otp(String key) throws Exception {
        // The server records each sent OTP in its state under keys such as signup:, forgot: or
        // mpin: followed by the mobile. optString with a null fallback keeps the wait going until
        // that key exists.
        return AppDriver.waitFor(() -> server.state().optJSONObject("otps") != null ? server.state().optJSONObject("otps").optString(key, null) : null);
    }

    private static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    /**
     * Compares by class name, since the started intents are only inspected, not launched.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void logInWithMobileAndPassword() throws Exception {
        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.mobile_input, "9876543210");
        // A wrong password goes first, to check the error text before the real login succeeds on
        // the same screen.
        type(login, R.id.password_input, "wrong");
        click(login, R.id.login_button);
        assertEquals("Wrong password", shown(login, R.id.login_error_text));

        type(login, R.id.password_input, "secret123");
        click(login, R.id.login_button);
        Intent next = AppDriver.nextActivity(login);
        assertOpens(MPinActivity.class, next);
        // The default of true makes this fail if the extra is missing, not just if it is true.
        assertFalse(next.getBooleanExtra("mpin_set", true));
        assertEquals("1", session().getString("user_id", ""));
        assertEquals("ravi@example.com", session().getString("user_email", ""));
        // The saved token must be one the server holds in its sessions, not just any non-empty
        // string.
        assertTrue(server.state().getJSONObject("sessions").has(session().getString("session_token", "")));
        assertTrue(CredentialManager.getInstance(login).isEnabled());
    }

    /**
     * Fills the signup form, sends the OTP and reads it back from the server, then proves a wrong
     * OTP is refused. After that it verifies the right one and presses register once that button
     * is shown. The wrong OTP always differs from the real one: if the server sent 0000 it types
     * 1111, otherwise 0000. Returns the activity so callers can check either the next screen or an
     * error.
     */
    private Activity signUp(String mobile, String referralCode) throws Exception {
        Activity signup = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class));
        type(signup, R.id.signup_name_input, "Asha");
        type(signup, R.id.signup_mobile_input, mobile);
        type(signup, R.id.signup_password_input, "asha1234");
        type(signup, R.id.signup_referral_input, referralCode);
        click(signup, R.id.signup_send_otp_button);
        String otp = otp("signup:" + mobile);
        type(signup, R.id.signup_otp_input, otp.equals("0000") ? "1111" : "0000");
        click(signup, R.id.signup_verify_otp_button);
        assertEquals("Wrong OTP", shown(signup, R.id.signup_error_text));
        type(signup, R.id.signup_otp_input, otp);
        click(signup, R.id.signup_verify_otp_button);
        AppDriver.waitFor(() -> signup.findViewById(R.id.signup_register_button).getVisibility() == View.VISIBLE);
        click(signup, R.id.signup_register_button);
        return signup;
    }

    @Test
    public void signUpWithOtpWithAndWithoutReferralCode() throws Exception {
        // The code is typed in lower case and stored as RAVI50. A user who gave a code goes
        // straight to MPIN setup; one who gave none is sent to referral verification.
        Activity withCode = signUp("9000000001", "ravi50");
        assertOpens(MPinActivity.class, AppDriver.nextActivity(withCode));
        assertEquals("RAVI50", server.userByMobile("9000000001").getString("referred_by"));
        assertEquals("asha1234", server.userByMobile("9000000001").getString("password"));

        Activity withoutCode = signUp("9000000002", "");
        assertOpens(ReferralVerificationActivity.class, AppDriver.nextActivity(withoutCode));
        assertEquals("", server.userByMobile("9000000002").getString("referred_by"));
        // The session is saved for the new user, under the id the server assigned.
        assertEquals(String.valueOf(server.userByMobile("9000000002").getInt("id")), session().getString("user_id", ""));
    }

    @Test
    public void signUpWithUnknownReferralCodeIsRefused() throws Exception {
        Activity signup = signUp("9000000003", "NOSUCH");
        // The refusal comes after register, and no user is created for the mobile.
        assertEquals("Invalid referral code", shown(signup, R.id.signup_error_text));
        assertEquals(null, server.userByMobile("9000000003"));
    }

    @Test
    public void resetForgottenPasswordThenLogIn() throws Exception {
        // The mobile arrives as an intent extra, so the screen needs no typing before it sends the
        // OTP.
        Activity forgot = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class)
                .putExtra("mobile", "9123456780"));
        click(forgot, R.id.send_otp_button);
        String otp = otp("forgot:9123456780");
        AppDriver.waitFor(() -> forgot.findViewById(R.id.otp_container).getVisibility() == View.VISIBLE);
        click(forgot, R.id.resend_otp_button);
        // Returns null while the stored OTP still equals the first one, so the wait ends only once
        // the resend has replaced it.
        String resent = AppDriver.waitFor(() -> otp.equals(server.state().optJSONObject("otps").optString("forgot:9123456780")) ? null
                : server.state().optJSONObject("otps").optString("forgot:9123456780"));
        // Typing the first OTP after the resend must be refused, which shows that the new code
        // replaces the old one.
        type(forgot, R.id.forgot_otp_input, otp.equals(resent) ? "x" : otp);
        click(forgot, R.id.verify_otp_button);
        assertEquals("Wrong OTP", shown(forgot, R.id.forgot_error_text));
        type(forgot, R.id.forgot_otp_input, resent);
        click(forgot, R.id.verify_otp_button);
        AppDriver.waitFor(() -> forgot.findViewById(R.id.password_container).getVisibility() == View.VISIBLE);
        type(forgot, R.id.new_password_input, "fresh789");
        type(forgot, R.id.confirm_password_input, "fresh789");
        click(forgot, R.id.reset_password_button);
        // A reset password also signs the user in: the session holds the mobile, the user's id and
        // a token the server knows.
        assertOpens(MPinActivity.class, AppDriver.nextActivity(forgot));
        assertEquals("fresh789", server.userByMobile("9123456780").getString("password"));
        assertEquals("9123456780", session().getString("user_mobile", ""));
        assertEquals(String.valueOf(server.userByMobile("9123456780").getInt("id")), session().getString("user_id", ""));
        assertTrue(server.state().getJSONObject("sessions").has(session().getString("session_token", "")));
    }

    @Test
    public void setMpinThenUnlockWithItOnNextStart() throws Exception {
        AppDriver.signIn(server, "9876543210");
        // mpin_set false makes the screen take the typed MPIN as a new one, which the server then
        // stores.
        Activity first = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MPinActivity.class).putExtra("mpin_set", false));
        type(first, R.id.mpin_input, "1357");
        click(first, R.id.mpin_submit_button);
        assertOpens(HomeActivity.class, AppDriver.nextActivity(first));
        assertEquals("1357", server.userByMobile("9876543210").getString("mpin"));

        // Started without the extra, the screen must check against the stored 1357: 0000 is
        // refused with an error, while 1357 opens Home.
        Activity next = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MPinActivity.class));
        AppDriver.waitFor(() -> next.findViewById(R.id.forgot_mpin_link).getVisibility() == View.VISIBLE);
        type(next, R.id.mpin_input, "0000");
        click(next, R.id.mpin_submit_button);
        assertEquals("Wrong MPIN", shown(next, R.id.mpin_error_text));
        type(next, R.id.mpin_input, "1357");
        click(next, R.id.mpin_submit_button);
        assertOpens(HomeActivity.class, AppDriver.nextActivity(next));
    }

    @Test
    public void mpinStatusUnknownSetsNoMpin() throws Exception {
        AppDriver.signIn(server, "9123456780");
        // With the status call failing, submitting 0000 must neither store it as a new MPIN nor
        // open a screen. The server keeps the user's 2468, and the forgot link appears.
        server.failNext("mpin_status");
        Activity mpin = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MPinActivity.class));
        shown(mpin, R.id.mpin_error_text);
        type(mpin, R.id.mpin_input, "0000");
        click(mpin, R.id.mpin_submit_button);
        AppDriver.waitFor(() -> mpin.findViewById(R.id.forgot_mpin_link).getVisibility() == View.VISIBLE);
        assertEquals("2468", server.userByMobile("9123456780").getString("mpin"));
        assertNull(shadowOf(mpin).getNextStartedActivity());
    }

    @Test
    public void resetForgottenMpinWithOtp() throws Exception {
        AppDriver.signIn(server, "9123456780");
        Activity mpin = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MPinActivity.class));
        AppDriver.waitFor(() -> mpin.findViewById(R.id.forgot_mpin_link).getVisibility() == View.VISIBLE);
        click(mpin, R.id.forgot_mpin_link);
        // The forgot link triggers an OTP under the mpin: key; the reset form appears once it is
        // sent.
        String otp = otp("mpin:9123456780");
        AppDriver.waitFor(() -> mpin.findViewById(R.id.reset_container).getVisibility() == View.VISIBLE);
        type(mpin, R.id.reset_otp_input, otp);
        type(mpin, R.id.new_mpin_input, "8642");
        click(mpin, R.id.reset_mpin_button);
        assertOpens(HomeActivity.class, AppDriver.nextActivity(mpin));
        assertEquals("8642", server.userByMobile("9123456780").getString("mpin"));
    }

    @Test
    public void verifyOrSkipReferralCodeAfterSignUp() throws Exception {
        AppDriver.signIn(server, "9876543210");
        Activity referral = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ReferralVerificationActivity.class));
        type(referral, R.id.referral_code_edit_text, "NOSUCH");
        click(referral, R.id.verify_button);
        assertEquals("Invalid referral code", shown(referral, R.id.referral_error_text));
        // After NOSUCH is refused on the same screen, lower-case sita25 is accepted and stored as
        // SITA25.
        type(referral, R.id.referral_code_edit_text, "sita25");
        click(referral, R.id.verify_button);
        assertOpens(MPinActivity.class, AppDriver.nextActivity(referral));
        assertEquals("SITA25", server.userByMobile("9876543210").getString("referred_by"));

        Activity skipped = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ReferralVerificationActivity.class));
        // Skipping also hands on to MPIN setup.
        click(skipped, R.id.skip_button);
        assertOpens(MPinActivity.class, AppDriver.nextActivity(skipped));
    }

    @Test
    public void expiredSessionIsRenewedWithSavedCredentials() throws Exception {
        // The saved token is one the server does not know, while the saved mobile and password are
        // valid, so the screen has to renew the session by logging in again.
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginState("expired-token", "9123456780", "Sita Devi");
        CredentialManager.getInstance(RuntimeEnvironment.getApplication()).saveCredentials("9123456780", "pass4567");
        Activity mpin = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MPinActivity.class));
        // Renewal restarts the MPIN screen with a new token the server holds. Running that intent,
        // the stored MPIN 2468 unlocks to Home.
        Intent again = AppDriver.nextActivity(mpin);
        assertOpens(MPinActivity.class, again);
        String token = session().getString("session_token", "");
        assertNotEquals("expired-token", token);
        assertTrue(server.state().getJSONObject("sessions").has(token));

        Activity renewed = AppDriver.start(again);
        AppDriver.waitFor(() -> renewed.findViewById(R.id.forgot_mpin_link).getVisibility() == View.VISIBLE);
        type(renewed, R.id.mpin_input, "2468");
        click(renewed, R.id.mpin_submit_button);
        assertOpens(HomeActivity.class, AppDriver.nextActivity(renewed));
    }

    @Test
    public void failedRenewalOpensLogin() throws Exception {
        // No credentials are saved here, so renewal cannot log in: the screen opens login and
        // clears the stored token.
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginState("expired-token", "9123456780", "Sita Devi");
        Activity mpin = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MPinActivity.class));
        assertOpens(LoginActivity.class, AppDriver.nextActivity(mpin));
        assertEquals("", session().getString("session_token", ""));
    }

    @Test
    public void changedPasswordWithinHourOfStartClearsSavedCredentials() throws Exception {
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginState("expired-token", "9123456780", "Sita Devi");
        CredentialManager credentials = CredentialManager.getInstance(RuntimeEnvironment.getApplication());
        // The saved password does not match the server's, so the renewal login fails. A dialog
        // shows and saved credentials are turned off.
        credentials.saveCredentials("9123456780", "old-password");
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MPinActivity.class));
        androidx.appcompat.app.AlertDialog dialog = AppDriver.waitFor(() -> (androidx.appcompat.app.AlertDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertFalse(credentials.isEnabled());
    }
}
