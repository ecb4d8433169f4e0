/*
 * Shows a dimmed pop-up with a room code to copy, the match's entry fee, prize and creator name,
 * and buttons to open Ludo King or close. onCreate sizes the window, looks up views, fills them,
 * wires clicks and starts the glow, sparkle and entry animations, in that order because later
 * steps use the views found earlier. Clicks come in through RoomCodeClickListener via the static
 * handle methods, and the copy button's fade is undone by ResetCopyButtonRunnable through
 * resetCopyButton. Close and Done report onDismissed to the caller before closing, and dismiss
 * cancels the repeating animators.
 */
package com.dp.matkaking.ludotournament.ui.match;

import androidx.annotation.NonNull;
import app.ui.ResetCopyButtonRunnable;
import app.ui.RoomCodeClickListener;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;
import com.google.android.material.button.MaterialButton;

public class RoomCodeSetDialog extends Dialog {

    private static final String TAG = "RoomCodeSetDialog";

    // Interface for dialog actions
    public interface OnDialogActionListener {
        /**
         * onOpenLudoKingClicked fires after the launch attempt while the dialog stays open;
         * onDismissed fires only through dismissWithCallback.
         */
        void onOpenLudoKingClicked();

        void onDismissed();
    }

    // UI Elements
    private ImageView ivClose;
    private ImageView sparkle1;
    private ImageView sparkle2;
    private View glowRing;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvRoomCode;
    private TextView tvEntryFee;
    private TextView tvWinPrize;
    private TextView tvOpponentName;
    private LinearLayout btnCopyCode;
    private MaterialButton btnOpenLudoKing;
    private MaterialButton btnDone;

    // Data
    private LudoMatch match;
    /**
     * May be null or empty: a null code shows dashes, and copying a null or empty code only shows
     * a toast without touching the clipboard.
     */
    private String roomCode;
    private OnDialogActionListener listener;

    // Animations
    private AnimatorSet glowAnimatorSet;
    /**
     * Both sets repeat forever once started, so they are kept for dismiss to cancel.
     */
    private AnimatorSet sparkleAnimatorSet;

    /**
     * Only stores its arguments; the layout is not built until onCreate.
     */
    public RoomCodeSetDialog(@NonNull Context context, LudoMatch match,
                             String roomCode, OnDialogActionListener listener) {
        super(context, R.style.LudoDialogTheme);
        this.match = match;
        this.roomCode = roomCode;
        this.listener = listener;
    }

    // Entry points used by RoomCodeClickListener and ResetCopyButtonRunnable
    public static void handleCopyCodeClick(RoomCodeSetDialog dialog, View view) {
        // These static bridges let RoomCodeClickListener and ResetCopyButtonRunnable, which live
        // in another package, reach the private handlers.
        dialog.onCopyCodeClick(view);
    }

    public static void resetCopyButton(RoomCodeSetDialog dialog) {
        dialog.restoreCopyButtonAlpha();
    }

    public static void handleDoneClick(RoomCodeSetDialog dialog, View view) {
        dialog.onDoneClick(view);
    }

    public static void handleCloseClick(RoomCodeSetDialog dialog, View view) {
        dialog.onCloseClick(view);
    }

    public static void handleOpenLudoKingClick(RoomCodeSetDialog dialog, View view) {
        dialog.onOpenLudoKingClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ludo_dialog_room_code_set);

