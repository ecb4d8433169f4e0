/*
 * Confirms joining one match by showing the match's creator, age, entry fee and win amount against
 * the player's balance, then sending a join request and reporting the result. The constructor
 * captures the match, a listener and the prefs manager. onCreate then sizes the window and calls
 * initViews, setupListeners and populateData in that order, because the later two use the view
 * fields the first fills. The balance is read from prefsManager when the data is populated and
 * again when Join is pressed. On success the listener receives the match from the response and the
 * dialog closes; on failure it stays open and shows a toast.
 */
package com.dp.matkaking.ludotournament.ui.match;

import androidx.annotation.NonNull;
import app.ui.ApiCall;
import app.ui.ApiCallback;
import app.ui.ApiClient;
import app.ui.ApiErrorResponse;
import app.ui.ApiResponse;
import app.ui.Gson;
import app.ui.JsonMemberMap;
import app.ui.JsonValue;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;
import com.google.android.material.button.MaterialButton;

public class JoinMatchDialog extends Dialog {

    private static final String TAG = "JoinMatchDialog";

    private LudoMatch match;
    private OnJoinMatchListener listener;

    private ImageView ivClose, ivCreatorAvatar;
    private TextView tvCreatorName, tvMatchTime, tvMatchId;
    private TextView tvEntryFee, tvWinAmount, tvBalance, tvBalanceAfter;
    private MaterialButton btnCancel, btnJoin;
    private ProgressBar progressBar;

    private LudoPrefsManager prefsManager;

    /**
     * Called only with a non-null match taken from a successful join response, just before the
     * dialog dismisses.
     */
    public interface OnJoinMatchListener {
        void onMatchJoined(LudoMatch match);
    }

    public JoinMatchDialog(@NonNull Context context, LudoMatch match, OnJoinMatchListener listener) {
        super(context, R.style.LudoDialogTheme);
        this.match = match;
        this.listener = listener;
        this.prefsManager = LudoPrefsManager.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ludo_dialog_join_match);

