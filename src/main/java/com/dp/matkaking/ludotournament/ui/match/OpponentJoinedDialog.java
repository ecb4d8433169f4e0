/*
 * Shows a dimmed pop-up announcing that an opponent has joined the match, filled from a LudoMatch
 * with the opponent's name and avatar, the entry fee and the prize, plus a countdown measured from
 * the joiner's time. onCreate builds it in a fixed order: window sizing, view lookup, data, click
 * wiring, animations and then the timer, because each later step reads views found earlier. Clicks
 * arrive through OpponentJoinedClickListener, which calls the static handle methods, and are
 * passed on to the caller's OnDialogActionListener. The overridden dismiss stops the repeating
 * animators and the timer so they do not keep running after the dialog closes.
 */
package com.dp.matkaking.ludotournament.ui.match;

import androidx.annotation.NonNull;
import app.ui.OpponentJoinedClickListener;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;
import com.google.android.material.button.MaterialButton;

public class OpponentJoinedDialog extends Dialog {

    private static final String TAG = "OpponentJoinedDialog";
    /**
     * Full countdown length; startCountdownTimer subtracts the time already elapsed since the
     * joiner's time, so a dialog opened late starts lower.
     */
    private static final int COUNTDOWN_DURATION_MS = 150000; // 2.5 minutes in milliseconds
    
    // Interface for dialog actions
    public interface OnDialogActionListener {
        /**
         * onSetRoomCodeClicked fires just before the dialog dismisses itself, while
         * onOpenLudoKingClicked fires after the launch attempt and leaves the dialog open.
         */
        void onSetRoomCodeClicked();
        void onOpenLudoKingClicked();
    }
    
    // UI Elements
    private ImageView ivOpponentAvatar;
    private ImageView ivClose;
    private ImageView sparkle1;
    private ImageView sparkle2;
    private ImageView sparkle3;
    private View pulseRing1;
    private View pulseRing2;
    private View onlineIndicator;
    private TextView tvTitle;
    private TextView tvOpponentName;
    private TextView tvMessage;
    private TextView tvEntryFee;
    private TextView tvWinPrize;
    private TextView tvTimerMessage;
    private TextView tvCountdown;
    private LinearLayout timerSection;
    private MaterialButton btnSetRoomCode;
    private MaterialButton btnOpenLudoKing;
    
    // Data
    private LudoMatch match;
    private OnDialogActionListener listener;
    /**
     * Kept so dismiss can cancel it; stays null until onCreate reaches startCountdownTimer.
     */
    private CountDownTimer countdownTimer;
    
    // Animations
    private AnimatorSet pulseAnimatorSet;
    private AnimatorSet sparkleAnimatorSet;
    /**
     * Like pulseAnimatorSet, kept for dismiss to cancel, and left null when the indicator view is
     * missing or GONE.
     */
    private AnimatorSet onlineIndicatorAnimatorSet;
    
    /**
     * Only stores the match and listener; views do not exist until onCreate. A null match leaves
     * the layout's own text in place and starts the full-length timer.
     */
    public OpponentJoinedDialog(@NonNull Context context, LudoMatch match, 
                               OnDialogActionListener listener) {
        super(context, R.style.LudoDialogTheme);
        this.match = match;
        this.listener = listener;
    }

    // Entry points used by OpponentJoinedClickListener
    public static void handleSetRoomCodeClick(OpponentJoinedDialog dialog, View view) {
        // These static bridges let OpponentJoinedClickListener, which lives in another package,
        // reach the private click handlers.
        dialog.onSetRoomCodeClick(view);
    }

    public static void handleCloseClick(OpponentJoinedDialog dialog, View view) {
        dialog.onCloseClick(view);
    }

    public static void handleOpenLudoKingClick(OpponentJoinedDialog dialog, View view) {
        dialog.onOpenLudoKingClick(view);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content comes from the generated binding's root, but the views are still looked up by id
        // in initViews rather than through the binding.
        setContentView(app.ui.OpponentJoinedBinding.inflate(getLayoutInflater()).getRoot());
        
        // Order matters: populateData, setupListeners and the timer dereference the fields filled
        // by initViews, so moving any of them earlier would throw NullPointerException.
        setupWindow();
        initViews();
        populateData();
        setupListeners();
        startAnimations();
        startCountdownTimer();
    }
    
    private void setupWindow() {
        if (getWindow() != null) {
            // Make background transparent
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            
            // Get screen width
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            
            // Set dialog to 88% width (capped at 400dp) and auto height
            int dialogWidth = (int) (screenWidth * 0.88);
            // Converts 400 dp to pixels and caps the width there; e.g. a 1080 px screen at density
            // 2.75 gives 950 px from 88% against a 1100 px cap, so 950 is used, while 1600 px at
            // density 2 gives 1408 against 800, so 800 is used.
            int heightDp = (int) (400 * getContext().getResources().getDisplayMetrics().density);
            dialogWidth = Math.min(dialogWidth, heightDp);
            
            getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setDimAmount(0.6f);
        }
    }
    
