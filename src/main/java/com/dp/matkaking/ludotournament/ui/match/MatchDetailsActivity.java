/*
 * Shows one Ludo match from the player's side and drives it from joining to a final result. The
 * match id comes from the launching intent, and `loadMatchDetails` fetches the match once. While
 * the match is open or running, `MatchPollingManager` sends updates back through the `Listener`
 * callbacks. Each callback replaces `currentMatch` and calls `updateUI`, which rebuilds every
 * section from that one object. User actions (set room code, claim win or loss, upload a
 * screenshot, request cancellation) call `ApiClient` and either adopt the returned match or reload
 * it. A set of boolean flags stops duplicate dialogs and duplicate requests between the polling
 * path and the user's taps.
 */
package com.dp.matkaking.ludotournament.ui.match;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import app.ui.ApiCall;
import app.ui.ApiCallback;
import app.ui.ApiClient;
import app.ui.ApiResponse;
import com.dp.matkaking.AuthManager;
import okhttp3.MediaType;
import app.ui.ErrorLogger;
import okhttp3.RequestBody;
import app.ui.FileUtils;
import app.ui.HttpResponseStatus;
import app.ui.KeyboardUtils;
import app.ui.LogHelper;
import app.ui.MatchPollingManager;
import okhttp3.MultipartBody;
import app.ui.SoundManager;
import app.ui.TransactionDetailsNavigator;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;
import com.dp.matkaking.ludotournament.data.models.LudoMessages;
import com.dp.matkaking.ludotournament.data.models.LudoUser;
import com.dp.matkaking.ludotournament.ui.home.LudoHomeActivity;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.HashMap;

/**
 * Acts as the polling listener itself, so the callbacks below run against the same fields the UI
 * handlers use. Polling is started after the first load or on resume, and stopped on pause, on
 * destroy, while the screenshot dialog is open, and once a final result is shown.
 */
public class MatchDetailsActivity extends AppCompatActivity implements MatchPollingManager.Listener {

    /**
     * Log tag used by every `Log` and `LogHelper` call in this class.
     */
    private static final String TAG = "MatchDetailsActivity";
    /**
     * Seconds the creator has, counted from the match's joiner time, to enter a room code. For
     * example, a joiner time of 1000 gives a deadline of 1150 in epoch seconds.
     */
    private static final int ROOM_CODE_TIMEOUT_SECONDS = 150; // 2.5 minutes

    /**
     * Read from the "match_id" intent extra; -1 means the extra was absent, and `onCreate` then
     * finishes the activity.
     */
    private int matchId;
    /**
     * Compared with the match's creator and opponent ids to decide which role, if any, this device
     * plays.
     */
    private int currentUserId;
    /**
     * Source of the user id, the screen messages, the cancel fee, the wallet balance, the win
     * popup text and the referral code.
     */
    private LudoPrefsManager prefsManager;
    /**
     * Created in `onCreate` with this activity as its listener; every start and stop of polling
     * goes through this one instance.
     */
    private MatchPollingManager pollingManager;
    /**
     * Latest match snapshot, from the first load, a polling callback or an API response. It is
     * null until the first load succeeds.
     */
    private LudoMatch currentMatch;
    /**
     * Plays event sounds and also runs the room-code countdown, so `stopAll` silences the timer as
     * well.
     */
    private SoundManager soundManager;
    /**
     * Holds the time-up dialog so a later expiry path can dismiss it before showing another one.
     */
    private AlertDialog currentDialog;

    /**
     * Picker whose result is uploaded straight away as a screenshot for an already-submitted win.
     */
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    /**
     * Second picker whose result only fills the preview inside the screenshot upload dialog.
     */
    private ActivityResultLauncher<Intent> dialogImagePickerLauncher;
    /**
     * File chosen inside the upload dialog. It is cleared whenever the dialog is built or the
     * image is removed.
     */
    private File selectedScreenshotFile;

    /**
     * Set once a time-up dialog has been shown, so the countdown finish and later polls cannot
     * show a second one.
     */
    private boolean isTimerExpiredDialogShown = false;
    /**
     * True while the reason-picker or accept-cancel dialog is up; blocks a second one from
     * opening.
     */
    private boolean isCancelDialogShown = false;
    /**
     * Set on the first cancelled callback and never cleared, so the cancelled dialog appears at
     * most once per activity.
     */
    private boolean isCancelledDialogShown = false;
    /**
     * Set before the auto-cancel request is sent, so the creator and joiner paths together send at
     * most one request.
     */
    private boolean isTimerExpiryCancelSent = false;
    /**
     * True while the screenshot upload dialog is open; `onResume` checks it so returning from the
     * image picker does not restart polling.
     */
    private boolean isScreenshotDialogOpen = false;
    /**
     * Shared by the plain result submission and the upload-then-submit chain, so only one of them
     * can be in flight.
     */
    private boolean isSubmittingResult = false;  // Prevent duplicate submissions
    /**
     * Once true it is never reset here. It keeps the submitted state on screen even if a poll
     * briefly returns a match without this player's result.
     */
    private boolean hasLocallySubmittedResult = false;  // Local flag for immediate UI feedback

    // Views
    private ImageView ivBack, ivShare, ivPlayer1Avatar, ivPlayer2Avatar;
    private TextView tvMatchId, tvStatus, tvPlayer1Name, tvPlayer2Name;
    private TextView tvPlayer1Status, tvPlayer2Status, tvEntryFee, tvWinPrize;
    private CardView cardRoomCode, cardActions, cardScreenshot;
    private View cardResult;
    private TextView tvRoomCode;
    private EditText etRoomCode;
    private MaterialButton btnCopyCode, btnSetRoomCode, btnIWon, btnILost, btnCancel, btnUploadScreenshot, btnUpdateResult;
    private LinearLayout layoutSubmitted;

    // Result views
    private LinearLayout resultContainer;
    private TextView tvResultIcon;
    private TextView tvResultMessage;
    private TextView tvWinnerName;
    private LinearLayout prizeContainer;
    private TextView tvPrizeAmount;
    private ImageView ivMyScreenshot;
    private TextView tvScreenshotStatus;

    private ProgressBar progressBar;
    private LinearLayout timerContainer;
    private TextView tvTimer, tvTimerLabel, tvWaitingStatus;

    // Message views
    private TextView tvMessageTop, tvMessageMiddle, tvMessageBottom;

    // Screenshot upload dialog
    private AlertDialog screenshotUploadDialog;

    // Dialog views for screenshot upload
    private CardView dialogCardImagePreview;
    private ImageView dialogScreenshotPreview;
    private View dialogUploadPlaceholder;
    private MaterialButton dialogBtnUpload;

    /**
     * Steps run in order: the match id is checked, then the collaborators are created, the pickers
     * registered, the views bound, the listeners attached and the match loaded. The polling
     * manager must exist before the load, because the load's callback starts polling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ludo_activity_match_details);

        // A missing extra yields -1, which the next check rejects.
        matchId = getIntent().getIntExtra("match_id", -1);
        if (matchId == -1) {
            Toast.makeText(this, "Invalid match", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        prefsManager = LudoPrefsManager.getInstance(this);
        // Read once; a change of user while this screen is open is not picked up.
        currentUserId = prefsManager.getLudoUserId();

        pollingManager = new MatchPollingManager();
        pollingManager.setListener(this);

        soundManager = new SoundManager(this);

        // Activity result launchers must be registered before the activity reaches STARTED, so
        // both pickers are set up here rather than when first used.
        setupImagePicker();
        initViews();
        setupListeners();
        loadMatchDetails();
    }

    /**
     * Binds every view by id. Several of them are null-checked later, so the same code can run
     * against layouts that leave those views out.
     */
    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        ivShare = findViewById(R.id.ivShare);
        tvMatchId = findViewById(R.id.tvMatchId);
        tvStatus = findViewById(R.id.tvStatus);
        ivPlayer1Avatar = findViewById(R.id.ivPlayer1Avatar);
        ivPlayer2Avatar = findViewById(R.id.ivPlayer2Avatar);
        tvPlayer1Name = findViewById(R.id.tvPlayer1Name);
        tvPlayer2Name = findViewById(R.id.tvPlayer2Name);
        tvPlayer1Status = findViewById(R.id.tvPlayer1Status);
        tvPlayer2Status = findViewById(R.id.tvPlayer2Status);
        tvEntryFee = findViewById(R.id.tvEntryFee);
        tvWinPrize = findViewById(R.id.tvWinPrize);
        cardRoomCode = findViewById(R.id.cardRoomCode);
        cardActions = findViewById(R.id.cardActions);
        cardResult = findViewById(R.id.cardResult);
        cardScreenshot = findViewById(R.id.cardScreenshot);
        tvRoomCode = findViewById(R.id.tvRoomCode);
        btnCopyCode = findViewById(R.id.btnCopyCode);
        etRoomCode = findViewById(R.id.etRoomCode);
        btnSetRoomCode = findViewById(R.id.btnSetRoomCode);
        btnIWon = findViewById(R.id.btnIWon);
        btnILost = findViewById(R.id.btnILost);
        btnCancel = findViewById(R.id.btnCancel);
        btnUploadScreenshot = findViewById(R.id.btnUploadScreenshot);
        btnUpdateResult = findViewById(R.id.btnUpdateResult);
        layoutSubmitted = findViewById(R.id.layoutSubmitted);
        resultContainer = findViewById(R.id.resultContainer);
        tvResultIcon = findViewById(R.id.tvResultIcon);
        tvResultMessage = findViewById(R.id.tvResultMessage);
        tvWinnerName = findViewById(R.id.tvWinnerName);
        prizeContainer = findViewById(R.id.prizeContainer);
        tvPrizeAmount = findViewById(R.id.tvPrizeAmount);
        ivMyScreenshot = findViewById(R.id.ivMyScreenshot);
        tvScreenshotStatus = findViewById(R.id.tvScreenshotStatus);

        progressBar = findViewById(R.id.progressBar);
        timerContainer = findViewById(R.id.timerContainer);
        tvTimer = findViewById(R.id.tvTimer);
        tvTimerLabel = findViewById(R.id.tvTimerLabel);
        tvWaitingStatus = findViewById(R.id.tvWaitingStatus);

        // Message views
        tvMessageTop = findViewById(R.id.tvMessageTop);
        tvMessageMiddle = findViewById(R.id.tvMessageMiddle);
        tvMessageBottom = findViewById(R.id.tvMessageBottom);

