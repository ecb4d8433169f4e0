package com.dp.matkaking;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

// Starts the pulse on the faded-in logo once its fade-in ends
class PulseRestartListener implements Animation.AnimationListener {
    /**
     * This listener is created only when the outer listener's fadeInView is non-null. It reads
     * activity and fadeInView from that listener.
     */
    private final SplashLogoAnimationListener outer;

    public PulseRestartListener(SplashLogoAnimationListener outer) { this.outer = outer; }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Start the pulse animation on the faded-in logo
        Animation pulse = AnimationUtils.loadAnimation(outer.activity, R.anim.logo_pulse);
        // The pulse replaces the fade-in that has just finished on the same view.
        outer.fadeInView.startAnimation(pulse);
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