    private void initViews() {
        ivOpponentAvatar = findViewById(R.id.ivOpponentAvatar);
        ivClose = findViewById(R.id.ivClose);
        sparkle1 = findViewById(R.id.sparkle1);
        sparkle2 = findViewById(R.id.sparkle2);
        sparkle3 = findViewById(R.id.sparkle3);
        pulseRing1 = findViewById(R.id.pulseRing1);
        pulseRing2 = findViewById(R.id.pulseRing2);
        onlineIndicator = findViewById(R.id.onlineIndicator);
        tvTitle = findViewById(R.id.tvTitle);
        tvOpponentName = findViewById(R.id.tvOpponentName);
        tvMessage = findViewById(R.id.tvMessage);
        tvEntryFee = findViewById(R.id.tvEntryFee);
        tvWinPrize = findViewById(R.id.tvWinPrize);
        tvTimerMessage = findViewById(R.id.tvTimerMessage);
        tvCountdown = findViewById(R.id.tvCountdown);
        timerSection = findViewById(R.id.timerSection);
        btnSetRoomCode = findViewById(R.id.btnSetRoomCode);
        btnOpenLudoKing = findViewById(R.id.btnOpenLudoKing);
    }
    
    private void populateData() {
        // Without a match nothing is filled, so the views keep whatever text and images the layout
        // defines.
        if (match == null) return;
        
        // Set opponent name
        String opponentName = match.getOpponentName();
        if (opponentName == null || opponentName.isEmpty()) {
            opponentName = "Opponent";
        }
        tvOpponentName.setText(opponentName);
        
        // Set message
        tvMessage.setText("has joined your match");
        
        // Load opponent avatar using Glide
        String avatarUrl = match.getOpponentAvatarUrl();
        // Glide is only asked to load when a URL is present; otherwise the avatar keeps the
        // layout's image and the placeholder is never applied.
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Glide.with(getContext())
                .load(avatarUrl)
                .placeholder(R.drawable.ic_person)
                .circleCrop()
                .into(ivOpponentAvatar);
        }
        
        // Set entry fee
        tvEntryFee.setText("₹" + match.getAmount());
        
