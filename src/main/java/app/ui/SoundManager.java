/*
 * Plays short alert tones through one ToneGenerator on the notification stream and runs at most
 * one countdown at a time, reporting whole seconds left to a listener. Tone calls do nothing after
 * release, and starting a countdown cancels any running one.
 */
package app.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.CountDownTimer;

/** The ludo screens' alert tones, and the room-code countdown (a tick each second). */
public class SoundManager {
    /** Countdown progress. */
    public interface CountdownListener {
        void onTick(int secondsUntilFinished);

        void onTimerFinished();
    }

    private ToneGenerator tones;
    private CountDownTimer countdown;

    public SoundManager(Context context) {
        // Volume 80 on ToneGenerator's 0 to 100 scale.
        tones = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
    }

    private void tone(int tone, int ms) {
        // The null check makes tone calls after release do nothing instead of failing.
        if (tones != null) tones.startTone(tone, ms);
    }

    public void play() {
        tone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    public void playJoinSound() {
        tone(ToneGenerator.TONE_PROP_ACK, 300);
    }

    public void playOpponentSubmittedSound() {
        tone(ToneGenerator.TONE_PROP_BEEP2, 300);
    }

    public void playRoomCodeSound() {
        tone(ToneGenerator.TONE_CDMA_CONFIRM, 400);
    }

    public void playWinSound() {
        tone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 600);
    }

    public void playLoseSound() {
        tone(ToneGenerator.TONE_PROP_NACK, 500);
    }

    public void playConflictSound() {
        tone(ToneGenerator.TONE_CDMA_ABBR_ALERT, 500);
    }

    public boolean isCountdownRunning() {
        return countdown != null;
    }

    public void startCountdown(int seconds, final CountdownListener listener) {
        stopCountdown();
        // The seconds are widened to long before multiplying, so large counts cannot overflow int;
        // ticks come every 1000 ms.
        countdown = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 2500 ms left reports 2.
                listener.onTick((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared before the listener runs, so isCountdownRunning is already false inside
                // onTimerFinished.
                countdown = null;
                listener.onTimerFinished();
            }
        }.start();
    }

    private void stopCountdown() {
        // cancel stops further callbacks, so a stopped countdown never reaches onTimerFinished.
        if (countdown != null) countdown.cancel();
        countdown = null;
    }

    public void stopAll() {
        stopCountdown();
        if (tones != null) tones.stopTone();
    }

    public void release() {
        stopAll();
        if (tones != null) tones.release();
        tones = null;
    }
}
