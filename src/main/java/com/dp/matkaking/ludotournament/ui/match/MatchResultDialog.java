/*
 * Pops up a result dialog after a match and lays out either a winner or a loser version. onCreate
 * sets the window, binds the views, applies the variant, wires the buttons and then animates. That
 * order matters because the variant and listener code need views that are bound first. The winner
 * gets confetti, the prize and an Upload button; the loser gets neither. The caller's listener
 * hears about the primary and Upload buttons only; the close icon just dismisses.
 */
package com.dp.matkaking.ludotournament.ui.match;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;
import com.google.android.material.button.MaterialButton;

/**
 * Match Result Dialog
 * Displays whether the user won or lost a match
 */
public class MatchResultDialog extends Dialog {

  private static final String TAG = "MatchResultDialog";

  // Views
  private View headerBackground;
  private View confettiOverlay;
  private ImageView ivClose;
  private View iconBackground;
  private TextView tvResultIcon;
  private TextView tvTitle;
  private TextView tvMessage;
  private LinearLayout prizeContainer;
  private TextView tvPrizeAmount;
  private TextView tvAddedToWallet;
  private LinearLayout screenshotReminder;
  private MaterialButton btnPrimary;
  private MaterialButton btnSecondary;

  // Data
  private LudoMatch match;
  /**
   * Fixed at construction; it picks which variant setupResultUI lays out.
   */
  private boolean isWinner;
  /**
   * May be null; both button handlers check before calling it.
   */
  private OnDialogActionListener listener;

  public interface OnDialogActionListener {
    void onContinueClicked();

    void onUploadScreenshotClicked();
  }

  /**
   * Nothing is inflated here. Views exist only after onCreate runs when the dialog is first shown.
   */
  public MatchResultDialog(@NonNull Context context, LudoMatch match, boolean isWinner, OnDialogActionListener listener) {
    super(context, R.style.LudoDialogTheme);
    this.match = match;
    this.isWinner = isWinner;
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, since window features are locked once content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.ludo_dialog_match_result);

