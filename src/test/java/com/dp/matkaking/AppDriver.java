package com.dp.matkaking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

import org.json.JSONObject;

import standin.StandInServer;

/** Runs the app's screens under Robolectric the way the launcher and the screens start them. */
public class AppDriver {
    /** Signs the seeded user in as a finished login would: a session on the server, the user_session preferences. */
    public static JSONObject signIn(StandInServer server, String mobile) {
        JSONObject user = server.userByMobile(mobile);
        // The session is opened on the server so the token stored below is accepted by its calls.
        String token = server.openSession(user);
        // commit() writes synchronously, so the preferences are there before the first screen
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_session", Context.MODE_PRIVATE).edit()
                .putString("session_token", token).putString("user_id", String.valueOf(user.optInt("id")))
                .putString("user_name", user.optString("name")).putString("user_mobile", mobile)
                .putString("user_email", user.optString("email")).commit();
        return user;
    }

    /** Starts the activity that the manifest's launcher intent names. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The launcher intent names the activity only by class name, so the class is loaded from
        // it.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The host plays no video: ends the splash video as the player would. */
    public static void finishSplashVideo(Activity splash) {
        VideoView video = splash.findViewById(R.id.splash_video);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    /** Runs the main looper until the supplier gives a value (server answers come on it), for at most 20 s. */
    public static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Advancing the main looper runs any callbacks posted to it; the short sleep lets
            // other threads post theirs.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            T result = value.get();
            // Both null and Boolean.FALSE mean "keep waiting", so a Boolean supplier works as a
            // condition.
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // After 20 s with no value the test fails rather than hanging.
        throw new AssertionError("timed out");
    }

    /** Waits for the next activity the screen starts. */
    public static Intent nextActivity(Activity activity) {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** The texts of the shown text views, one a line. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(screenText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