        if (getWindow() != null) {
            // Transparent background
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Full width, wrapped height
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Full width is applied here, then the following setLayout overrides it with 92% of
            // the screen: on a 1080-pixel-wide display that is 993.6, truncated to 993 pixels.
            getWindow().setAttributes(params);

            // Additional inset: set width to (screenWidth * 0.92)
            getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.92), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Order matters: setupListeners and populateData both dereference the fields initViews
        // assigns.
        initViews();
        setupListeners();
        populateData();
    }

    private void initViews() {
        ivClose = findViewById(R.id.ivClose);
        ivCreatorAvatar = findViewById(R.id.ivCreatorAvatar);
        tvCreatorName = findViewById(R.id.tvCreatorName);
        tvMatchTime = findViewById(R.id.tvMatchTime);
        tvMatchId = findViewById(R.id.tvMatchId);
        tvEntryFee = findViewById(R.id.tvEntryFee);
        tvWinAmount = findViewById(R.id.tvWinAmount);
        tvBalance = findViewById(R.id.tvBalance);
        tvBalanceAfter = findViewById(R.id.tvBalanceAfter);
        btnCancel = findViewById(R.id.btnCancel);
        btnJoin = findViewById(R.id.btnJoin);
        progressBar = findViewById(R.id.progressBar);
    }

    private void setupListeners() {
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> onCloseClicked(v));
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener(v -> onCancelClicked(v));
        }
        if (btnJoin != null) {
            btnJoin.setOnClickListener(v -> onJoinClicked(v));
        }
    }

    private void populateData() {
        // Without a match nothing is filled in, so the layout's default texts remain.
        if (match == null) return;

        // Match ID
        tvMatchId.setText("#" + match.getId());

        // Creator info
        String creatorName = match.getCreatorName();
        tvCreatorName.setText(creatorName != null ? creatorName : "Player");

        String creatorAvatarUrl = match.getCreatorAvatarUrl();
        // Null or empty URLs skip Glide and show the person icon directly; otherwise that icon is
        // the placeholder while the image loads and is cropped to a circle.
        if (creatorAvatarUrl != null && !creatorAvatarUrl.isEmpty()) {
            Glide.with(getContext())
                    .load(creatorAvatarUrl)
                    .placeholder(R.drawable.ic_person)
                    .circleCrop()
                    .into(ivCreatorAvatar);
        } else {
            ivCreatorAvatar.setImageResource(R.drawable.ic_person);
        }

        // Time ago
        tvMatchTime.setText("⏱ " + getTimeAgo(match.getCreatedAt()));

        // Entry fee
        tvEntryFee.setText("₹" + match.getAmount());

        // Win amount
        tvWinAmount.setText(String.format("₹%.0f", match.getDisplayWinAmount()));

        // Balance
        double balance = prefsManager.getTotalBalance();
        // %.0f rounds to whole rupees, so a balance of 99.6 shows as ₹100 even though it is below
        // a fee of 100.
        tvBalance.setText(String.format("Your Balance: ₹%.0f", balance));

        // Example: a balance of 150 and a fee of 100 give "After: ₹50" in gray; a balance of 50
        // gives -50, so the text reads "Insufficient!" in red.
        double afterBalance = balance - match.getAmount();
        if (afterBalance >= 0) {
            tvBalanceAfter.setText(String.format("After: ₹%.0f", afterBalance));
            tvBalanceAfter.setTextColor(getContext().getResources().getColor(android.R.color.darker_gray));
        } else {
            tvBalanceAfter.setText("Insufficient!");
            tvBalanceAfter.setTextColor(getContext().getResources().getColor(android.R.color.holo_red_light));
        }

        // Disable join button if insufficient balance
        if (balance < match.getAmount()) {
            // The button stays disabled for the dialog's lifetime: showLoading, the only other
            // place that enables it, is reached only after joinMatch's own balance check passes.
            btnJoin.setEnabled(false);
            btnJoin.setAlpha(0.5f);
            btnJoin.setText("Insufficient Balance");
        }
    }

    /**
     * Expects timestamp in Unix seconds, compared with the current milliseconds divided by 1000.
     * Zero reads "Just now", as does any difference under 60 seconds, including future times.
     * Example: a difference of 7200 gives "2 hr ago"; 86400 gives "1 day ago"; 172800 gives "2
     * days ago".
     */
    private String getTimeAgo(long timestamp) {
        if (timestamp == 0) return "Just now";
        long nowSeconds = System.currentTimeMillis() / 1000;
        long diff = nowSeconds - timestamp;
        if (diff < 60) return "Just now";
        if (diff < 3600) return (int)(diff / 60) + " min ago";
        if (diff < 86400) return (int)(diff / 3600) + " hr ago";
        return (int)(diff / 86400) + " day" + ((int)(diff / 86400) > 1 ? "s" : "") + " ago";
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onJoinClicked(View v) {
        joinMatch();
    }

    private void joinMatch() {
        double balance = prefsManager.getTotalBalance();
        // Re-reads the balance at click time instead of relying on what populateData showed; a
        // shortfall shows a toast and sends no request.
        if (balance < match.getAmount()) {
            Toast.makeText(getContext(), "Insufficient balance. Please add money.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disables Join and Cancel while the request is pending; both callbacks turn loading off
        // before doing anything else.
        showLoading(true);

        ApiCall<LudoApiResponse<LudoMatch>> call = ApiClient.getApiService().joinMatch(match.getId());
        call.enqueue(new ApiCallback<LudoApiResponse<LudoMatch>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoMatch>> call, ApiResponse<LudoApiResponse<LudoMatch>> response) {
                showLoading(false);
                int code = response.raw.code;

                // Rate limiting is checked before success, so a 429 gets its own wait message and
                // never reaches the generic error path.
                if (code == 429) {
                    Toast.makeText(getContext(), "Too many requests. Please wait a few seconds and try again.", Toast.LENGTH_LONG).show();
                    return;
                }

                // Success needs all three: an HTTP 2xx, a parsed body, and the body's own success
                // flag. An HTTP 200 whose body reports failure falls through to the error branch
                // and shows the body's message.
                if (response.raw.isSuccessful() && response.body != null && response.body.isSuccess()) {
                    LudoApiResponse<LudoMatch> apiResponse = response.body;
                    LudoMatch joinedMatch = apiResponse.getData();
                    Toast.makeText(getContext(), "🎮 Match joined successfully!", Toast.LENGTH_SHORT).show();
                    // The dialog still dismisses when the response carried no match data; the
                    // listener is simply not called.
                    if (listener != null && joinedMatch != null) {
                        listener.onMatchJoined(joinedMatch);
                    }
                    dismiss();
                } else {
                    String errorMessage = "Failed to join match";
                    // For 422 the text comes from the error body's "message" member; if parsing
                    // throws or the member is absent, the default text stays. Other failures use
                    // the parsed body's message when one exists.
                    if (code == 422 && response.errorBody != null) {
                        try {
                            // Validation errors carry their text in the "message" field
                            Gson mapper = new Gson();
                            String errorBody = response.errorBody.string();
                            ApiErrorResponse errorResponse = mapper.fromJson(ApiErrorResponse.class, errorBody);
                            if (errorResponse != null) {
                                JsonMemberMap members = errorResponse.members;
                                if (members.containsKey("message")) {
                                    JsonValue msgEl = members.get("message");
                                    errorMessage = msgEl.getAsString();
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures are only logged; the user still sees the default
                            // message.
                            Log.e(TAG, "Error parsing 422 body: " + e.getMessage());
                        }
                    } else if (response.body != null && response.body.getMessage() != null) {
                        errorMessage = response.body.getMessage();
                    }
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoMatch>> call, Throwable t) {
                // Resets the buttons so the user can tap Join again after this failure.
                showLoading(false);
                Log.e(TAG, "Join match failed: " + t.getMessage());
                Toast.makeText(getContext(), "Network error. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The label always resets to "🎮 Join Now", whatever text the button showed before.
     */
    private void showLoading(boolean loading) {
        if (progressBar != null) progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (btnJoin != null) {
            btnJoin.setEnabled(!loading);
            btnJoin.setText(loading ? "Joining..." : "🎮 Join Now");
        }
        if (btnCancel != null) btnCancel.setEnabled(!loading);
    }
}