        // Display messages
        displayMessages();
    }

    /**
     * Fills the three optional banner texts from stored messages. Each one shows only when its
     * `has...` check passes and is hidden otherwise. If no messages are stored, all three keep the
     * visibility set in the layout.
     */
    private void displayMessages() {
        LudoMessages msgs = prefsManager.getMessages();
        if (msgs == null) return;

        // Top message
        if (msgs.hasMatchScreenTop()) {
            // The stored text is rendered as HTML, so markup in the message is shown as formatting
            // rather than as literal tags.
            tvMessageTop.setText(Html.fromHtml(msgs.getMatchScreenTop(), Html.FROM_HTML_MODE_COMPACT));
            tvMessageTop.setVisibility(View.VISIBLE);
        } else {
            tvMessageTop.setVisibility(View.GONE);
        }

        // Middle message
        if (msgs.hasMatchScreenMiddle()) {
            tvMessageMiddle.setText(Html.fromHtml(msgs.getMatchScreenMiddle(), Html.FROM_HTML_MODE_COMPACT));
            tvMessageMiddle.setVisibility(View.VISIBLE);
        } else {
            tvMessageMiddle.setVisibility(View.GONE);
        }

        // Bottom message
        if (msgs.hasMatchScreenBottom()) {
            tvMessageBottom.setText(Html.fromHtml(msgs.getMatchScreenBottom(), Html.FROM_HTML_MODE_COMPACT));
            tvMessageBottom.setVisibility(View.VISIBLE);
        } else {
            tvMessageBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the direct-upload picker and then the dialog picker. An OK result with a URI is
     * converted to a `File` and uploaded at once. A cancelled pick, or one with no URI, does
     * nothing.
     */
    private void setupImagePicker() {
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Uri uri = result.getData().getData();
                        if (uri != null) {
                            // The URI is converted to a `File` because the upload builds a
                            // multipart body from a file. A null result is reported to the user
                            // instead of being uploaded.
                            File file = FileUtils.getFileFromUri(this, uri);
                            if (file != null) {
                                uploadScreenshot(file);
                            } else {
                                Toast.makeText(this, "Failed to process image", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
        );

        initDialogImagePicker();
    }

    /**
     * Wires the header and action buttons. Each optional view is null-checked so a layout without
     * it still works; `ivBack` is used without a check.
     */
    private void setupListeners() {
        ivBack.setOnClickListener(v -> finish());

        if (ivShare != null) {
            // Sharing builds its text from `currentMatch`, so it does nothing until the first load
            // has succeeded.
            ivShare.setOnClickListener(v -> shareMatchDetails());
        }
        if (btnCopyCode != null) {
            btnCopyCode.setOnClickListener(v -> copyRoomCode());
        }
        if (tvRoomCode != null) {
            // Tapping the displayed code copies it, the same as the copy button.
            tvRoomCode.setOnClickListener(v -> copyRoomCode());
        }
        if (btnSetRoomCode != null) {
            btnSetRoomCode.setOnClickListener(v -> setRoomCode());
        }
        if (btnIWon != null) {
            // Both result buttons go through `confirmResult`, which adds a confirmation step and,
            // for a win, the screenshot requirement.
            btnIWon.setOnClickListener(v -> confirmResult(true));
        }
        if (btnILost != null) {
            btnILost.setOnClickListener(v -> confirmResult(false));
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener(v -> showCancelDialog());
        }
        if (btnUploadScreenshot != null) {
            btnUploadScreenshot.setOnClickListener(v -> pickScreenshot());
        }
        if (btnUpdateResult != null) {
            btnUpdateResult.setOnClickListener(v -> showUpdateResultDialog());
        }
    }

    /**
     * Fetches the match once. On success it stores the match, redraws the screen and starts
     * polling. An error response or a success with no data closes the screen. A network failure
     * only shows a toast and leaves the screen open.
     */
    private void loadMatchDetails() {
        showLoading(true);

        ApiClient.getInstance().getMatchDetails(matchId).enqueue(new ApiCallback<LudoApiResponse<LudoMatch>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoMatch>> call, ApiResponse<LudoApiResponse<LudoMatch>> response) {
                showLoading(false);

                HttpResponseStatus status = response.getStatus();
                // All three conditions must hold: an HTTP success, a parsed body, and the body's
                // own success flag.
                if (status.isSuccessful() && response.getBody() != null && response.getBody().isSuccess()) {
                    currentMatch = response.getBody().getData();
                    if (currentMatch != null) {
                        updateUI();
                        // Only open or running matches are polled. A match that is already
                        // finished is shown once and never refreshed.
                        if (currentMatch.isRunning() || currentMatch.isOpen()) {
                            pollingManager.startPolling(matchId);
                        }
                    } else {
                        Toast.makeText(MatchDetailsActivity.this, "Match not found", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // Closes the activity, so the user returns to the previous screen.
                    Toast.makeText(MatchDetailsActivity.this, "Failed to load match", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoMatch>> call, Throwable t) {
                showLoading(false);
                Toast.makeText(MatchDetailsActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                // Unlike an error response, a network failure keeps the activity open, with only
                // the progress bar hidden.
                LogHelper.logError(t, new StringBuilder("Failed to load match: "), TAG);
            }
        });
    }

    /**
     * Redraws the whole screen from `currentMatch`. It returns early if the activity is going away
     * or nothing is loaded. The section updaters run in a fixed order, and `updateResultSection`
     * comes last so it can hide the room code, action and screenshot cards the earlier updaters
     * may have shown.
     */
    private void updateUI() {
        if (isFinishing() || isDestroyed() || currentMatch == null) return;

        boolean isCreator = currentMatch.getCreatorId() == currentUserId;
        // The opponent id can be null before anyone joins, so it is checked first; the comparison
        // then unboxes it.
        boolean isJoiner = currentMatch.getOpponentId() != null && currentMatch.getOpponentId() == currentUserId;
        // A viewer who is neither creator nor opponent gets a read-only screen: the room code,
        // action and screenshot sections all stay hidden.
        boolean canInteract = isCreator || isJoiner;

        // Header
        tvMatchId.setText("Match Id : #MID" + currentMatch.getId());
        // The status text is upper-cased for the badge, and the badge colour comes from the
        // numeric status.
        tvStatus.setText(currentMatch.getStatusText().toUpperCase());
        updateStatusBadgeColor(currentMatch.getStatus());

        // Update waiting status text
        updateWaitingStatus(isCreator);

        // Player 1 (Creator)
        tvPlayer1Name.setText(currentMatch.getCreatorName() != null ? currentMatch.getCreatorName() : "Player 1");
        tvPlayer1Status.setText(isCreator ? "You (Creator)" : "Creator");
        loadAvatar(ivPlayer1Avatar, currentMatch.getCreatorAvatarUrl());

        // Player 2 (Joiner)
        if (currentMatch.hasOpponent()) {
            tvPlayer2Name.setText(currentMatch.getOpponentName() != null ? currentMatch.getOpponentName() : "Player 2");
            tvPlayer2Status.setText(isJoiner ? "You" : "Opponent");
            loadAvatar(ivPlayer2Avatar, currentMatch.getOpponentAvatarUrl());
        } else {
            tvPlayer2Name.setText("Waiting...");
            tvPlayer2Status.setText("Finding opponent");
            ivPlayer2Avatar.setImageResource(R.drawable.ic_person);
        }

        // Amount section
        tvEntryFee.setText("₹" + currentMatch.getAmount());
        // The win amount goes through `ErrorLogger.setAmountText` with the format "%.0f" and a "₹"
        // prefix; the entry fee is appended directly.
        ErrorLogger.setAmountText("%.0f", new Object[]{currentMatch.getDisplayWinAmount()}, "₹", tvWinPrize);

        // Update each section
        updateRoomCodeSection(isCreator, canInteract);
        updateTimerSection(isCreator);
        updateScreenshotSection(isCreator, canInteract);
        updateActionsSection(canInteract);
        updateResultSection();
    }

    /**
     * Chooses one status line in this order: waiting for an opponent, running without a room code
     * (worded by role), running with a code, or hidden for every other state.
     */
    private void updateWaitingStatus(boolean isCreator) {
        if (tvWaitingStatus == null) return;

        if (currentMatch.isOpen()) {
            tvWaitingStatus.setVisibility(View.VISIBLE);
            tvWaitingStatus.setText("Waiting for opponent to join...");
        } else if (currentMatch.isRunning() && !currentMatch.hasRoomCode()) {
            tvWaitingStatus.setVisibility(View.VISIBLE);
            if (isCreator) {
                tvWaitingStatus.setText("Please set the room code");
            } else {
                tvWaitingStatus.setText("Waiting for room code from creator...");
            }
        } else if (currentMatch.isRunning() && currentMatch.hasRoomCode()) {
            tvWaitingStatus.setVisibility(View.VISIBLE);
            tvWaitingStatus.setText("Room code set. Join and play!");
        } else {
            tvWaitingStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the countdown only while the match is running, has no room code and has a positive
     * joiner time. It also handles the case where the deadline has already passed when the screen
     * is drawn.
     */
    private void updateTimerSection(boolean isCreator) {
        if (timerContainer == null || tvTimer == null) return;

        // Show timer only when match is running and no room code
        if (currentMatch.isRunning() && !currentMatch.hasRoomCode() && currentMatch.getJoinerTime() > 0) {
            long joinerTime = currentMatch.getJoinerTime();
            // The deadline is the joiner time plus the allowed window, both in epoch seconds.
            long roomCodeDeadline = joinerTime + ROOM_CODE_TIMEOUT_SECONDS;
            long now = System.currentTimeMillis() / 1000;
            // For example, a joiner time of 1000 and a current time of 1100 give 1150 − 1100 = 50
            // seconds left. A current time of 1200 gives −50, which falls through to the expired
            // branch.
            int remaining = (int) (roomCodeDeadline - now);

            if (remaining > 0) {
                timerContainer.setVisibility(View.VISIBLE);

                // Update timer label based on role
                if (tvTimerLabel != null) {
                    if (isCreator) {
                        tvTimerLabel.setText("Enter room code before timer ends");
                    } else {
                        tvTimerLabel.setText("Waiting for room code...");
                    }
                    tvTimerLabel.setTextColor(getResources().getColor(android.R.color.darker_gray));
                }

                // Start countdown
                if (!soundManager.isCountdownRunning()) {
                    // `updateUI` runs on every poll, so the countdown is only started when none is
                    // running. Otherwise each poll would restart it.
                    startCountdownTimer(remaining);
                }
            } else {
                // Timer already expired
                timerContainer.setVisibility(View.VISIBLE);
                // Expired before this draw: the timer is frozen at zero and its sound stopped. The
                // cancel and dialog flow then runs at most once, guarded by the two flags below.
                tvTimer.setText("00:00");

                // Update label to show expired state
                tvTimerLabel.setText("Time's up! Match cancelled.");
                tvTimerLabel.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

                soundManager.stopAll();

                // The creator sends the auto-cancel and then shows the dialog. The joiner shows
                // its dialog and sends its own auto-cancel. Either path sets the flags that stop
                // the other from repeating.
                if (!isTimerExpiryCancelSent && !isTimerExpiredDialogShown) {
                    if (isCreator) {
                        handleTimerExpired();
                    } else {
                        // Joiner: show dialog and send auto-cancel
                        showTimerExpiredDialogForJoiner();
                    }
                }
            }
        } else {
            // Once a room code exists or the match has left the running state, the timer is hidden
            // and its countdown stopped.
            timerContainer.setVisibility(View.GONE);
            soundManager.stopAll();
        }
    }

    /**
     * Hidden for viewers who are not players and while the match is still open. Otherwise the card
     * shows one of three states: the code to copy, an input for the creator, or a waiting
     * placeholder.
     */
    private void updateRoomCodeSection(boolean isCreator, boolean canInteract) {
        if (!canInteract || currentMatch.isOpen()) {
            cardRoomCode.setVisibility(View.GONE);
            return;
        }

        cardRoomCode.setVisibility(View.VISIBLE);

        // Once a code exists, both players see it read-only; the input and set button are hidden,
        // so it cannot be changed from this screen.
        if (currentMatch.hasRoomCode()) {
            // Room code is set - show TextView (clickable to copy) and Copy button
            // Hide EditText and Set button
            tvRoomCode.setVisibility(View.VISIBLE);
            tvRoomCode.setText(currentMatch.getRoomCode());

            // Show copy button
            btnCopyCode.setVisibility(View.VISIBLE);

            // Hide EditText and Set button
            etRoomCode.setVisibility(View.GONE);
            btnSetRoomCode.setVisibility(View.GONE);
        } else if (isCreator && currentMatch.isRunning()) {
            // Creator needs to set room code - show EditText and Set button
            tvRoomCode.setVisibility(View.GONE);
            // Only the creator of a running match without a code gets the input. A joiner in that
            // state falls to the placeholder branch.
            btnCopyCode.setVisibility(View.GONE);
            etRoomCode.setVisibility(View.VISIBLE);
            btnSetRoomCode.setVisibility(View.VISIBLE);
        } else {
            // Waiting for room code - show placeholder text
            tvRoomCode.setVisibility(View.VISIBLE);
            tvRoomCode.setText("Waiting for room code...");
            btnCopyCode.setVisibility(View.GONE);
            etRoomCode.setVisibility(View.GONE);
            btnSetRoomCode.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only to players of a running match. It controls the cancel button, the win and loss
     * buttons, and the submitted banner with its update button.
     */
    private void updateActionsSection(boolean canInteract) {
        if (!canInteract || !currentMatch.isRunning()) {
            cardActions.setVisibility(View.GONE);
            return;
        }

        cardActions.setVisibility(View.VISIBLE);

        // Determine if result has been submitted
        boolean isCreator = currentMatch.getCreatorId() == currentUserId;
        // The player's own result comes from the creator or opponent field, chosen by role. Null
        // means nothing has been submitted yet.
        Integer myResult = isCreator ? currentMatch.getCreatorResult() : currentMatch.getOpponentResult();

        // Use local flag as backup for immediate UI feedback (before polling updates)
        if (myResult != null) {
            // A result from the server makes the local flag permanent, so later snapshots that
            // lack it cannot show the win and loss buttons again.
            hasLocallySubmittedResult = true;
        }
        // Either source counts as submitted. After a successful submit the flag alone keeps the
        // buttons hidden until a poll carries the result.
        boolean hasSubmitted = (myResult != null) || hasLocallySubmittedResult;

        // Handle cancel button state
        if (hasSubmitted) {
            // Hide cancel button after result is submitted
            if (btnCancel != null) {
                btnCancel.setVisibility(View.GONE);
            }
        } else {
            // The cancel button is offered only before a result is submitted, and it is handled
            // before the room-code check. Cancellation is therefore possible while still waiting
            // for a code.
            updateCancelButtonState();
        }

        // Handle room code state
        if (!currentMatch.hasRoomCode()) {
            // No room code yet - hide action buttons
            btnIWon.setVisibility(View.GONE);
            btnILost.setVisibility(View.GONE);
            if (layoutSubmitted != null) {
                layoutSubmitted.setVisibility(View.GONE);
            }
            if (btnUpdateResult != null) {
                btnUpdateResult.setVisibility(View.GONE);
            }
            // Without a room code the game cannot have been played, so no result controls are
            // shown. The cancel button set up above stays as it is.
            return;
        }

        // Room code exists - handle result submission state
        if (hasSubmitted) {
            // Already submitted - hide buttons, show submitted status and Update button
            btnIWon.setVisibility(View.GONE);
            btnILost.setVisibility(View.GONE);
            // Both buttons are disabled as well as hidden, so a stray click path cannot submit a
            // second result.
            btnIWon.setEnabled(false);
            btnILost.setEnabled(false);

            if (layoutSubmitted != null) {
                layoutSubmitted.setVisibility(View.VISIBLE);
            }

            // `tvSubmitted` is shared with the cancel-request messages in
            // `updateCancelButtonState`; this write replaces any cancel message set earlier in the
            // same pass.
            TextView tvSubmitted = cardActions.findViewById(R.id.tvSubmitted);
            if (tvSubmitted != null) {
                tvSubmitted.setVisibility(View.VISIBLE);
                if (myResult != null) {
                    // Result value 1 is shown as a win claim, and any other non-null value as a
                    // loss. If only the local flag is set, a neutral "submitted" text appears
                    // instead.
                    tvSubmitted.setText(myResult == 1 ? "✓ You claimed WIN" : "✓ You claimed LOSS");
                    tvSubmitted.setTextColor(getResources().getColor(
                            myResult == 1 ? android.R.color.holo_green_dark : android.R.color.holo_red_dark));
                } else {
                    tvSubmitted.setText("✓ Result submitted");
                    tvSubmitted.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                }
            }

            // Show Update Result button
            if (btnUpdateResult != null) {
                btnUpdateResult.setVisibility(View.VISIBLE);
            }
        } else {
            // Not submitted yet - show action buttons
            btnIWon.setVisibility(View.VISIBLE);
            btnILost.setVisibility(View.VISIBLE);
            // Re-enabling here also undoes `confirmResult` disabling the buttons before its
            // dialog, once the next redraw finds no submitted result.
            btnIWon.setEnabled(true);
            btnILost.setEnabled(true);
            if (layoutSubmitted != null) {
                layoutSubmitted.setVisibility(View.GONE);
            }
            if (btnUpdateResult != null) {
                btnUpdateResult.setVisibility(View.GONE);
            }

            // Hide the "submitted" indicator
            TextView tvSubmitted = cardActions.findViewById(R.id.tvSubmitted);
            if (tvSubmitted != null) {
                tvSubmitted.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Update cancel button state based on cancel request status
     */
    private void updateCancelButtonState() {
        // Sets the cancel button to one of three states: my request pending (disabled, dimmed),
        // the opponent's request pending (an accept button), or no request (a normal request
        // button). Tapping the button goes to `showCancelDialog` in every state, which sends the
        // accept case to its own dialog.
        if (btnCancel == null) return;

        boolean hasMyCancelRequest = currentMatch.hasMyCancelRequest();
        boolean hasOpponentCancelRequest = currentMatch.hasOpponentCancelRequest();

        if (hasMyCancelRequest) {
            // I have requested cancel - show waiting state or mutual cancel message
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText("Cancel Requested");
            // Disabled and dimmed to 0.6 alpha so a second request cannot be sent while the first
            // is pending.
            btnCancel.setEnabled(false);
            btnCancel.setAlpha(0.6f);

            // Show waiting message or mutual cancel message in tvSubmitted
            TextView tvSubmitted = cardActions.findViewById(R.id.tvSubmitted);
            if (tvSubmitted != null) {
                if (hasOpponentCancelRequest) {
                    // Both have requested - match will be cancelled
                    tvSubmitted.setVisibility(View.VISIBLE);
                    tvSubmitted.setText("Both requested - Match will be cancelled");
                    // When both sides have asked, the text says the match will be cancelled; the
                    // actual cancellation comes through polling as a cancelled callback.
                    tvSubmitted.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                } else {
                    // Waiting for opponent to agree
                    tvSubmitted.setVisibility(View.VISIBLE);
                    tvSubmitted.setText("Waiting for opponent to agree...");
                    tvSubmitted.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                }
            }
        } else if (hasOpponentCancelRequest) {
            // Opponent requested cancel - show Accept Cancel option
            btnCancel.setVisibility(View.VISIBLE);
            // The same button now accepts: `showCancelDialog` checks for this case and opens the
            // accept dialog instead of the reason picker.
            btnCancel.setText("Accept Cancellation");
            btnCancel.setEnabled(true);
            btnCancel.setAlpha(1.0f);

            // Show informational message
            TextView tvSubmitted = cardActions.findViewById(R.id.tvSubmitted);
            if (tvSubmitted != null) {
                tvSubmitted.setVisibility(View.VISIBLE);
                tvSubmitted.setText("Opponent requested cancellation");
                tvSubmitted.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
            }
        } else {
            // No cancel requests - normal state
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText("Request Cancellation");
            btnCancel.setEnabled(true);
            btnCancel.setAlpha(1.0f);
        }
    }

    /**
     * Shown only to a player of a running match whose own result is 1, the win claim. It switches
     * between an upload prompt and a preview with a re-upload option, based on whether the match
     * holds this user's screenshot URL.
     */
    private void updateScreenshotSection(boolean isCreator, boolean canInteract) {
        if (cardScreenshot == null) return;

        if (!canInteract || !currentMatch.isRunning()) {
            cardScreenshot.setVisibility(View.GONE);
            return;
        }

        // Only show screenshot section for winners
        Integer myResult = isCreator ? currentMatch.getCreatorResult() : currentMatch.getOpponentResult();
        // A null result and a loss result both hide the card, since only a win claim needs proof.
        if (myResult == null || myResult != 1) {
            cardScreenshot.setVisibility(View.GONE);
            return;
        }

        cardScreenshot.setVisibility(View.VISIBLE);

        // Both null and empty URLs count as no upload yet.
        String screenshotUrl = currentMatch.getMyScreenshotUrl(currentUserId);
        if (screenshotUrl != null && !screenshotUrl.isEmpty()) {
            if (ivMyScreenshot != null) {
                ivMyScreenshot.setVisibility(View.VISIBLE);
                Glide.with(this).load(screenshotUrl).into(ivMyScreenshot);
            }
            if (btnUploadScreenshot != null) {
                btnUploadScreenshot.setText("📷 Re-upload Screenshot");
            }
            if (tvScreenshotStatus != null) {
                tvScreenshotStatus.setText("✅ Screenshot uploaded");
                tvScreenshotStatus.setVisibility(View.VISIBLE);
            }
        } else {
            if (ivMyScreenshot != null) {
                ivMyScreenshot.setVisibility(View.GONE);
            }
            if (btnUploadScreenshot != null) {
                btnUploadScreenshot.setText("📷 Upload Screenshot");
            }
            if (tvScreenshotStatus != null) {
                tvScreenshotStatus.setText("⚠️ Please upload screenshot as proof");
                tvScreenshotStatus.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps the numeric status to a badge colour. Values 0 to 4 each have their own holo colour,
     * and any other value gets dark gray.
     */
    private void updateStatusBadgeColor(int status) {
        if (tvStatus == null) return;

        int bgColorRes;
        switch (status) {
            case 0:
                bgColorRes = android.R.color.holo_green_dark;
                break;
            case 1:
                bgColorRes = android.R.color.holo_blue_dark;
                break;
            case 2:
                bgColorRes = android.R.color.holo_green_light;
                break;
            case 3:
                bgColorRes = android.R.color.holo_red_dark;
                break;
            case 4:
                bgColorRes = android.R.color.holo_orange_dark;
                break;
            default:
                bgColorRes = android.R.color.darker_gray;
                break;
        }

        // A new rounded drawable is built on every redraw, so the badge colour always follows the
        // latest status.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(32f);
        drawable.setColor(getResources().getColor(bgColorRes));
        tvStatus.setBackground(drawable);
    }

    /**
     * For completed, conflict or cancelled matches it shows a result card worded for the outcome.
     * It then hides the room code, action and screenshot cards and stops polling. For any other
     * state it hides the result card and leaves polling alone.
     */
    private void updateResultSection() {
        // A match that is not in any of the three final states gets no result card; the earlier
        // sections stay as they were drawn.
        if (!currentMatch.isCompleted() && !currentMatch.isConflict() && !currentMatch.isCancelled()) {
            if (cardResult != null) {
                cardResult.setVisibility(View.GONE);
            }
            if (resultContainer != null) {
                resultContainer.setVisibility(View.GONE);
            }
            return;
        }

        // Show result card
        if (cardResult != null) {
            cardResult.setVisibility(View.VISIBLE);
        }
        if (resultContainer != null) {
            resultContainer.setVisibility(View.VISIBLE);

            // Completed with a winner
            if (currentMatch.isCompleted() && currentMatch.getWinnerId() > 0) {
                // A winner id above zero is a decided match, and comparing it with the user id
                // picks the win or loss wording, background and prize line.
                boolean userWon = currentMatch.getWinnerId() == currentUserId;

                if (tvResultIcon != null) {
                    tvResultIcon.setText(userWon ? "🏆" : "😔");
                }
                // `tvResultMessage` and `tvWinnerName` are used without null checks, unlike the
                // icon and prize views around them.
                tvResultMessage.setText(userWon ? "You Won!" : "You Lost!");
                String winnerText = currentMatch.getWinnerName() != null ? currentMatch.getWinnerName() : "Player";
                tvWinnerName.setText("Winner: " + winnerText);
                tvWinnerName.setVisibility(View.VISIBLE);

                // Set card background based on result
                if (cardResult != null) {
                    cardResult.setBackgroundResource(userWon ? R.drawable.bg_glass_win : R.drawable.bg_glass_loss);
                }

                if (prizeContainer != null && tvPrizeAmount != null) {
                    if (userWon) {
                        prizeContainer.setVisibility(View.VISIBLE);
                        ErrorLogger.setAmountText("%.0f", new Object[]{currentMatch.getDisplayWinAmount()}, "+₹",
                                tvPrizeAmount);
                    } else {
                        prizeContainer.setVisibility(View.GONE);
                    }
                }
            } else if (currentMatch.isCompleted() && currentMatch.getWinnerId() == 0) {
                // Match Draw - both submitted loss (refund)
                if (tvResultIcon != null) {
                    // A completed match with winner id 0 is shown as a draw with the entry fee
                    // refunded and no prize line.
                    tvResultIcon.setText("🤝");
                }
                tvResultMessage.setText("Match Draw");
                tvWinnerName.setText("Both players submitted loss. Entry fee refunded.");
                tvWinnerName.setVisibility(View.VISIBLE);

                // Set card background for draw
                if (cardResult != null) {
                    cardResult.setBackgroundResource(R.drawable.bg_glass_draw);
                }

                // Hide prize container for draw
                if (prizeContainer != null) {
                    prizeContainer.setVisibility(View.GONE);
                }
            } else if (currentMatch.isConflict()) {
                // Conflict state - both claimed win
                if (tvResultIcon != null) {
                    // Conflict has its own text and background and shows no prize.
                    tvResultIcon.setText("⚠️");
                }
                tvResultMessage.setText("Result Conflict");
                tvWinnerName.setText("Both players claimed win. Admin will review.");
                tvWinnerName.setVisibility(View.VISIBLE);

                // Set card background for conflict
                if (cardResult != null) {
                    cardResult.setBackgroundResource(R.drawable.bg_glass_conflict);
                }

                // Hide prize container for conflict
                if (prizeContainer != null) {
                    prizeContainer.setVisibility(View.GONE);
                }
            } else if (currentMatch.isCancelled()) {
                // Cancelled state
                if (tvResultIcon != null) {
                    // A cancelled match shows the refund text. The polling cancel callback shows a
                    // blocking dialog instead of calling `updateUI`.
                    tvResultIcon.setText("❌");
                }
                tvResultMessage.setText("Match Cancelled");
                tvWinnerName.setText("Entry fee has been refunded to your wallet");
                tvWinnerName.setVisibility(View.VISIBLE);

                // Set card background for cancelled
                if (cardResult != null) {
                    cardResult.setBackgroundResource(R.drawable.bg_glass_cancelled);
                }

                // Hide prize container for cancelled
                if (prizeContainer != null) {
                    prizeContainer.setVisibility(View.GONE);
                }
            }
        }

        // Hide action/info cards when result is displayed to make it prominent
        if (cardActions != null) {
            // Hiding the other cards here overrides what the earlier section updaters set in the
            // same `updateUI` pass.
            cardActions.setVisibility(View.GONE);
        }
        if (cardRoomCode != null) {
            cardRoomCode.setVisibility(View.GONE);
        }
        if (cardScreenshot != null) {
            cardScreenshot.setVisibility(View.GONE);
        }

        // Stop polling when result is displayed
        pollingManager.stopPolling();
    }

    /**
     * Hands the countdown to `SoundManager` and renders its ticks. The listener can be called off
     * the main thread, so every view change goes through `runOnUiThread`.
     */
    private void startCountdownTimer(int seconds) {
        // Countdown runs in SoundManager
        soundManager.startCountdown(seconds, new SoundManager.CountdownListener() {
            @Override
            public void onTick(int secondsUntilFinished) {
                runOnUiThread(() -> {
                    if (tvTimer != null) {
                        // Seconds are split into minutes and seconds with two digits each; 150
                        // becomes "02:30" and 45 becomes "00:45".
                        tvTimer.setText(String.format("%02d:%02d", secondsUntilFinished / 60, secondsUntilFinished % 60));
                        // Color changes based on remaining time
                        if (secondsUntilFinished <= 30) {
                            // At 30 seconds or less the text turns red, and from 60 down to 31 it
                            // turns orange. Above 60 it keeps whatever colour it had.
                            tvTimer.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        } else if (secondsUntilFinished <= 60) {
                            tvTimer.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                        }
                    }
                });
            }

            @Override
            public void onTimerFinished() {
                // At zero the display is frozen and the expiry flow starts, as in the
                // already-expired branch of `updateTimerSection`, with the same once-only checks.
                runOnUiThread(() -> {
                    if (tvTimer != null) {
                        tvTimer.setText("00:00");
                    }
                    if (tvTimerLabel != null) {
                        tvTimerLabel.setText("Time's up! Match cancelled.");
                        tvTimerLabel.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    }

                    // A null match cannot happen after the first load, but the check keeps the
                    // role lookup from failing. The two flags stop a second auto-cancel or dialog
                    // when a poll-driven redraw got there first.
                    if (currentMatch != null && !isTimerExpiryCancelSent && !isTimerExpiredDialogShown) {
                        boolean isCreator = currentMatch.isCreator(currentUserId);
                        if (isCreator) {
                            handleTimerExpired();
                        } else {
                            // Joiner shows dialog and sends auto-cancel
                            showTimerExpiredDialogForJoiner();
                        }
                    }
                });
            }
        });
    }

    /**
     * Creator's expiry path. It sends one auto-cancel request, then shows the time-up dialog
     * whether the request succeeds, is rejected or fails. The rejection case is only logged.
     */
    private void handleTimerExpired() {
        // Prevent duplicate calls
        if (isTimerExpiryCancelSent) {
            Log.d(TAG, "Timer expiry cancel already sent, skipping");
            return;
        }
        // The flag is set before the request is queued, so a countdown finish or a redraw arriving
        // while it is in flight returns at the check above.
        isTimerExpiryCancelSent = true;

        Log.d(TAG, "handleTimerExpired - sending auto-cancel request");

        // Show loading while processing auto-cancel
        showLoading(true);

        ApiClient.getInstance().autoCancel(matchId).enqueue(new ApiCallback<LudoApiResponse<Void>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<Void>> call, ApiResponse<LudoApiResponse<Void>> response) {
                showLoading(false);

                // Check if auto-cancel was successful
                if (response.getStatus().isSuccessful() && response.getBody() != null && response.getBody().isSuccess()) {
                    Log.d(TAG, "Auto-cancel successful");
                } else {
                    LogHelper.logWithSuffix(new StringBuilder("Auto-cancel response: ").append(response.getStatus().code),
                            response.getBody() != null ? " - " + response.getBody().getMessage() : "", TAG);
                }

                // Show timer expired dialog regardless
                showTimerExpiredDialog();
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<Void>> call, Throwable t) {
                showLoading(false);
                LogHelper.logError(t, new StringBuilder("Auto-cancel failed: "), TAG);
                // Still show dialog so user knows what happened
                showTimerExpiredDialog();
            }
        });
    }

    /**
     * Called when timer expires for joiner.
     * Joiner also sends the auto-cancel request.
     */
    private void showTimerExpiredDialogForJoiner() {
        // Joiner's expiry path. The first call marks the dialog shown, stops polling and sounds,
        // and replaces any open time-up dialog. It then sends the auto-cancel only if nobody has
        // sent it yet.
        if (isTimerExpiredDialogShown || isFinishing() || isDestroyed()) {
            return;
        }
        // Set before anything else so a second call from the countdown or a poll returns at the
        // check above.
        isTimerExpiredDialogShown = true;

        if (pollingManager != null) {
            // Polling is stopped first so no update can redraw the screen or raise another dialog
            // behind the time-up dialog.
            pollingManager.stopPolling();
        }

        if (soundManager != null) {
            soundManager.stopAll();
        }

        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        // Send auto-cancel once
        if (!isTimerExpiryCancelSent) {
            // The joiner also sends the auto-cancel, but without a progress bar, and an error
            // response is only logged. In both cases the dialog below is shown right away rather
            // than after the response.
            isTimerExpiryCancelSent = true;
            Log.d(TAG, "Joiner triggering auto-cancel for expired timer");

            ApiClient.getInstance().autoCancel(matchId).enqueue(new ApiCallback<LudoApiResponse<Void>>() {
                @Override
                public void onResponse(ApiCall<LudoApiResponse<Void>> call, ApiResponse<LudoApiResponse<Void>> response) {
                    if (response.getStatus().isSuccessful() && response.getBody() != null && response.getBody().isSuccess()) {
                        Log.d(TAG, "Joiner auto-cancel successful");
                    } else {
                        Log.d(TAG, "Joiner auto-cancel response: " + response.getStatus().code + " - might already be cancelled by host");
                    }
                }

                @Override
                public void onFailure(ApiCall<LudoApiResponse<Void>> call, Throwable t) {
                    LogHelper.logError(t, new StringBuilder("Joiner auto-cancel failed: "), TAG);
                }
            });
        }

        // Shown immediately, not from the request callback. The joiner sees it even while the
        // request is still pending.
        showCustomTimeUpDialog("Room code was not set by creator in time.");
    }


    // ========== Actions ==========

    private void confirmResult(boolean isWin) {
        // Prevent duplicate submissions
        if (isSubmittingResult) {
            Log.d(TAG, "Result submission already in progress, ignoring");
            return;
        }

        // Check if result was already submitted
        boolean isCreator = currentMatch.getCreatorId() == currentUserId;
        // A result already on the match blocks a second claim. The update button goes through
        // `showUpdateResultDialog` instead.
        Integer myResult = isCreator ? currentMatch.getCreatorResult() : currentMatch.getOpponentResult();
        if (myResult != null) {
            Log.d(TAG, "Result already submitted: " + myResult);
            Toast.makeText(this, "Result already submitted", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disable buttons immediately to prevent double-click
        if (btnIWon != null) btnIWon.setEnabled(false);
        // Disabled before the dialog opens, so a quick second tap cannot open a second dialog. If
        // the dialog is abandoned, the next redraw that finds no result enables them again.
        if (btnILost != null) btnILost.setEnabled(false);

        // A win claim does not submit right away. Confirming opens the screenshot dialog, and the
        // win is only sent after the image has uploaded. A loss confirmation submits at once.
        if (isWin) {
            // Win claim needs screenshot proof first
            TransactionDetailsNavigator.claimVictoryDialog(this, dialog -> {
                dialog.dismiss();
                showScreenshotUploadDialog();
            });
        } else {
            TransactionDetailsNavigator.acceptDefeatDialog(this, dialog -> {
                dialog.dismiss();
                submitResult(false);
            });
        }
    }

    /**
     * Sends the chosen result. On success it adopts the returned match, marks the local submitted
     * flag and redraws. A win then asks for the screenshot, and a loss shows the defeat dialog. An
     * error or network failure re-enables the buttons.
     */
    private void submitResult(boolean isWin) {
        // Prevent duplicate calls
        if (isSubmittingResult) {
            Log.d(TAG, "Result submission already in progress, ignoring duplicate call");
            return;
        }
        // The guard is shared with the upload chain, so this call does nothing while a screenshot
        // upload and win submission is in progress.
        isSubmittingResult = true;

        // Disable buttons during submission
        if (btnIWon != null) btnIWon.setEnabled(false);
        if (btnILost != null) btnILost.setEnabled(false);

        showLoading(true);

        HashMap<String, Object> body = new HashMap<>();
        // The server receives the result as the string "win" or "loss" under the "result" key.
        body.put("result", isWin ? "win" : "loss");

        ApiClient.getInstance().submitResult(matchId, body).enqueue(new ApiCallback<LudoApiResponse<LudoMatch>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoMatch>> call, ApiResponse<LudoApiResponse<LudoMatch>> response) {
                showLoading(false);
                isSubmittingResult = false;

                HttpResponseStatus status = response.getStatus();
                if (status.isSuccessful() && response.getBody() != null && response.getBody().isSuccess()) {
                    // Set before `updateUI`, so the redraw below already treats the result as
                    // submitted even if the returned match lacks it.
                    hasLocallySubmittedResult = true; // Set immediately to prevent button reactivation
                    currentMatch = response.getBody().getData();
                    updateUI();

                    if (isWin) {
                        // Winner - need screenshot proof
                        Toast.makeText(MatchDetailsActivity.this, "Please upload screenshot as proof of win", Toast.LENGTH_LONG).show();
                        // Opens the dialog that uploads a screenshot and then sends the win again.
                        // This path is reached when the update dialog switches a loss to a win.
                        showScreenshotUploadDialog();
                    } else {
                        // Loser - no screenshot needed
                        showLossSubmittedDialog();
                    }
                } else {
                    // Re-enable buttons on failure
                    if (btnIWon != null) btnIWon.setEnabled(true);
                    // The buttons come back only on failure; on success the redraw above hides
                    // them.
                    if (btnILost != null) btnILost.setEnabled(true);

                    // Handle error message
                    String message = response.getBody() != null ? response.getBody().getMessage() : "Failed to submit result";
                    Toast.makeText(MatchDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoMatch>> call, Throwable t) {
                showLoading(false);
                isSubmittingResult = false;
                // Re-enable buttons on failure
                if (btnIWon != null) btnIWon.setEnabled(true);
                if (btnILost != null) btnILost.setEnabled(true);
                Toast.makeText(MatchDetailsActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Info dialog shown after a loss submission; OK only closes it.
     */
    private void showLossSubmittedDialog() {
        TransactionDetailsNavigator.showCompactInfoWithoutDetails(this,
                "😔",
                "Defeat Accepted",
                "Your result has been submitted.\n\nBetter luck next time!",
                "OK",
                R.color.ludo_red,
                dialog -> dialog.dismiss());
    }

    /**
     * Confirmation after the screenshot and win claim have both gone through. The subtitle uses
     * the stored win-popup message when it is present.
     */
    private void showScreenshotUploadSuccessDialog() {
        String msg = prefsManager.getWinPopupMessage();
        // A null or empty stored message falls back to the fixed admin-verification text.
        String subtitle = (msg != null && !msg.isEmpty()) ? msg : "Admin will verify and declare winner soon";
        TransactionDetailsNavigator.showCompactInfo(this,
                "✅",
                "Result Submitted!",
                "Your winning claim has been submitted with screenshot proof.\n\nWaiting for opponent to submit their result.",
                subtitle,
                "OK",
                R.color.ludo_green,
                dialog -> dialog.dismiss(), true);
    }

    /**
     * Shown to the creator when an opponent joins and no room code is set yet. Its room-code
     * action focuses the input on this screen and asks for the soft keyboard.
     */
    private void showOpponentJoinedDialog(LudoMatch match) {
        Dialog dialog = new OpponentJoinedDialog(this, match, new OpponentJoinedDialog.OnDialogActionListener() {
            @Override
            public void onSetRoomCodeClicked() {
                // Focus on room code input
                if (etRoomCode != null) {
                    // Focus alone does not always raise the keyboard, so `showSoftInput` is called
                    // on the same field.
                    etRoomCode.requestFocus();
                    // Show keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(etRoomCode, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }

            @Override
            public void onOpenLudoKingClicked() {
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shown to the joiner when the creator's room code arrives; the code is passed in for display.
     */
    private void showRoomCodeSetDialog(LudoMatch match, String roomCode) {
        Dialog dialog = new RoomCodeSetDialog(this, match, roomCode, new RoomCodeSetDialog.OnDialogActionListener() {
            @Override
            public void onOpenLudoKingClicked() {
            }

            @Override
            public void onDismissed() {
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shown when a completed match has a winner. The upload action opens the direct-upload picker,
     * and only for the winner.
     */
    private void showMatchResultDialog(LudoMatch match, boolean isWinner) {
        Dialog dialog = new MatchResultDialog(this, match, isWinner, new MatchResultDialog.OnDialogActionListener() {
            @Override
            public void onUploadScreenshotClicked() {
                // The loser's upload action does nothing, since proof is only asked of the winner.
                if (isWinner) {
                    // Open image picker for the screenshot
                    pickScreenshot();
                }
            }

            @Override
            public void onContinueClicked() {
                // User chose to continue without uploading screenshot
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Called after the creator's auto-cancel request completes.
     */
    private void showTimerExpiredDialog() {
        // Same guard as the joiner version. Whichever expiry path runs first shows the dialog, and
        // the other then returns here.
        if (isTimerExpiredDialogShown || isFinishing() || isDestroyed()) {
            return;
        }
        // Set before the dialog is built, so re-entry during the dismiss and show below is
        // blocked.
        isTimerExpiredDialogShown = true;

        if (pollingManager != null) {
            pollingManager.stopPolling();
        }

        if (soundManager != null) {
            soundManager.stopAll();
        }

        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        showCustomTimeUpDialog("Room code was not entered in time.");
    }

    /**
     * Builds the blocking time-up dialog with the given message. It is stored in `currentDialog`,
     * and its OK button leads to the home screen.
     */
    private void showCustomTimeUpDialog(String message) {
        View dialogView = getLayoutInflater().inflate(R.layout.ludo_dialog_time_up, null);

        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        MaterialButton btnOk = dialogView.findViewById(R.id.btnOk);

        tvMessage.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        builder.setView(dialogView);
        // Not cancelable, so back and outside taps cannot close it; the only way out is OK, which
        // leaves this screen.
        builder.setCancelable(false);

        // Stored in the field so a later expiry path can find it and dismiss it before showing its
        // own.
        currentDialog = builder.create();
        if (currentDialog.getWindow() != null) {
            currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        btnOk.setOnClickListener(v -> {
            currentDialog.dismiss();
            navigateToLudoHome();
        });

        currentDialog.show();
    }

    /**
     * Shared exit for time-up, cancellation dialogs and server-confirmed cancels. It always shows
     * the refund toast, opens the home screen and finishes this one.
     */
    private void navigateToLudoHome() {
        Toast.makeText(this, "Match cancelled. Amount refunded.", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LudoHomeActivity.class);
        // CLEAR_TOP removes activities above an existing home screen in the task instead of
        // stacking a new one on them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    // ========== Cancellation ==========

    private void showCancelDialog() {
        // Reason picker for a cancellation request. It is blocked while open, after the player's
        // own result, and redirected to the accept dialog when only the opponent has asked.
        if (isCancelDialogShown || isFinishing() || isDestroyed()) return;

        // Cancelling is refused once this player's result is on the match.
        // `showAcceptCancelDialog` and `requestCancel` check the same thing again.
        boolean isCreator = currentMatch.getCreatorId() == currentUserId;
        Integer myResult = isCreator ? currentMatch.getCreatorResult() : currentMatch.getOpponentResult();
        if (myResult != null) {
            Toast.makeText(this, "Cannot cancel after submitting result", Toast.LENGTH_SHORT).show();
            return;
        }

        // Opponent already asked to cancel - offer to accept instead
        if (currentMatch.hasOpponentCancelRequest() && !currentMatch.hasMyCancelRequest()) {
            // When only the opponent has asked, the user is offered acceptance rather than a new
            // request with a reason.
            showAcceptCancelDialog();
            return;
        }

        // Set only after the early returns, so a refused or redirected call leaves the flag
        // untouched.
        isCancelDialogShown = true;

        // Single-element arrays let the click lambdas below change the selection and refer to the
        // chips, since captured locals must be effectively final.
        String[] selectedReason = new String[1];
        TextView[] reasonChips = new TextView[6];

        View dialogView = getLayoutInflater().inflate(R.layout.ludo_dialog_request_cancel, null);
        MaterialButton btnBack = dialogView.findViewById(R.id.btnBack);
        MaterialButton btnSubmit = dialogView.findViewById(R.id.btnSubmit);
        reasonChips[0] = dialogView.findViewById(R.id.chipReason1);
        reasonChips[1] = dialogView.findViewById(R.id.chipReason2);
        reasonChips[2] = dialogView.findViewById(R.id.chipReason3);
        reasonChips[3] = dialogView.findViewById(R.id.chipReason4);
        reasonChips[4] = dialogView.findViewById(R.id.chipReason5);
        reasonChips[5] = dialogView.findViewById(R.id.chipReason6);

        // First reason is selected by default
        selectedReason[0] = reasonChips[0].getText().toString();

        // One listener shared by the six chips. It records the tapped chip's text and restyles all
        // six, so exactly one looks selected.
        View.OnClickListener chipClickListener = v -> {
            TextView clicked = (TextView) v;
            selectedReason[0] = clicked.getText().toString();
            for (TextView chip : reasonChips) {
                if (chip == clicked) {
                    chip.setBackgroundResource(R.drawable.bg_chip_selected);
                    chip.setTextColor(Color.WHITE);
                } else {
                    chip.setBackgroundResource(R.drawable.bg_chip_unselected);
                    chip.setTextColor(Color.GRAY);
                }
            }
        };
        for (int i = 0; i < 6; i++) {
            reasonChips[i].setOnClickListener(chipClickListener);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        builder.setView(dialogView);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // The flag is cleared on every close, by Back, Submit or an outside tap, so the dialog can
        // be opened again.
        dialog.setOnDismissListener(d -> isCancelDialogShown = false);
        btnBack.setOnClickListener(v -> dialog.dismiss());
        btnSubmit.setOnClickListener(v -> {
            dialog.dismiss();
            // The reason picker closes before the fee check, which may show a dialog of its own or
            // send the request straight away.
            showCancelFeeConfirmationThenRequest(selectedReason[0]);
        });

        dialog.show();
    }

    /**
     * Offers to accept the opponent's request. Accepting sends a request with the fixed reason
     * "Agreed to cancel" through the same fee check as a new request.
     */
    private void showAcceptCancelDialog() {
        boolean isCreator = currentMatch.getCreatorId() == currentUserId;
        Integer myResult = isCreator ? currentMatch.getCreatorResult() : currentMatch.getOpponentResult();
        if (myResult != null) {
            Toast.makeText(this, "Cannot cancel after submitting result", Toast.LENGTH_SHORT).show();
            return;
        }

        // Set here because this dialog bypasses `showCancelDialog`'s own flag handling. Both
        // buttons clear it.
        isCancelDialogShown = true;
        TransactionDetailsNavigator.acceptCancellationDialog(this,
                dialog -> {
                    dialog.dismiss();
                    isCancelDialogShown = false;
                    showCancelFeeConfirmationThenRequest("Agreed to cancel");
                },
                dialog -> {
                    dialog.dismiss();
                    isCancelDialogShown = false;
                });
    }

    /**
     * Applies the stored cancel fee before a request. With no fee it requests at once. If the
     * wallet balance is below the fee it only explains and stops. Otherwise it asks for
     * confirmation.
     */
    private void showCancelFeeConfirmationThenRequest(String reason) {
        double cancelFee = prefsManager.getCancelFee();
        // A fee of zero or less skips both dialogs.
        if (cancelFee <= 0.0) {
            requestCancel(reason);
            return;
        }

        // For example, a fee of 10 against a total balance of 5 stops here, and no request is
        // sent.
        if (prefsManager.getTotalBalance() < cancelFee) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
            builder.setTitle("Insufficient Balance");
            // The fee is truncated for display, so 10.75 is shown as ₹10.
            int fee = (int) cancelFee;
            builder.setMessage("Cancel fee ₹" + fee + " will be deducted when admin accepts. You need at least ₹" + fee
                    + ". Add money to proceed.");
            builder.setPositiveButton("OK", null);
            builder.show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        builder.setTitle("Cancel Fee");
        builder.setMessage("Cancel fee of ₹" + (int) cancelFee
                + " will be deducted from your wallet when admin accepts. Do you want to continue?");
        // Only "Yes, Cancel" sends the request. "No" or an outside tap sends nothing.
        builder.setPositiveButton("Yes, Cancel", (dialog, which) -> requestCancel(reason));
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Sends the cancel request after a last check that no result was submitted in the meantime. A
     * success message that mentions cancellation goes to the home screen, and any other success
     * reloads the match.
     */
    private void requestCancel(String reason) {
        boolean isCreator = currentMatch.getCreatorId() == currentUserId;
        Integer myResult = isCreator ? currentMatch.getCreatorResult() : currentMatch.getOpponentResult();
        if (myResult != null) {
            Toast.makeText(this, "Cannot cancel after submitting result", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading(true);

        HashMap<String, String> body = new HashMap<>();
        body.put("reason", reason);

        ApiClient.getInstance().requestCancel(matchId, body).enqueue(new ApiCallback<LudoApiResponse<Void>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<Void>> call, ApiResponse<LudoApiResponse<Void>> response) {
                showLoading(false);
                HttpResponseStatus status = response.getStatus();
                if (status.isSuccessful() && response.getBody() != null && response.getBody().isSuccess()) {
                    String message = response.getBody().getMessage();
                    // The message is lower-cased first, so "Match Cancelled" and "match cancelled"
                    // both count as a finished cancellation.
                    if (message != null && message.toLowerCase().contains("cancelled")) {
                        // Match is already cancelled
                        Toast.makeText(MatchDetailsActivity.this, message, Toast.LENGTH_LONG).show();
                        navigateToLudoHome();
                    } else {
                        Toast.makeText(MatchDetailsActivity.this, message, Toast.LENGTH_LONG).show();
                        // A pending request is shown by reloading the match, which redraws the
                        // cancel button as requested. If the match is open or running, the reload
                        // also starts polling.
                        loadMatchDetails();
                    }
                } else {
                    // An error without a body falls back to the text "Failed"; the screen is left
                    // as it was.
                    String message = response.getBody() != null ? response.getBody().getMessage() : "Failed";
                    Toast.makeText(MatchDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<Void>> call, Throwable t) {
                showLoading(false);
                Toast.makeText(MatchDetailsActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ========== Polling Callbacks ==========

    @Override
    public void onMatchUpdated(LudoMatch match) {
        // Checked before posting and again inside, since the activity may start finishing between
        // the callback and the run on the main thread.
        if (isFinishing() || isDestroyed()) return;
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            currentMatch = match;
            updateUI();
        });
    }

    @Override
    public void onOpponentJoined(LudoMatch match) {
        // Adopts the new match, redraws and plays the join sound. A creator who still has to set a
        // code gets the dialog; everyone else gets a toast with the opponent's name.
        runOnUiThread(() -> {
            currentMatch = match;
            updateUI();
            soundManager.playJoinSound();
            boolean isCreator = match.getCreatorId() == currentUserId;
            // Only the creator without a room code needs the prompt, because only the creator can
            // enter one.
            if (isCreator && !match.hasRoomCode()) {
                // Creator needs to set room code - show dialog
                showOpponentJoinedDialog(match);
            } else {
                // Otherwise show simple toast
                Toast.makeText(this, "🎮 " + match.getOpponentName() + " joined the match!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onOpponentSubmittedResult(LudoMatch match, boolean opponentClaimedWin) {
        // Adopts the match, plays the submitted sound and names the other player in a toast with
        // their claim.
        runOnUiThread(() -> {
            currentMatch = match;
            updateUI();
            soundManager.playOpponentSubmittedSound();
            String result = opponentClaimedWin ? "claimed VICTORY" : "accepted DEFEAT";
            String opponentName = match.getOpponentName();
            // The name shown is the other player's: the opponent for the creator, the creator for
            // anyone else.
            Toast.makeText(this, "📋 " + (match.getCreatorId() == currentUserId ? match.getOpponentName() : match.getCreatorName()) + " " + result, Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void onRoomCodeSet(LudoMatch match, String roomCode) {
        // Adopts the match and plays the room-code sound. The creator gets a short toast, and the
        // joiner gets a dialog with the code.
        runOnUiThread(() -> {
            currentMatch = match;
            updateUI();
            soundManager.playRoomCodeSound();
            boolean isCreator = match.getCreatorId() == currentUserId;
            // The creator already sees the code set, so only the joiner needs the dialog.
            if (isCreator) {
                // Creator set the room code - just show toast
                Toast.makeText(this, "✅ Room code set: " + roomCode, Toast.LENGTH_SHORT).show();
            } else {
                // Joiner received the room code - show dialog
                showRoomCodeSetDialog(match, roomCode);
            }
        });
    }

    @Override
    public void onMatchCompleted(LudoMatch match) {
        // Same double finishing check as `onMatchUpdated`. The redraw below also stops polling,
        // since the match is now completed.
        if (isFinishing() || isDestroyed()) return;
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            currentMatch = match;
            updateUI();

            // Winner id 0 is treated as a draw, matching the draw branch in `updateResultSection`.
            if (match.getWinnerId() == 0) {
                // Match Draw - both submitted loss, entry fee refunded
                showMatchDrawDialog(match);
            } else {
                // Has a winner - check if current user is winner
                boolean isWinner = match.getWinnerId() == currentUserId;

                // Play appropriate sound
                if (isWinner) {
                    soundManager.playWinSound();
                } else {
                    soundManager.playLoseSound();
                }

                // Any non-zero winner shows the result dialog, with upload offered only when this
                // user is the winner.
                showMatchResultDialog(match, isWinner);
            }
        });
    }

    @Override
    public void onMatchConflict(LudoMatch match) {
        // Adopts the conflict state, which the redraw turns into the conflict card with polling
        // stopped, then plays a sound and shows the conflict dialog.
        runOnUiThread(() -> {
            currentMatch = match;
            updateUI();
            soundManager.playConflictSound();
            TransactionDetailsNavigator.resultConflictDialog(this);
        });
    }

    @Override
    public void onMatchCancelled(LudoMatch match) {
        // The flag is tested before posting, so repeated cancelled callbacks produce a single
        // dialog.
        if (isFinishing() || isDestroyed() || isCancelledDialogShown) return;
        // Set off the main thread and never cleared, so even a later cancelled callback after the
        // dialog closed is ignored.
        isCancelledDialogShown = true;

        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            currentMatch = match;
            // Stop sound first
            if (soundManager != null) {
                soundManager.stopAll();
            }
            // Show cancel dialog - user can only click OK to proceed
            showMatchCancelledDialog(match);
        });
    }

    /**
     * Show cancelled dialog with the refund amount
     */
    private void showMatchCancelledDialog(LudoMatch match) {
        // Blocking dialog with the refunded entry fee. It is not cancelable, and OK goes to the
        // home screen.
        View dialogView = getLayoutInflater().inflate(R.layout.ludo_dialog_match_cancelled, null);

        // Set refund amount
        TextView tvRefundAmount = dialogView.findViewById(R.id.tvRefundAmount);
        tvRefundAmount.setText("₹" + match.getAmount());

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        builder.setView(dialogView);
        // Back cannot close it, so leaving the cancelled match always goes through the home
        // navigation.
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        View btnOk = dialogView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(v -> {
            dialog.dismiss();
            navigateToLudoHome();
        });

        dialog.show();
    }

    @Override
    public void onError(String error) {
        // Polling errors are only logged; the screen keeps its last state and polling is not
        // stopped here.
        LogHelper.logMessage("Polling error: ", error, TAG);
    }

    // ========== Lifecycle ==========

    @Override
    public void onResume() {
        // On first creation `currentMatch` is still null here, so the initial polling start comes
        // from `loadMatchDetails`. Later resumes restart polling for open or running matches
        // unless the screenshot dialog is open.
        super.onResume();
        // Only resume polling if screenshot dialog is not open
        if (!isScreenshotDialogOpen && matchId != -1 && currentMatch != null &&
                (currentMatch.isRunning() || currentMatch.isOpen())) {
            pollingManager.startPolling(matchId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with `onResume`, so no updates arrive while the screen is in the background,
        // including while an image picker is in front.
        pollingManager.stopPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopped again in case polling was started after the last pause. `soundManager.release`
        // is last, because after it the sound manager is not used.
        pollingManager.stopPolling();
        if (soundManager != null) {
            soundManager.release();
        }
    }

    // ========== Helpers ==========

    private void copyRoomCode() {
        // Nothing happens until the match has a room code.
        if (currentMatch == null || currentMatch.getRoomCode() == null) return;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Room Code", currentMatch.getRoomCode());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Room code copied: " + currentMatch.getRoomCode(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Validates and sends the creator's room code. Empty input and codes shorter than six
     * characters are refused locally. On success the returned match is adopted. A 429 response
     * gets its own wait-and-retry message.
     */
    private void setRoomCode() {
        KeyboardUtils.hideKeyboard(MatchDetailsActivity.this, etRoomCode);

        // Read through `ErrorLogger.getText`, whose result is used directly with `isEmpty`.
        String roomCode = ErrorLogger.getText(etRoomCode);
        if (roomCode.isEmpty()) {
            Toast.makeText(this, "Please enter room code", Toast.LENGTH_SHORT).show();
            return;
        }

        // For example, "12345" is refused here and "123456" is sent.
        if (roomCode.length() < 6) {
            Toast.makeText(this, "Room code too short", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading(true);

        HashMap<String, String> body = new HashMap<>();
        body.put("room_code", roomCode);

        ApiClient.getInstance().updateRoomCode(matchId, body).enqueue(new ApiCallback<LudoApiResponse<LudoMatch>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoMatch>> call, ApiResponse<LudoApiResponse<LudoMatch>> response) {
                showLoading(false);
                HttpResponseStatus status = response.getStatus();
                if (status.isSuccessful() && response.getBody() != null && response.getBody().isSuccess()) {
                    Toast.makeText(MatchDetailsActivity.this, "Room code set! Share with opponent.", Toast.LENGTH_SHORT).show();
                    currentMatch = response.getBody().getData();
                    updateUI();
                } else {
                    // Handle 429 Too Many Requests with user-friendly message
                    String message;
                    // Rate limiting gets a fixed message. Other errors show the server's message,
                    // or a fallback when there is no body.
                    if (status.code == 429) {
                        Log.w(TAG, "Room code update rate limited (429)");
                        message = "Too many requests. Please wait a moment and try again.";
                    } else {
                        message = response.getBody() != null ? response.getBody().getMessage() : "Failed to set room code";
                    }
                    Toast.makeText(MatchDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoMatch>> call, Throwable t) {
                showLoading(false);
                LogHelper.logError(t, new StringBuilder("Room code update network error: "), TAG);
                Toast.makeText(MatchDetailsActivity.this, "Network error. Please check your connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds plain share text with match id, fee, prize and room code if set, plus the referral
     * code when logged in, and opens the system chooser.
     */
    private void shareMatchDetails() {
        if (currentMatch == null) return;

        StringBuilder shareText = new StringBuilder();
        shareText.append("🎮 Ludo Match #").append(currentMatch.getId()).append("\n\n");
        shareText.append("💰 Entry Fee: ₹").append(currentMatch.getAmount()).append("\n");
        shareText.append("🏆 Win Prize: ₹").append(String.format("%.0f", currentMatch.getDisplayWinAmount())).append("\n\n");

        if (currentMatch.hasRoomCode()) {
            shareText.append("🔑 Room Code: ").append(currentMatch.getRoomCode()).append("\n\n");
        }

        shareText.append("Join now on Ludo Tournament!");

        // Add referral code if user is logged in
        if (AuthManager.getInstance().isLoggedIn() && prefsManager != null) {
            // The referral line is added only for a logged-in user with a stored, non-empty code.
            LudoUser user = prefsManager.getLudoUser();
            if (user != null && user.getCode() != null && !user.getCode().isEmpty()) {
                shareText.append("\n\n🎁 Use my referral code: ").append(user.getCode()).append(" when you join Ludo Tournament!");
            }
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
        // The chooser is always shown, so the user picks the target app each time.
        startActivity(Intent.createChooser(shareIntent, "Share Match"));
    }

    private void openLudoKing() {
        try {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.ludo.king");
            if (launchIntent != null) {
                startActivity(launchIntent);
            } else {
                // Not installed - open the store page
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ludo.king")));
            }
        } catch (Exception e) {
            Toast.makeText(this, "Could not open Ludo King", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads a circular avatar, with the person icon as placeholder and error image. It skips the
     * load once the activity is finishing, since `Glide.with` must not be given a destroyed
     * activity.
     */
    private void loadAvatar(ImageView imageView, String url) {
        if (isFinishing() || isDestroyed()) return;
        // Null, empty and slash-ending URLs all get the default icon without a network load.
        if (url == null || url.isEmpty() || url.endsWith("/")) {
            imageView.setImageResource(R.drawable.ic_person);
            return;
        }
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.ic_person)
                .error(R.drawable.ic_person)
                .circleCrop()
                .into(imageView);
    }

    /**
     * One shared progress bar. Overlapping requests each hide it on completion, so the first to
     * finish hides it.
     */
    private void showLoading(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Request code matched in `onRequestPermissionsResult`.
     */
    private static final int PERMISSION_REQUEST_STORAGE = 1001;

    /**
     * Direct-upload path. Without storage permission it only asks for it; the picker opens later
     * from the permission callback.
     */
    private void pickScreenshot() {
        if (!FileUtils.hasStoragePermission(this)) {
            FileUtils.requestStoragePermission(this);
            return;
        }

        Intent intent = FileUtils.createImagePickerIntent();
        imagePickerLauncher.launch(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1001 is handled here. The permission is re-checked by calling
        // the matching picker again.
        if (requestCode == PERMISSION_REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After permission is granted, the picker matching the current context is opened:
                // the dialog picker if the upload dialog is showing, otherwise the direct one.
                if (screenshotUploadDialog != null && screenshotUploadDialog.isShowing()) {
                    pickScreenshotForDialog();
                } else {
                    pickScreenshot();
                }
            } else {
                Toast.makeText(this, "Storage permission required to upload screenshot", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads a screenshot for a result that was already submitted. Unlike
     * `uploadScreenshotAndSubmitWin`, it sends no result afterwards and does not touch
     * `isSubmittingResult`.
     */
    private void uploadScreenshot(File file) {
        showLoading(true);

        // Create multipart request
        String mimeType = getMimeTypeFromFile(file);
        MediaType mediaType = MediaType.parse(mimeType);
        RequestBody requestBody = RequestBody.create(mediaType, file);
        // The part is named "screenshot" and carries the file's own name.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("screenshot", file.getName(), requestBody);

        ApiClient.getInstance().uploadScreenshot(matchId, filePart).enqueue(new ApiCallback<LudoApiResponse<LudoMatch>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoMatch>> call, ApiResponse<LudoApiResponse<LudoMatch>> response) {
                showLoading(false);
                HttpResponseStatus status = response.getStatus();
                if (status.isSuccessful() && response.getBody() != null && response.getBody().isSuccess()) {
                    // The returned match holds the new screenshot URL, so the redraw switches the
                    // section to its uploaded state.
                    currentMatch = response.getBody().getData();
                    updateUI();
                    Toast.makeText(MatchDetailsActivity.this, "Screenshot uploaded!", Toast.LENGTH_SHORT).show();
                } else {
                    String message = response.getBody() != null ? response.getBody().getMessage() : "Failed to upload";
                    Toast.makeText(MatchDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoMatch>> call, Throwable t) {
                showLoading(false);
                Toast.makeText(MatchDetailsActivity.this, "Upload failed. Please try again.", Toast.LENGTH_SHORT).show();
                LogHelper.logError(t, new StringBuilder("Screenshot upload failed: "), TAG);
            }
        });
    }

    /**
     * Picks the MIME type from the lower-cased extension. For example "SHOT.PNG" gives image/png,
     * and ".jpg", ".jpeg" or an unknown or missing extension all give image/jpeg.
     */
    private String getMimeTypeFromFile(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".webp")) return "image/webp";
        if (name.endsWith(".bmp")) return "image/bmp";
        return "image/jpeg";
    }

    private String getStatusEmoji(int status) {
        switch (status) {
            case 0: return "🟢";
            case 1: return "🔵";
            case 2: return "✅";
            case 3: return "❌";
            case 4: return "⚠️";
            default: return "⚪";
        }
    }

    // ==================== Screenshot Upload Dialog ====================

    private void showScreenshotUploadDialog() {
        // Prevent multiple dialogs from opening
        if (isScreenshotDialogOpen) {
            return;
        }
        // Set first so a second call, from the win confirmation or from `submitResult`, cannot
        // open a second dialog. The dismiss listener clears it.
        isScreenshotDialogOpen = true;

        // Stop polling while screenshot dialog is open to prevent interruptions
        pollingManager.stopPolling();

        // The dialog is inflated fresh on each call, and the dialog view fields are re-pointed to
        // the new views the picker callback will update.
        View dialogView = getLayoutInflater().inflate(R.layout.ludo_dialog_screenshot_upload, null);

        ImageView btnClose = dialogView.findViewById(R.id.ivClose);
        dialogCardImagePreview = dialogView.findViewById(R.id.cardImagePreview);
        dialogScreenshotPreview = dialogView.findViewById(R.id.ivScreenshotPreview);
        ImageView ivRemoveImage = dialogView.findViewById(R.id.ivRemoveImage);
        dialogUploadPlaceholder = dialogView.findViewById(R.id.uploadPlaceholder);
        MaterialButton btnCancel = dialogView.findViewById(R.id.btnCancel);
        dialogBtnUpload = dialogView.findViewById(R.id.btnUpload);

        // Reset state
        selectedScreenshotFile = null;
        // Starts with no image: preview hidden, placeholder shown, and the previous file cleared.
        dialogCardImagePreview.setVisibility(View.GONE);
        dialogUploadPlaceholder.setVisibility(View.VISIBLE);

        // Upload is disabled until an image is picked
        dialogBtnUpload.setEnabled(false);
        // Disabled until an image is picked. The upload click handler also checks for a missing
        // file.
        dialogBtnUpload.setSelected(true);
        dialogBtnUpload.setAlpha(1.0f);
        dialogBtnUpload.setClickable(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        builder.setView(dialogView);
        // Not cancelable, so leaving goes through Close or Cancel and their confirmation.
        builder.setCancelable(false);

        // Kept in a field so the picker callback, the permission callback and the cancel
        // confirmation can find and check this dialog.
        screenshotUploadDialog = builder.create();
        if (screenshotUploadDialog.getWindow() != null) {
            screenshotUploadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Reset flag and resume polling when dialog is dismissed
        screenshotUploadDialog.setOnDismissListener(dialog -> {
            // Runs on every dismissal: confirmed cancel, the upload tap, or a later re-show. It
            // clears the open flag and restarts polling for open or running matches.
            isScreenshotDialogOpen = false;
            // Resume polling after dialog closes (if activity is still active)
            if (matchId != -1 && currentMatch != null &&
                    (currentMatch.isRunning() || currentMatch.isOpen())) {
                pollingManager.startPolling(matchId);
            }
        });

        // Close button - shows confirmation before cancelling
        btnClose.setOnClickListener(v -> {
            showCancelWinClaimConfirmation();
        });

        // Cancel button - shows confirmation before cancelling
        btnCancel.setOnClickListener(v -> {
            showCancelWinClaimConfirmation();
        });

        // Upload placeholder click - pick image
        dialogUploadPlaceholder.setOnClickListener(v -> {
            pickScreenshotForDialog();
        });

        // Remove image button
        ivRemoveImage.setOnClickListener(v -> {
            // Removing the image returns the dialog to its empty state, with upload disabled
            // again.
            selectedScreenshotFile = null;
            dialogCardImagePreview.setVisibility(View.GONE);
            dialogUploadPlaceholder.setVisibility(View.VISIBLE);

            dialogBtnUpload.setEnabled(false);
            dialogBtnUpload.setClickable(true);
            dialogBtnUpload.setAlpha(1.0f);
            dialogBtnUpload.setSelected(true);
        });

        // Upload button - uploads the screenshot, then submits the win claim
        dialogBtnUpload.setOnClickListener(v -> {
            // With upload disabled until a file is chosen, this check is a second barrier.
            if (selectedScreenshotFile == null) {
                Toast.makeText(MatchDetailsActivity.this, "Please select a screenshot first", Toast.LENGTH_SHORT).show();
                return;
            }

            // Prevent duplicate uploads
            if (isSubmittingResult) {
                Log.d(TAG, "Upload already in progress");
                return;
            }

            // Disable button immediately to prevent duplicate clicks
            dialogBtnUpload.setEnabled(false);
            dialogBtnUpload.setClickable(false);
            dialogBtnUpload.setText("Uploading...");
            dialogBtnUpload.setIcon(null);
            dialogBtnUpload.setAlpha(0.7f);
            // Also disable cancel button during upload
            btnCancel.setEnabled(false);
            btnCancel.setAlpha(0.5f);

            // The dialog closes before the upload. On failure the upload chain re-opens a fresh
            // dialog, and the chosen file must be picked again.
            screenshotUploadDialog.dismiss();

            // Upload the screenshot and submit the win result
            uploadScreenshotAndSubmitWin(selectedScreenshotFile);
        });

        screenshotUploadDialog.show();
    }

    /**
     * Show confirmation dialog when user clicks Cancel button on screenshot upload dialog.
     * User must reconfirm with "Yes Cancel" button.
     */
    private void showCancelWinClaimConfirmation() {
        // Confirmation before leaving the screenshot dialog without uploading. "Yes, Cancel"
        // closes both dialogs, and "No, Continue" keeps the upload dialog.
        new AlertDialog.Builder(this)
                .setTitle("Cancel Win Claim?")
                .setMessage("Without screenshot, your win claim won't be submitted. Are you sure you want to cancel?")
                .setPositiveButton("Yes, Cancel", (dialog, which) -> {
                    // User confirmed cancel - dismiss screenshot dialog
                    dialog.dismiss();
                    if (screenshotUploadDialog != null) {
                        // Dismissing the upload dialog also resumes polling through its dismiss
                        // listener.
                        screenshotUploadDialog.dismiss();
                    }
                    Toast.makeText(this, "Win claim cancelled", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("No, Continue", (dialog, which) -> {
                    // User wants to continue - do nothing
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Registers the picker used inside the upload dialog. A picked image is only used if the
     * dialog is still showing, and then it becomes the selected file, is previewed and enables
     * upload.
     */
    private void initDialogImagePicker() {
        dialogImagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Uri imageUri = result.getData().getData();
                        if (imageUri != null) {
                            File file = FileUtils.getFileFromUri(this, imageUri);
                            // A result arriving after the dialog closed is ignored. A file that
                            // cannot be converted leaves the dialog unchanged, without a message.
                            if (file != null && screenshotUploadDialog != null && screenshotUploadDialog.isShowing()) {
                                selectedScreenshotFile = file;
                                // Show image preview
                                dialogCardImagePreview.setVisibility(View.VISIBLE);
                                dialogUploadPlaceholder.setVisibility(View.GONE);

                                // The preview is loaded from the original URI with `centerInside`,
                                // so the whole screenshot is visible.
                                Glide.with(this)
                                        .load(imageUri)
                                        .centerInside()
                                        .into(dialogScreenshotPreview);

                                // Enable upload button
                                dialogBtnUpload.setEnabled(true);
                                dialogBtnUpload.setClickable(true);
                                dialogBtnUpload.setAlpha(1.0f);
                                dialogBtnUpload.setSelected(true);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Dialog version of `pickScreenshot`. A missing permission leads to a request, and the
     * callback reopens this picker while the dialog is showing.
     */
    private void pickScreenshotForDialog() {
        if (!FileUtils.hasStoragePermission(this)) {
            FileUtils.requestStoragePermission(this);
            return;
        }

        Intent intent = FileUtils.createImagePickerIntent();
        dialogImagePickerLauncher.launch(intent);
    }

    /**
     * Upload screenshot and then submit win result.
     * This is called when user selects a screenshot before submitting a win claim.
     */
    private void uploadScreenshotAndSubmitWin(File file) {
        // Win claim chain, step one: upload the screenshot. Only after an accepted upload is the
        // win sent by `submitWinResultAfterScreenshot`. A failed upload clears the flag and
        // re-opens the dialog.
        if (isSubmittingResult) {
            Log.d(TAG, "Upload and submit already in progress, ignoring");
            return;
        }
        // Held through both requests, so no other result submission or upload can start until the
        // chain ends.
        isSubmittingResult = true;
        showLoading(true);

        // Create multipart request
        String mimeType = getMimeTypeFromFile(file);
        MediaType mediaType = MediaType.parse(mimeType);
        RequestBody requestBody = RequestBody.create(mediaType, file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("screenshot", file.getName(), requestBody);

        // First upload the screenshot
        ApiClient.getInstance().uploadScreenshot(matchId, filePart).enqueue(new ApiCallback<LudoApiResponse<LudoMatch>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoMatch>> call, ApiResponse<LudoApiResponse<LudoMatch>> response) {
                // On success the progress bar and flag stay on; the second request clears them
                // when it finishes.
                if (response.getStatus().isSuccessful() && response.getBody() != null && response.getBody().isSuccess()) {
                    // Screenshot uploaded successfully, now submit the win result
                    submitWinResultAfterScreenshot();
                } else {
                    // Upload failed - allow user to retry
                    showLoading(false);
                    // Cleared before re-showing the dialog, so the next upload tap passes the
                    // in-progress check.
                    isSubmittingResult = false;
                    String message = response.getBody() != null ? response.getBody().getMessage() : "Failed to upload screenshot";
                    Toast.makeText(MatchDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                    // Re-show the screenshot dialog so user can retry
                    showScreenshotUploadDialog();
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoMatch>> call, Throwable t) {
                showLoading(false);
                isSubmittingResult = false;
                Toast.makeText(MatchDetailsActivity.this, "Upload failed. Please try again.", Toast.LENGTH_SHORT).show();
                LogHelper.logError(t, new StringBuilder("Screenshot upload failed: "), TAG);
                // Re-show the screenshot dialog so user can retry
                showScreenshotUploadDialog();
            }
        });
    }

    /**
     * Submit win result after screenshot has been uploaded successfully
     */
    private void submitWinResultAfterScreenshot() {
        // Step two: the win is sent only after the screenshot was accepted. On success the
        // returned match is adopted and the success dialog shown. On failure there is only a
        // toast, and the uploaded screenshot stays on the server.
        HashMap<String, Object> body = new HashMap<>();
        body.put("result", "win");

        ApiClient.getInstance().submitResult(matchId, body).enqueue(new ApiCallback<LudoApiResponse<LudoMatch>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoMatch>> call, ApiResponse<LudoApiResponse<LudoMatch>> response) {
                showLoading(false);
                // Cleared on every outcome, which ends the chain started in
                // `uploadScreenshotAndSubmitWin`.
                isSubmittingResult = false;

                HttpResponseStatus status = response.getStatus();
                if (status.isSuccessful() && response.getBody() != null && response.getBody().isSuccess()) {
                    hasLocallySubmittedResult = true; // Set immediately to prevent button reactivation
                    currentMatch = response.getBody().getData();
                    // The redraw shows the submitted banner and the screenshot section with the
                    // uploaded image, before the success dialog appears.
                    updateUI();

                    // Show success popup
                    showScreenshotUploadSuccessDialog();
                } else {
                    // A failed win submission shows the message only. The dialog is not re-opened,
                    // and the buttons stay as the next redraw sets them.
                    String message = response.getBody() != null ? response.getBody().getMessage() : "Failed to submit result";
                    Toast.makeText(MatchDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoMatch>> call, Throwable t) {
                showLoading(false);
                isSubmittingResult = false;
                Toast.makeText(MatchDetailsActivity.this, "Failed to submit result. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Show update result dialog when user has already claimed win/loss
     * and wants to change their result.
     */
    private void showUpdateResultDialog() {
        // Prevent duplicate calls
        if (isSubmittingResult) {
            Log.d(TAG, "Result submission in progress, ignoring update request");
            return;
        }

        // The result must already be set; this dialog only flips an existing claim.
        boolean isCreator = currentMatch.getCreatorId() == currentUserId;
        Integer myResult = isCreator ? currentMatch.getCreatorResult() : currentMatch.getOpponentResult();

        if (myResult == null) {
            Toast.makeText(this, "No result submitted yet", Toast.LENGTH_SHORT).show();
            return;
        }

        // The current claim and its opposite are worked out together: 1 is shown as WIN and
        // flipped to LOSS, and anything else as LOSS and flipped to WIN.
        String currentSelection = myResult == 1 ? "WIN" : "LOSS";
        String newSelection = myResult == 1 ? "LOSS" : "WIN";

        // Submit the opposite of the current result
        TransactionDetailsNavigator.updateResultDialog(this, currentSelection, newSelection,
                dialog -> {
                    dialog.dismiss();
                    // `myResult != 1` is true for a loss, so switching a loss to a win goes
                    // through `submitResult(true)`, which then asks for a screenshot.
                    submitResult(myResult != 1);
                });
    }

    /**
     * Show draw dialog when the match completes with no winner.
     */
    private void showMatchDrawDialog(LudoMatch match) {
        // Draw dialog shown when a completed match has winner id 0; it repeats the refunded entry
        // fee.
        TransactionDetailsNavigator.showCompactInfo(this,
                "🤝",
                "Match Draw",
                "Both players accepted defeat.\n\nEntry fee ₹" + match.getAmount() + " has been refunded to your wallet.",
                "No winner declared for this match.",
                "OK",
                R.color.ludo_blue,
                dialog -> dialog.dismiss(), true);
    }
}
