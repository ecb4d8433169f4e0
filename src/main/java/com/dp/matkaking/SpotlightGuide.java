/*
 * Runs guided spotlight tours over an activity's views. Each step dims the window, cuts a rounded
 * highlight around one view, shows a message card with a button, and reads the message aloud
 * through one shared TextToSpeech engine. Progress lives in private SharedPreferences as a
 * completed flag and a step number that callers read and write. The engine, its ready flag, the
 * pending message and the application context are static state guarded by LOCK; a message
 * requested before the engine is ready is held and spoken from the init callback. Button taps go
 * through advanceAndRun or its delayed variant, which stop speech and then show the next target or
 * finish the tour and run onDone.
 */
package com.dp.matkaking;

import app.ui.RoundedRectShape;
import app.ui.SpotlightTarget;
import app.ui.SpotlightTour;
import app.ui.TargetListener;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Spotlight guide for starline users.
 * Shows spotlight overlays and optional TTS using library classes.
 */
public final class SpotlightGuide {

    private static final String PREFS = "starline_guide_prefs";
    /**
     * Read back as 0 when nothing has been stored; markCompleted and resetSpotlight both put it
     * back to 0.
     */
    private static final String KEY_GUIDE_STEP = "starline_guide_step";
    public static final String KEY_SPOTLIGHT_COMPLETED = "starline_spotlight_completed";

    /**
     * Process-wide engine shared by every tour. Null until initTts creates it, and nulled again by
     * a failed init or by stopAndReleaseTts.
     */
    public static TextToSpeech tts;
    /**
     * Set only by onTtsInit after a successful init. Until then speech is queued in pendingSpeech
     * instead of spoken.
     */
    public static boolean ttsReady;
    public static final Object LOCK = new Object();
    /**
     * Holds at most one message; a newer request replaces an older one. It is spoken once and
     * cleared when init succeeds, and dropped by stopSpeech, a failed init or a release.
     */
    public static String pendingSpeech;
    /**
     * Application context of the most recent activity that asked for speech; onTtsInit prefers it
     * over its own argument when applying the language.
     */
    public static Context appContext;

    /** Holds the active overlay instance so we can advance to the next step from the card's click listener. */
    public static final class SpotlightStep {
        public SpotlightTour overlay;
        public int index;
        public int total = 1;
        public Runnable onDone;
    }

    private SpotlightGuide() {}