        // initViews must come before populateData, setupListeners and startAnimations, which all
        // dereference the looked-up views.
        setupWindow();
        initViews();
        populateData();
        setupListeners();
        startAnimations();
    }

    private void setupWindow() {
        if (getWindow() != null) {
            // Make background transparent
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Full width dialog
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // These attributes are overwritten by the setLayout call below, so the final width
            // comes from there.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);

            // Set width to 92% of screen
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            int dialogWidth = (int) (screenWidth * 0.92);
            // No dp cap applies here; e.g. a 1080 px wide screen gives a 993 px dialog.
            getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            getWindow().setDimAmount(0.7f);
        }
    }

    private void initViews() {
        ivClose = findViewById(R.id.ivClose);
        sparkle1 = findViewById(R.id.sparkle1);
        sparkle2 = findViewById(R.id.sparkle2);
        glowRing = findViewById(R.id.glowRing);
        tvTitle = findViewById(R.id.tvTitle);
        tvSubtitle = findViewById(R.id.tvSubtitle);
        tvRoomCode = findViewById(R.id.tvRoomCode);
        tvEntryFee = findViewById(R.id.tvEntryFee);
        tvWinPrize = findViewById(R.id.tvWinPrize);
        tvOpponentName = findViewById(R.id.tvOpponentName);
        btnCopyCode = findViewById(R.id.btnCopyCode);
        btnOpenLudoKing = findViewById(R.id.btnOpenLudoKing);
        btnDone = findViewById(R.id.btnDone);
    }

    /**
     * The room code is always written, as six dashes when null and as empty text when empty; match
     * fields are filled only when a match exists.
     */
    private void populateData() {

        // Set room code
        if (roomCode != null) {
            tvRoomCode.setText(roomCode);
        } else {
            tvRoomCode.setText("------");
        }

        if (match != null) {
            // Entry fee
            tvEntryFee.setText("₹" + match.getAmount());

            // Win prize
            String prizeAmount = String.format("%.0f", match.getDisplayWinAmount());
            tvWinPrize.setText("₹" + prizeAmount);

            // Opponent name
            String opponentName = match.getCreatorName();
            // The creator's name goes into tvOpponentName; a null or empty name leaves the
            // layout's text.
            if (opponentName != null && !opponentName.isEmpty()) {
                tvOpponentName.setText(opponentName);
            }
        }
    }

    /**
     * Codes 0 to 3 are passed to RoomCodeClickListener with this dialog; close and Done both end
     * in dismissWithCallback, so either one notifies the listener.
     */
    private void setupListeners() {
        // Close button - same as Done
        ivClose.setOnClickListener(new RoomCodeClickListener(this, 0));

        // Copy button
        btnCopyCode.setOnClickListener(new RoomCodeClickListener(this, 1));

        // Open Ludo King button
        btnOpenLudoKing.setOnClickListener(new RoomCodeClickListener(this, 2));

        // Done button
        btnDone.setOnClickListener(new RoomCodeClickListener(this, 3));
    }

    private void onCloseClick(View v) {
        dismissWithCallback();
    }

    private void onCopyCodeClick(View v) {
        copyRoomCode();
    }

    private void onOpenLudoKingClick(View v) {
        // The dialog stays open after the launch attempt, so the user can come back and still copy
        // the code or press Done.
        openLudoKing();
        if (listener != null) {
            listener.onOpenLudoKingClicked();
        }
    }

    private void onDoneClick(View v) {
        dismissWithCallback();
    }

    private void restoreCopyButtonAlpha() {
        btnCopyCode.setAlpha(1.0f);
    }
    
    private void copyRoomCode() {
        if (roomCode != null && !roomCode.isEmpty()) {
            // Puts the code on the system clipboard as plain text labelled Room Code, replacing
            // whatever was there.
            ClipboardManager clipboard = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Room Code", roomCode);
            clipboard.setPrimaryClip(clip);
            
            Toast.makeText(getContext(), "✅ Room code copied: " + roomCode, Toast.LENGTH_SHORT).show();
            
            // Visual feedback
            btnCopyCode.setAlpha(0.5f);
            // The button is dimmed to half opacity, then ResetCopyButtonRunnable, posted on the
            // button's handler, runs 200 ms later and restores full opacity through
            // resetCopyButton.
            btnCopyCode.postDelayed(new ResetCopyButtonRunnable(this, 1), 200);
        } else {
            Toast.makeText(getContext(), "No room code to copy", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Launches the app by package name if installed, else opens its store page; a missing handler
     * makes startActivity throw, and the catch shows a toast instead.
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
    
    /**
     * Notifies before dismissing; Dialog.cancel and direct dismiss calls go straight to dismiss,
     * so they skip onDismissed.
     */
    private void dismissWithCallback() {
        if (listener != null) {
            listener.onDismissed();
        }
        dismiss();
    }
    
    private void startAnimations() {
        // All three start together; the glow and sparkle loops keep running until dismiss cancels
        // them.
        startGlowAnimation();
        startSparkleAnimations();
        startEntryAnimation();
    }
    
    private void startEntryAnimation() {
        // The window's content frame fades in from transparent and slides up 50 px over 400 ms.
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
    
    private void startGlowAnimation() {
        // Pulsing glow effect
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(glowRing, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(glowRing, "scaleY", 1f, 1.15f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(glowRing, "alpha", 0.8f, 0.4f, 0.8f);
        
        // Each 2000 ms cycle scales the glow ring to 1.15x while dropping alpha from 0.8 to 0.4
        // and back.
        scaleX.setDuration(2000);
        scaleY.setDuration(2000);
        alpha.setDuration(2000);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        alpha.setRepeatCount(ObjectAnimator.INFINITE);
        
        glowAnimatorSet = new AnimatorSet();
        glowAnimatorSet.playTogether(scaleX, scaleY, alpha);
        glowAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        glowAnimatorSet.start();
    }
    
    private void startSparkleAnimations() {
        // Sparkle floating animation
        ObjectAnimator sparkle1Y = ObjectAnimator.ofFloat(sparkle1, "translationY", 0f, -6f, 0f);
        ObjectAnimator sparkle1Rotate = ObjectAnimator.ofFloat(sparkle1, "rotation", 0f, 360f);
        
        // Sparkle one rises 6 px and back every 2500 ms while turning a full 360 degrees every
        // 4000 ms, so the two motions drift out of phase.
        sparkle1Y.setDuration(2500);
        sparkle1Rotate.setDuration(4000);
        sparkle1Y.setRepeatCount(ObjectAnimator.INFINITE);
        sparkle1Rotate.setRepeatCount(ObjectAnimator.INFINITE);
        
        ObjectAnimator sparkle2Y = ObjectAnimator.ofFloat(sparkle2, "translationY", 0f, -8f, 0f);
        ObjectAnimator sparkle2Scale = ObjectAnimator.ofFloat(sparkle2, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator sparkle2ScaleY = ObjectAnimator.ofFloat(sparkle2, "scaleY", 1f, 1.2f, 1f);
        
        // Sparkle two rises 8 px and swells to 1.2x over each 3000 ms cycle.
        sparkle2Y.setDuration(3000);
        sparkle2Scale.setDuration(3000);
        sparkle2ScaleY.setDuration(3000);
        sparkle2Y.setRepeatCount(ObjectAnimator.INFINITE);
        sparkle2Scale.setRepeatCount(ObjectAnimator.INFINITE);
        sparkle2ScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        
        // Stagger the animations
        sparkle2Y.setStartDelay(400);
        
        sparkleAnimatorSet = new AnimatorSet();
        sparkleAnimatorSet.playTogether(sparkle1Y, sparkle1Rotate, sparkle2Y, sparkle2Scale, sparkle2ScaleY);
        // The linear interpolator applies to all five children, so the rotation turns at a steady
        // rate; the start delay holds back only the first cycle of sparkle2Y, leaving it 400 ms
        // behind its scaling.
        sparkleAnimatorSet.setInterpolator(new LinearInterpolator());
        sparkleAnimatorSet.start();
    }
    
    /**
     * Cancels both animator sets before the base dismiss; it does not call onDismissed itself.
     */
    @Override
    public void dismiss() {
        // Cancel animations
        if (glowAnimatorSet != null) {
            glowAnimatorSet.cancel();
        }
        if (sparkleAnimatorSet != null) {
            sparkleAnimatorSet.cancel();
        }
        super.dismiss();
    }

}