    setupWindow();
    initViews();
    setupResultUI();
    setupListeners();
    startEntryAnimation();
  }

  private void setupWindow() {
    if (getWindow() != null) {
      // 1. Make the background transparent
      getWindow().setBackgroundDrawableResource(android.R.color.transparent);

      // 2. Set LayoutParams Defaults
      WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      getWindow().setAttributes(layoutParams);

      // 3. Calculate/Enforce Width (90% of screen width)
      int dialogWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.90);
      // Overrides the MATCH_PARENT width set above with 90% of the screen, e.g. a 1080 px wide
      // display gives a 972 px dialog, while the height still wraps the content.
      getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);

      // 4. Dim the screen behind the dialog
      getWindow().setDimAmount(0.75f);
    }
  }

  private void initViews() {
    headerBackground = findViewById(R.id.headerBackground);
    confettiOverlay = findViewById(R.id.confettiOverlay);
    ivClose = findViewById(R.id.ivClose);
    iconBackground = findViewById(R.id.iconBackground);
    tvResultIcon = findViewById(R.id.tvResultIcon);
    tvTitle = findViewById(R.id.tvTitle);
    tvMessage = findViewById(R.id.tvMessage);
    prizeContainer = findViewById(R.id.prizeContainer);
    tvPrizeAmount = findViewById(R.id.tvPrizeAmount);
    tvAddedToWallet = findViewById(R.id.tvAddedToWallet);
    screenshotReminder = findViewById(R.id.screenshotReminder);
    btnPrimary = findViewById(R.id.btnPrimary);
    btnSecondary = findViewById(R.id.btnSecondary);
  }

  private void setupResultUI() {
    // A null match still works in the winner branch; only the prize amount is skipped.
    if (isWinner) {
      setupWinnerUI();
    } else {
      setupLoserUI();
    }
  }

  private void setupWinnerUI() {
    // Show confetti
    if (confettiOverlay != null) {
      confettiOverlay.setVisibility(View.VISIBLE);
    }

    // Icon and text
    tvResultIcon.setText("🏆");
    tvTitle.setText("You Won!");
    // Opaque gold text (the alpha byte is FF) for the winner title.
    tvTitle.setTextColor(0xFFFFD700);
    tvMessage.setText("Prize added to wallet");

    // Prize section
    if (match != null && tvPrizeAmount != null) {
      // Shown with no decimals. If match is null, the prize text keeps whatever the layout defines
      // while its container is still made visible.
      double prize = match.getDisplayWinAmount();
      tvPrizeAmount.setText(String.format("₹%.0f", prize));
    }
    if (prizeContainer != null) {
      prizeContainer.setVisibility(View.VISIBLE);
    }

    // Buttons
    btnPrimary.setText("OK");
    // The primary button is tinted green for a win and blue (below) for a loss, so its colour
    // tracks the result.
    btnPrimary.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.ludo_green));
    if (btnSecondary != null) {
      btnSecondary.setVisibility(View.VISIBLE);
      btnSecondary.setText("Upload");
    }

    // Hide screenshot reminder for winner
    if (screenshotReminder != null) {
      screenshotReminder.setVisibility(View.GONE);
    }
  }

  private void setupLoserUI() {
    // No confetti for loser
    if (confettiOverlay != null) {
      confettiOverlay.setVisibility(View.GONE);
    }

    // Loss icon and text
    tvResultIcon.setText("😔");
    tvTitle.setText("You Lost");
    // Opaque grey title for a loss.
    tvTitle.setTextColor(0xFF9E9E9E);
    tvMessage.setText("Better luck next time!");

    // Hide prize section
    if (prizeContainer != null) {
      prizeContainer.setVisibility(View.GONE);
    }

    // Hide screenshot reminder for loser
    if (screenshotReminder != null) {
      screenshotReminder.setVisibility(View.GONE);
    }

    // Buttons
    btnPrimary.setText("Continue");
    btnPrimary.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.ludo_blue));
    if (btnSecondary != null) {
      // Hidden for a loss, so the Upload listener set later cannot be reached.
      btnSecondary.setVisibility(View.GONE);
    }
  }

  private void setupListeners() {
    // Close button
    ivClose.setOnClickListener(v -> dismiss());

    // Primary button
    btnPrimary.setOnClickListener(v -> {
      if (listener != null) {
        listener.onContinueClicked();
      }
      // Dismisses after notifying, so the caller's callback runs while the dialog is still
      // showing.
      dismiss();
    });

    // Secondary button (upload)
    btnSecondary.setOnClickListener(v -> {
      // Upload leaves the dialog open, so the user can still press the primary button afterwards.
      if (listener != null) {
        listener.onUploadScreenshotClicked();
      }
      // Dialog stays open
    });
  }

  /**
   * Two animations run at once: the whole content fades in and grows from 80% over 350 ms, and the
   * result icon pops from zero size starting at 200 ms and ending at 700 ms.
   */
  private void startEntryAnimation() {
    View contentView = findViewById(android.R.id.content);
    if (contentView != null) {
      contentView.setAlpha(0f);
      contentView.setScaleX(0.8f);
      contentView.setScaleY(0.8f);

      // The starting values just set above match the "from" values here, so nothing flashes at
      // full size before the animation begins.
      ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
      ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(contentView, "scaleX", 0.8f, 1f);
      ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(contentView, "scaleY", 0.8f, 1f);

      AnimatorSet animSet = new AnimatorSet();
      animSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
      animSet.setDuration(350);
      animSet.setInterpolator(new OvershootInterpolator(1.1f));
      animSet.start();
    }

    // Animate result icon
    if (tvResultIcon != null) {
      tvResultIcon.setScaleX(0f);
      tvResultIcon.setScaleY(0f);
      // A tension of 2 gives the icon a stronger overshoot than the 1.1 used for the content, so
      // it visibly bounces past full size before settling.
      tvResultIcon.animate()
          .scaleX(1f)
          .scaleY(1f)
          .setDuration(500)
          .setStartDelay(200)
          .setInterpolator(new OvershootInterpolator(2f))
          .start();
    }
  }
}
