package com.dp.matkaking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** The app: remembers when it started and which screen is in front. */
public class MyApplication extends Application {
    /**
     * Set in onCreate; null until the app has been created.
     */
    private static MyApplication instance;
    /**
     * Taken when the Application object is built, just before onCreate.
     */
    private final long startTime = System.currentTimeMillis();
    private Activity currentActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new MyApplicationCallback());
    }

    /** True during the first hour after the app started. */
    public boolean isWithinOneHourOfStart() {
        // 60 * 60 * 1000 = 3,600,000 ms. At 59 minutes this gives true, at 60 false.
        return System.currentTimeMillis() - startTime < 60 * 60 * 1000L;
    }

    Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Follows the screens, so that dialogs raised from outside a screen find the one in front. */
    class MyApplicationCallback implements ActivityLifecycleCallbacks {
        void onActivityReady(Activity activity) {
            currentActivity = activity;
        }

        /**
         * The resumed screen is recorded through ActivityCallbackRunnable case 22 on its UI
         * thread.
         */
        @Override public void onActivityResumed(Activity activity) { activity.runOnUiThread(new ActivityCallbackRunnable(22, this, activity)); }
        /**
         * Clears only if the paused screen is still the recorded one, so a screen recorded since
         * is kept.
         */
        @Override public void onActivityPaused(Activity activity) { if (currentActivity == activity) currentActivity = null; }
        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