        // Set win prize
        String prizeAmount = String.format("%.0f", match.getDisplayWinAmount());
        // The prize is formatted with %.0f, which rounds half up, so 187.5 shows as 188; the entry
        // fee is concatenated as getAmount returns it, without formatting.
        tvWinPrize.setText("₹" + prizeAmount);

    }
    
    /**
     * Each clickable view gets its own OpponentJoinedClickListener holding this dialog and a code:
     * 0 for close, 1 for set room code and 2 for open Ludo King.
     */
    private void setupListeners() {
        // Close button
        ivClose.setOnClickListener(new OpponentJoinedClickListener(this, 0));
        
        // Set room code button
        btnSetRoomCode.setOnClickListener(new OpponentJoinedClickListener(this, 1));
        
        // Open Ludo King button
        btnOpenLudoKing.setOnClickListener(new OpponentJoinedClickListener(this, 2));
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Notifies the listener before dismissing, so the caller acts while the dialog still shows;
     * with a null listener the click just closes the dialog.
     */
    private void onSetRoomCodeClick(View v) {
        if (listener != null) {
            listener.onSetRoomCodeClicked();
        }
        dismiss();
    }

    /**
     * Unlike set room code, this leaves the dialog open, so the timer and animations keep running
     * when the user returns from the other app.
     */
    private void onOpenLudoKingClick(View v) {
        openLudoKing();
        if (listener != null) {
            listener.onOpenLudoKingClicked();
        }
    }
    
    /**
     * Launches the app by package name if it is installed, else opens a market: URI for its store
     * page; if no activity handles that URI, startActivity throws ActivityNotFoundException, which
     * the catch turns into a toast.
     */
    private void openLudoKing() {
        try {
            // Try to open Ludo King app
            Intent intent = getContext().getPackageManager()
                .getLaunchIntentForPackage("com.ludo.king");
            
            if (intent != null) {
                getContext().startActivity(intent);
            } else {
                // App not installed, open Play Store
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, 
                    Uri.parse("market://details?id=com.ludo.king"));
                getContext().startActivity(playStoreIntent);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Could not open Ludo King", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void startCountdownTimer() {
        // A null match or a joiner time of zero or below keeps the full 150 s.
        long countdownDuration = COUNTDOWN_DURATION_MS;
        
        // Calculate remaining time from joiner's time
        if (match != null && match.getJoinerTime() > 0) {
            long joinTimeMs = match.getJoinerTime() * 1000; // Convert to milliseconds
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - joinTimeMs;
            // Joiner time is treated as seconds since the epoch; e.g. a join 60 s ago gives 150000
            // - 60000 = 90000 ms, so the first tick shows about 01:30.
            countdownDuration = COUNTDOWN_DURATION_MS - elapsedTime;
            
            // A join more than 150 s old gives a negative length; clamping to 0 makes the timer
            // finish at once and show Time's up. A joiner time later than the clock is not clamped
            // and gives more than 150 s.
            if (countdownDuration < 0) {
                countdownDuration = 0;
            }
        }
        
        // Ticks once per second, with callbacks on the looper of the thread that created it;
        // keeping it in a field lets dismiss cancel it so it stops writing to a closed dialog's
        // views.
        countdownTimer = new CountDownTimer(countdownDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, so 89999 ms becomes 89 s and shows 01:29.
                int totalSeconds = (int) (millisUntilFinished / 1000);
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                
                getCountdownView(OpponentJoinedDialog.this).setText(String.format("%02d:%02d", minutes, seconds));
                
                // Change color based on time remaining
                if (totalSeconds <= 30) {
                    // At 30 s or less both the countdown and its message turn red; from 31 to 60 s
                    // only the countdown turns orange. Colors are never set back, so a text that
                    // has turned red stays red.
                    getCountdownView(OpponentJoinedDialog.this).setTextColor(getContext().getResources().getColor(android.R.color.holo_red_light));
                    getTimerMessageView(OpponentJoinedDialog.this).setTextColor(getContext().getResources().getColor(android.R.color.holo_red_light));
                } else if (totalSeconds <= 60) {
                    getCountdownView(OpponentJoinedDialog.this).setTextColor(getContext().getResources().getColor(android.R.color.holo_orange_light));
                }
            }
            
            @Override
            public void onFinish() {
                // Forces 00:00 because the last onTick may have shown a second or more remaining.
                getCountdownView(OpponentJoinedDialog.this).setText("00:00");
                getTimerMessageView(OpponentJoinedDialog.this).setText("Time's up!");
                getTimerMessageView(OpponentJoinedDialog.this).setTextColor(getContext().getResources().getColor(android.R.color.holo_red_dark));
            }
        }.start();
    }
    
    private void startAnimations() {
        startPulseAnimations();
        startOnlineIndicatorPulse();
        startEntryAnimation();
    }
    
    private void startEntryAnimation() {
        // Fade and slide-in animation for the dialog content
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.setAlpha(0f);
            contentView.setTranslationY(50f);
            contentView.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(400)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
        }
    }
    
    private void startPulseAnimations() {
        // Returns early when the ring is missing or GONE, leaving pulseAnimatorSet null, which
        // dismiss tolerates.
        if (pulseRing1 == null || pulseRing1.getVisibility() == View.GONE) return;
        
        // Create expanding pulse ring animation
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(pulseRing1, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(pulseRing1, "scaleY", 1f, 1.2f, 1f);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(pulseRing1, "alpha", 0.6f, 0.2f, 0.6f);
        
        // Each 1500 ms cycle grows the ring to 1.2x while fading it from 0.6 to 0.2 alpha and
        // back; with INFINITE repeats only cancel stops it.
        scaleX1.setDuration(1500);
        scaleY1.setDuration(1500);
        alpha1.setDuration(1500);
        scaleX1.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY1.setRepeatCount(ObjectAnimator.INFINITE);
        alpha1.setRepeatCount(ObjectAnimator.INFINITE);
        
        pulseAnimatorSet = new AnimatorSet();
        pulseAnimatorSet.playTogether(scaleX1, scaleY1, alpha1);
        // An AnimatorSet's interpolator is applied to each of its child animators.
        pulseAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimatorSet.start();
    }
    
    private void startOnlineIndicatorPulse() {
        if (onlineIndicator == null || onlineIndicator.getVisibility() == View.GONE) return;
        
        // Pulsing online indicator
        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(onlineIndicator, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(onlineIndicator, "scaleY", 1f, 1.2f, 1f);
        
        // Scales the indicator to 1.2x and back every 1200 ms, with no alpha change and the
        // default interpolator, unlike the ring.
        scaleUp.setDuration(1200);
        scaleUpY.setDuration(1200);
        scaleUp.setRepeatCount(ObjectAnimator.INFINITE);
        scaleUpY.setRepeatCount(ObjectAnimator.INFINITE);
        
        AnimatorSet pulseSet = new AnimatorSet();
        onlineIndicatorAnimatorSet = pulseSet;
        pulseSet.playTogether(scaleUp, scaleUpY);
        pulseSet.start();
    }
    
    private void startSparkleAnimations() {
    }
    
    /**
     * Cancels every repeating animator and the timer before the base dismiss; the null checks
     * cover dismissal before onCreate has set them and start methods that returned early.
     */
    @Override
    public void dismiss() {
        // Cancel animations
        if (pulseAnimatorSet != null) {
            pulseAnimatorSet.cancel();
        }
        if (sparkleAnimatorSet != null) {
            sparkleAnimatorSet.cancel();
        }
        if (onlineIndicatorAnimatorSet != null) {
            onlineIndicatorAnimatorSet.cancel();
        }
        // Cancel countdown timer
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.dismiss();
    }

    /**
     * The countdown callbacks read the text views through these static accessors, which return
     * null before initViews has run.
     */
    public static TextView getCountdownView(OpponentJoinedDialog dialog) {
        return dialog.tvCountdown;
    }

    public static TextView getTimerMessageView(OpponentJoinedDialog dialog) {
        return dialog.tvTimerMessage;
    }
}