    public static int getGuideStep(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_GUIDE_STEP, 0);
    }

    public static boolean isSpotlightCompleted(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_SPOTLIGHT_COMPLETED, false);
    }

    /**
     * Besides setting the flag and resetting the step, this releases the speech engine, so any
     * later speech creates a new one. apply writes the values asynchronously.
     */
    public static void markCompleted(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SPOTLIGHT_COMPLETED, true)
                .putInt(KEY_GUIDE_STEP, 0)
                .apply();
        stopAndReleaseTts();
    }

    /** Reset so spotlight shows again. */
    public static void resetSpotlight(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SPOTLIGHT_COMPLETED, false)
                .putInt(KEY_GUIDE_STEP, 0)
                .apply();
    }

    public static void setGuideStep(Context context, int step) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_GUIDE_STEP, step)
                .apply();
    }

    /**
     * If an engine already exists, including one whose init is still running, only appContext is
     * refreshed, so a second engine is never created. Otherwise the engine is built from the first
     * argument; the constructor returns before the engine is ready, and onTtsInit completes the
     * setup later.
     */
    private static void initTts(Context appAppContext, Context activity) {
        if (tts != null) {
            if (activity != null) appContext = activity.getApplicationContext();
            return;
        }
        appContext = activity != null ? activity.getApplicationContext() : appAppContext;
        tts = new TextToSpeech(appAppContext, status -> onTtsInit(appAppContext, status));
    }

    /**
     * Sets the saved language code as a Locale. When the engine reports missing data or no support
     * for that locale, it falls back to the device default locale rather than leaving the result
     * unchecked.
     */
    private static void applyLanguage(TextToSpeech t, Context context) {
        if (t == null || context == null) return;
        String code = LocaleHelper.getSavedLanguageCode(context);
        Locale loc = Locale.forLanguageTag(code);
        int r = t.setLanguage(loc);
        if (r == TextToSpeech.LANG_MISSING_DATA || r == TextToSpeech.LANG_NOT_SUPPORTED) {
            t.setLanguage(Locale.getDefault());
        }
    }

    /**
     * On success it marks the engine ready, applies the language, and speaks any pending message
     * once with QUEUE_FLUSH. On failure it shuts the engine down and nulls it, so the next
     * ensureTts or speakOrQueue starts a fresh init instead of waiting on a dead one.
     */
    private static void onTtsInit(Context appContext, int status) {
        synchronized (LOCK) {
            if (status == TextToSpeech.SUCCESS) {
                ttsReady = true;
                Context ctx = SpotlightGuide.appContext != null ? SpotlightGuide.appContext : appContext;
                applyLanguage(tts, ctx);
                if (pendingSpeech != null && !pendingSpeech.isEmpty()) {
                    String toSpeak = pendingSpeech;
                    pendingSpeech = null;
                    tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null, "starline_spotlight");
                }
            } else {
                Log.w("StarlineSpotlight", "TTS init failed: " + status);
                if (tts != null) {
                    try { tts.shutdown(); } catch (Exception ignored) {}
                    tts = null;
                }
                ttsReady = false;
                pendingSpeech = null;
            }
        }
    }

    /**
     * Guards the delayed onDone so it does not run against an activity that began finishing during
     * the delay.
     */
    private static void runIfNotFinishing(Activity activity, Runnable action) {
        if (!activity.isFinishing()) action.run();
    }

    /**
     * On step card tap: stop any in-flight TTS, then advance to the next step,
     * or finish the tour and run onDone on the last step.
     */
    public static void advanceStep(SpotlightStep step, View anchor) {
        advanceAndRun(step, anchor);
    }

    /**
     * Like advanceStep, but on the last step onDone runs after a short delay,
     * and only if the activity is not finishing.
     */
    public static void advanceStepDelayed(SpotlightStep step, Activity activity, View anchor) {
        advanceAndRunDelayed(step, activity, anchor);
    }

    /**
     * Null or empty messages are ignored. A ready engine speaks at once with QUEUE_FLUSH, cutting
     * off earlier speech; otherwise the message becomes the pending one and init is started, or
     * left running if already started.
     */
    private static void speakOrQueue(Activity activity, String message) {
        if (message == null || message.isEmpty()) return;
        Context appContext = activity.getApplicationContext();
        synchronized (LOCK) {
            SpotlightGuide.appContext = activity.getApplicationContext();
            if (tts != null && ttsReady) {
                applyLanguage(tts, activity);
                tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, "starline_spotlight");
            } else {
                pendingSpeech = message;
                initTts(appContext, activity);
            }
        }
    }

    /**
     * Speech is stopped first so the old step's audio does not carry over. With no tour set,
     * nothing happens and onDone does not run. The last-step test uses the holder's own index,
     * while the next target comes from the tour's currentIndex. For example, with total 3 a tap at
     * index 2 finishes the tour, and a tap at index 1 shows target currentIndex + 1.
     */
    private static void advanceAndRun(SpotlightStep step, View anchor) {
        stopSpeech();
        SpotlightTour overlay = step.overlay;
        if (overlay == null) return;
        if (step.index >= step.total - 1) {
            overlay.finish();
            Runnable d = step.onDone;
            if (d != null) d.run();
        } else {
            overlay.show(overlay.currentIndex + 1);
        }
    }

    /**
     * Same steps as advanceAndRun, except that onDone is read before finish and posted on the
     * decor view 350 ms later, then skipped if the activity is finishing by then.
     */
    private static void advanceAndRunDelayed(SpotlightStep step, Activity activity, View anchor) {
        stopSpeech();
        SpotlightTour overlay = step.overlay;
        if (overlay == null) return;
        if (step.index >= step.total - 1) {
            Runnable d = step.onDone;
            overlay.finish();
            if (d != null) activity.getWindow().getDecorView().postDelayed(
                    () -> runIfNotFinishing(activity, d), 350L);
        } else {
            overlay.show(overlay.currentIndex + 1);
        }
    }

    /**
     * Stops the TTS queue and clears any pending speech. Called eagerly on a step tap
     * so audio never bleeds into the next step.
     */
    private static void stopSpeech() {
        // Only a ready engine is stopped. Clearing pendingSpeech still keeps a queued message from
        // being spoken when a running init completes.
        synchronized (LOCK) {
            pendingSpeech = null;
            if (tts != null && ttsReady) {
                try {
                    tts.stop();
                } catch (Exception e) {
                    Log.w("StarlineSpotlight", "TTS stop error", e);
                }
            }
        }
    }

    private static void stopAndReleaseTts() {
        // Resets the ready flag and the pending message along with the engine, leaving the same
        // state as before any init.
        synchronized (LOCK) {
            pendingSpeech = null;
            if (tts != null) {
                try {
                    tts.stop();
                    tts.shutdown();
                } catch (Exception e) {
                    Log.w("StarlineSpotlight", "TTS shutdown error", e);
                }
                tts = null;
            }
            ttsReady = false;
        }
    }

    /**
     * Eagerly initialises the TTS engine so it is ready when the first spotlight step fires.
     */
    public static void ensureTts(Context context) {
        if (context == null) return;
        Context app = context.getApplicationContext();
        synchronized (LOCK) {
            if (tts == null || !ttsReady) {
                initTts(app, context);
            }
        }
    }

    /**
     * Shows a single-view spotlight with a message, step indicator ("Step X of Y"), TTS, and a confirm button.
     * Runs onDone when the user taps the button.
     *
     * @param stepOneBased    current step, 1-based (e.g. 1 for "Step 1 of 3")
     * @param totalStepsCount total steps (e.g. 3); pass 0 or negative to hide the indicator
     */
    public static void showSpotlightWithStep(Activity activity, View spotlightView, String message,
                                             int stepOneBased, int totalStepsCount, Runnable onDone) {
        // Does nothing, and never runs onDone, when the activity is null or finishing or the view
        // is null.
        if (activity == null || activity.isFinishing() || spotlightView == null) return;

        View overlayView = LayoutInflater.from(activity).inflate(R.layout.spotlight_overlay, null, false);
        TextView messageView = overlayView.findViewById(R.id.spotlight_message);
        if (messageView != null) messageView.setText(message);

        TextView indicator = overlayView.findViewById(R.id.spotlight_step_indicator);
        if (indicator != null) {
            // The indicator shows only when both numbers are positive; showSpotlightMessage passes
            // 0 and 0 to hide it.
            if (stepOneBased > 0 && totalStepsCount > 0) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setText(activity.getString(R.string.starline_spotlight_step_of, stepOneBased, totalStepsCount));
            } else {
                indicator.setVisibility(View.GONE);
            }
        }

        // Index 0 of total 1 makes the single step the last one, so the first button tap finishes
        // the tour and schedules onDone.
        SpotlightStep step = new SpotlightStep();
        step.index = 0;
        step.total = 1;
        overlayView.setTag(step);

        MaterialButton btn = overlayView.findViewById(R.id.spotlight_got_it);
        if (btn != null) {
            btn.setOnClickListener(v -> advanceStepDelayed(step, activity, v));
        }

        // A 24 dp corner radius in pixels; for example, density 2.0 gives 48 px.
        float density = activity.getResources().getDisplayMetrics().density;
        float radiusPx = 24 * density;

        // Clamped to at least 1 px, so a view that is not laid out yet, reporting 0, still gets a
        // 1 x 1 shape.
        int w = Math.max(1, spotlightView.getWidth());
        int h = Math.max(1, spotlightView.getHeight());

        SpotlightTarget.Builder spotlightBuilder =
                new SpotlightTarget.Builder();

        spotlightBuilder.setAnchor(spotlightView);

        RoundedRectShape shape = new RoundedRectShape(h, w, radiusPx);
        spotlightBuilder.shape = shape;
        spotlightBuilder.overlay = overlayView;

        SpotlightTarget[] spotlights = new SpotlightTarget[1];
        // The target is built straight from the builder's fields; effect and listener are taken as
        // the builder holds them, since this method does not set them.
        spotlights[0] = new SpotlightTarget(
                spotlightBuilder.anchor,
                shape,
                spotlightBuilder.effect,
                overlayView,
                spotlightBuilder.listener);

        // Using the decor view as the container lets the dim layer cover the whole window.
        ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();

        SpotlightTour.Builder tourBuilder =
                new SpotlightTour.Builder(activity);

        tourBuilder.setTargets(spotlights);

        // ARGB colour: black with alpha 0xE6, which is 230 of 255.
        tourBuilder.backgroundColor = 0xE6000000;
        // Converting milliseconds to milliseconds leaves the value at 300.
        tourBuilder.duration = TimeUnit.MILLISECONDS.toMillis(300);

        tourBuilder.container = container;

        SpotlightTour tour = tourBuilder.build();

        // The holder gets the tour only after build, because it had to exist earlier for the
        // button listener; start comes after this assignment.
        step.overlay = tour;
        step.onDone = onDone;
        // With a single target the message is spoken here, just before start, instead of from a
        // per-target start listener.
        speakOrQueue(activity, message);
        tour.start();
    }

    /**
     * Shows a single-view spotlight with a message, TTS, and a confirm button.
     * Runs onDone when the user taps the button.
     */
    public static void showSpotlightMessage(Activity activity, View spotlightView, String message, Runnable onDone) {
        showSpotlightWithStep(activity, spotlightView, message, 0, 0, onDone);
    }

    /**
     * Shows multiple spotlights as one tour, with TTS per step and a
     * "Step X of Y" indicator; the button on each step advances the tour.
     *
     * @param onDone run when user dismisses the final step
     */
    public static void showSpotlightSequence(Activity activity, List<Pair<View, String>> steps, Runnable onDone) {
        // A single step goes through showSpotlightWithStep with "1 of 1" and the delayed onDone;
        // if its view is null, nothing is shown and onDone never runs.
        if (activity == null || activity.isFinishing() || steps == null || steps.isEmpty()) return;
        int totalSteps = steps.size();
        if (totalSteps == 1) {
            Pair<View, String> step = steps.get(0);
            if (step.first != null) {
                showSpotlightWithStep(activity, step.first, step.second, 1, 1, onDone);
            }
            return;
        }

        float density = activity.getResources().getDisplayMetrics().density;
        float radiusPx = 24 * density;
        ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();

        List<SpotlightTarget> spotlights = new ArrayList<>(totalSteps);
        List<SpotlightStep> stepHolders = new ArrayList<>(totalSteps);

        for (int i = 0; i < totalSteps; i++) {
            Pair<View, String> step = steps.get(i);
            View target = step.first;
            String text = step.second;
            // Skipped targets leave no spotlight, but the indicators keep the original step
            // numbers and totalSteps, so one may show e.g. "Step 3 of 3" for the second visible
            // target.
            if (target == null) continue;

            View overlayView = LayoutInflater.from(activity).inflate(R.layout.spotlight_overlay, null, false);
            TextView messageView = overlayView.findViewById(R.id.spotlight_message);
            if (messageView != null) messageView.setText(text);

            TextView indicator = overlayView.findViewById(R.id.spotlight_step_indicator);
            if (indicator != null) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setText(activity.getString(R.string.starline_spotlight_step_of, i + 1, totalSteps));
            }

            SpotlightStep stepHolder = new SpotlightStep();
            // The index counts only targets kept so far, so it matches the tour position. For
            // example, with inputs [A, null, C], A gets index 0 and C gets index 1.
            stepHolder.index = stepHolders.size();
            // This is a provisional value; after the loop it is replaced by the number of kept
            // targets, so in the example above C, with index 1 of 2, counts as last.
            stepHolder.total = totalSteps;
            overlayView.setTag(stepHolder);
            stepHolders.add(stepHolder);

            MaterialButton btn = overlayView.findViewById(R.id.spotlight_got_it);
            if (btn != null) {
                // Uses the immediate advance, so after the final step onDone runs right after
                // finish, with no delay and no finishing check.
                btn.setOnClickListener(v -> advanceStep(stepHolder, v));
            }

            int w = Math.max(1, target.getWidth());
            int h = Math.max(1, target.getHeight());

            SpotlightTarget.Builder spotlightBuilder = new SpotlightTarget.Builder();
            spotlightBuilder.setAnchor(target);
            spotlightBuilder.shape = new RoundedRectShape(h, w, radiusPx);
            spotlightBuilder.overlay = overlayView;
            spotlightBuilder.listener = new TargetListener() {
                @Override
                public void onStarted() {
                    // Each target speaks its own text when it starts, so speech follows the tour
                    // and also covers targets reached by advancing.
                    speakOrQueue(activity, text);
                }

                @Override
                public void onEnded() {}
            };

            spotlights.add(new SpotlightTarget(
                    spotlightBuilder.anchor,
                    spotlightBuilder.shape,
                    spotlightBuilder.effect,
                    spotlightBuilder.overlay,
                    spotlightBuilder.listener));
        }

        // When every target was null, nothing is shown and onDone is never run.
        if (spotlights.isEmpty()) return;

        SpotlightTour.Builder tourBuilder =
                new SpotlightTour.Builder(activity);

        tourBuilder.setTargets(spotlights.toArray(new SpotlightTarget[0]));

        tourBuilder.backgroundColor = 0xE6000000;
        tourBuilder.duration = TimeUnit.MILLISECONDS.toMillis(300);

        tourBuilder.container = container;

        SpotlightTour tour = tourBuilder.build();
        // Links every holder to the built tour and sets the final kept count and onDone before
        // start, so a tap on any step finds its tour set.
        for (SpotlightStep sh : stepHolders) {
            sh.total = stepHolders.size();
            sh.overlay = tour;
            sh.onDone = onDone;
        }
        tour.start();
    }
}
