package com.dp.matkaking;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

/** Session checks shared by the screens. */
public class SessionValidator {
    /**
     * True when the server says the session has expired: {"success":false,"session_expired":true}. The session is
     * then renewed with the saved credentials and the screen starts again with the new token; when it can't be, the
     * user signs in again.
     */
    public static boolean checkSessionValidity(JSONObject response, Activity activity) {
        // A null response or a missing flag counts as not expired. Only session_expired is read;
        // success is not checked.
        boolean expired = response != null && response.optBoolean("session_expired", false);
        if (expired) renew(activity);
        return expired;
    }

    /** The same for a refused call: the server refuses an expired session with "Session expired". */
    public static boolean checkSessionValidity(String error, Activity activity) {
        // Exact, case-sensitive match; a null error counts as not expired.
        boolean expired = "Session expired".equals(error);
        if (expired) renew(activity);
        return expired;
    }

    /**
     * On renewal the screen is restarted with its own intent, so its extras carry over. The
     * isFinishing checks keep a screen that is already closing from being restarted or sent to
     * sign in.
     */
    private static void renew(Activity activity) {
        CredentialManager.getInstance(activity).refreshSession(new CredentialManager.RefreshCallback() {
            @Override
            public void onSuccess(String newToken) {
                if (activity.isFinishing()) return;
                activity.startActivity(activity.getIntent());
                activity.finish();
            }

            @Override
            public void onError(String error) {
                android.util.Log.w("SessionValidator", "Session not renewed: " + error);
                // A changed password has its own dialog; a renewal under way restarts the screen itself
                if ("password changed".equals(error) || "refresh in progress".equals(error) || activity.isFinishing()) return;
                android.widget.Toast.makeText(activity, R.string.session_expired, android.widget.Toast.LENGTH_LONG).show();
                AuthManager.getInstance(activity).logout();
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back can't return to a
                // signed-in screen.
                activity.startActivity(new Intent(activity, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                activity.finish();
            }
        });
    }

    /**
     * Null when there is no application instance.
     */
    public static Activity getCurrentActivity() {
        MyApplication app = MyApplication.getInstance();
        return app != null ? app.getCurrentActivity() : null;
    }

    /** Tells the user that the saved password no longer works and sends them to sign in again. */
    public static void showPasswordChangedDialog(Activity activity) {
        // Not cancelable, so OK is the only way out, and it always signs out. CLEAR_TASK removes
        // this activity along with the rest of the stack.
        new AlertDialog.Builder(activity)
                .setTitle("Password changed")
                .setMessage("Your password was changed. Please log in again.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    AuthManager.getInstance(activity).logout();
                    activity.startActivity(new Intent(activity, LoginActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                })
                .show();
    }
}
