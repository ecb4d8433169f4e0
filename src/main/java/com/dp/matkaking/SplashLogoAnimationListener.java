package com.dp.matkaking;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

// Listener for applying pulse animation to logo after fade-in
class SplashLogoAnimationListener implements Animation.AnimationListener {
    /**
     * These fields are package-visible so that PulseRestartListener can read activity and
     * fadeInView.
     */
    final SplashActivity activity;
    final ImageView pulseView; // logo that starts pulsing right away
    final ImageView fadeInView; // logo faded in afterwards, then pulsed

    /**
     * logoView may be null. In that case only pulseView animates.
     */
    public SplashLogoAnimationListener(SplashActivity activity, ImageView pulseView, ImageView logoView) {
        this.activity = activity;
        this.pulseView = pulseView;
        this.fadeInView = logoView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Start the pulse on the first logo view
        Animation pulse = AnimationUtils.loadAnimation(activity, R.anim.logo_pulse);
        // pulseView is used without a null check, so it must be non-null.
        pulseView.startAnimation(pulse);

        // Then reveal the second logo with a fade-in, after which we start its own pulse
        if (fadeInView != null) {
            // The view is made visible before the fade-in starts, so the animation is drawn.
            fadeInView.setVisibility(ImageView.VISIBLE);
            Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in_center);
            // The fade-in begins 200 ms after the first logo starts pulsing.
            fadeIn.setStartOffset(200);
            fadeIn.setAnimationListener(new PulseRestartListener(this));
            fadeInView.startAnimation(fadeIn);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // No-op
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // No-op
    }
}
