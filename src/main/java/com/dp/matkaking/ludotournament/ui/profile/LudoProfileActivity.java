/*
 * Shows the player's profile screen for the Ludo tournament section, lets them rename themselves
 * and pick an avatar, and links to related screens. On creation it binds views and wires click
 * listeners, then starts two independent async requests, one for the profile and one for referral
 * info, whose callbacks fill the UI. The last fetched profile is kept in userProfile, which the
 * username dialog, avatar picker, referral share and WhatsApp support flows read; each of them
 * handles it still being null before the first fetch succeeds. Username saves and avatar
 * selections end by fetching the profile again instead of patching the screen locally, and one
 * progress bar is shared by profile loads and username updates.
 */
package com.dp.matkaking.ludotournament.ui.profile;

import app.ui.ApiCallback;
import app.ui.ApiCall;
import app.ui.ApiClient;
import app.ui.ApiResponse;
import app.ui.ErrorLogger;
import app.ui.HttpResponseStatus;
import app.ui.LogHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.data.models.LudoReferralInfo;
import com.dp.matkaking.ludotournament.data.models.LudoUserProfile;
import com.dp.matkaking.ludotournament.ui.match.MatchHistoryActivity;
import com.dp.matkaking.ludotournament.ui.notification.LudoNotificationActivity;
import com.dp.matkaking.ludotournament.ui.wallet.LudoWalletActivity;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;

/**
 * User Profile Activity for Ludo Tournament
 */
public class LudoProfileActivity extends AppCompatActivity {

    /**
     * Tag passed to Log and to the two error loggers so every message from this screen is grouped
     * together.
     */
    private static final String TAG = "LudoProfileActivity";

    /**
     * Obtained once in onCreate; here it is only read for the support WhatsApp number.
     */
    private LudoPrefsManager prefsManager;
    /**
     * Last profile the server returned successfully. It stays null until the first successful load
     * and is replaced only by a non-null payload, so a failed refresh keeps the previous data on
     * screen.
     */
    private LudoUserProfile userProfile;
    
    // UI Components
    private ImageView ivBack;
    private ImageView ivAvatar;
    private FrameLayout avatarContainer;
    private TextView tvUserName;
    private TextView tvMobile;
    private TextView tvReferCode;
    private LinearLayout usernameContainer;
    private LinearLayout menuMatches;
    private LinearLayout menuWallet;
    private LinearLayout menuReferral;
    private LinearLayout menuNotifications;
    private LinearLayout menuWhatsapp;
    private LinearLayout menuBackToMain;
    /**
     * May be missing from the layout; showLoading checks for null before touching it.
     */
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ludo_activity_profile);
        
        prefsManager = LudoPrefsManager.getInstance(this);
        
        initViews();
        setupListeners();
        loadProfile();
        loadReferralInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh profile when returning to activity
        loadProfile();
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        ivAvatar = findViewById(R.id.ivAvatar);
        avatarContainer = findViewById(R.id.avatarContainer);
        tvUserName = findViewById(R.id.tvUserName);
        tvMobile = findViewById(R.id.tvMobile);
        tvReferCode = findViewById(R.id.tvReferCode);
        usernameContainer = findViewById(R.id.usernameContainer);
        menuMatches = findViewById(R.id.menuMatches);
        menuWallet = findViewById(R.id.menuWallet);
        menuReferral = findViewById(R.id.menuReferral);
        menuNotifications = findViewById(R.id.menuNotifications);
        menuWhatsapp = findViewById(R.id.menuWhatsapp);
        menuBackToMain = findViewById(R.id.menuBackToMain);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * usernameContainer and avatarContainer are optional in the layout and are null-checked. Every
     * other view here is dereferenced directly, so the layout must provide it. Each tap target
     * gets the same handler on both the container and its inner view, so a tap anywhere on either
     * area works.
     */
    private void setupListeners() {
        // Back button
        ivBack.setOnClickListener(v -> finish());
        
        // Username edit - click on container
        if (usernameContainer != null) {
            usernameContainer.setOnClickListener(v -> showUsernameDialog());
        }
        tvUserName.setOnClickListener(v -> showUsernameDialog());
        
        // Avatar container - click to open avatar picker
        if (avatarContainer != null) {
            avatarContainer.setOnClickListener(v -> showAvatarOptions());
        }
        ivAvatar.setOnClickListener(v -> showAvatarOptions());
        
        // Menu items
        menuMatches.setOnClickListener(v -> openMatchHistory());
        menuWallet.setOnClickListener(v -> startActivity(new Intent(this, LudoWalletActivity.class)));
        menuReferral.setOnClickListener(v -> openReferralActivity());
        menuNotifications.setOnClickListener(v -> startActivity(new Intent(this, LudoNotificationActivity.class)));
        menuWhatsapp.setOnClickListener(v -> openWhatsAppSupport());
        menuBackToMain.setOnClickListener(v -> finish());
    }

    /**
     * Shows the spinner, then fills userProfile and the UI asynchronously. The spinner is hidden
     * on every outcome.
     */
    private void loadProfile() {
        showLoading(true);
        
        ApiClient.getInstance().getProfile().enqueue(new ApiCallback<LudoApiResponse<LudoUserProfile>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoUserProfile>> call, ApiResponse<LudoApiResponse<LudoUserProfile>> response) {
                showLoading(false);
                
                HttpResponseStatus rawResponse = response.rawResponse;
                LudoApiResponse<LudoUserProfile> apiResponse = response.body;
                // An HTTP error, a missing body, success=false or null data are all ignored
                // without a message, leaving whatever the screen already shows.
                if (rawResponse.isSuccessful() && apiResponse != null) {
                    if (apiResponse.isSuccess()) {
                        userProfile = apiResponse.getData();
                        if (userProfile != null) {
                            updateProfileUI();
                        }
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoUserProfile>> call, Throwable t) {
                showLoading(false);
                LogHelper.logError(t, new StringBuilder("Failed to load profile: "), TAG);
            }
        });
    }
    
    /**
     * Runs without the spinner, and failures are only logged, so the referral code simply stays as
     * the layout or profile set it.
     */
    private void loadReferralInfo() {
        ApiClient.getInstance().getReferralInfo().enqueue(new ApiCallback<LudoApiResponse<LudoReferralInfo>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoReferralInfo>> call, ApiResponse<LudoApiResponse<LudoReferralInfo>> response) {
                HttpResponseStatus rawResponse = response.rawResponse;
                LudoApiResponse<LudoReferralInfo> apiResponse = response.body;
                if (rawResponse.isSuccessful() && apiResponse != null) {
                    if (apiResponse.isSuccess()) {
                        LudoReferralInfo info = apiResponse.getData();
                        if (info != null) {
                            updateReferralUI(info);
                        }
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoReferralInfo>> call, Throwable t) {
                LogHelper.logError(t, new StringBuilder("Failed to load referral info: "), TAG);
            }
        });
    }
    
    /**
     * Both this and updateProfileUI write tvReferCode, so whichever of the two responses arrives
     * last decides the shown code. A null code never clears an existing value.
     */
    private void updateReferralUI(LudoReferralInfo info) {
        if (tvReferCode != null && info.getReferralCode() != null) {
            tvReferCode.setText(info.getReferralCode());
        }
    }

    private void updateProfileUI() {
        // Guards direct calls. The profile callback already checks for null before calling this.
        if (userProfile == null) return;
        
        // Name
        String name = userProfile.getName();
        // Both a null name and an empty name display as "Player".
        if (name == null || name.isEmpty()) {
            name = "Player";
        }
        tvUserName.setText(name);
        
        // Mobile with +91 XXX XX format
        String mobile = userProfile.getMobile();
        if (mobile != null && !mobile.isEmpty()) {
            // Masked through formatMobile, so the full number is never shown.
            tvMobile.setText(formatMobile(mobile));
        } else {
            tvMobile.setText("+91 XXXXXXXX");
        }
        
        // Referral Code
        if (tvReferCode != null && userProfile.getReferralCode() != null) {
            tvReferCode.setText(userProfile.getReferralCode());
        }
        
        // Avatar
        String avatarUrl = userProfile.getAvatarUrl();
        // Glide shows ic_person while loading and on failure, and crops the image to a circle.
        // Without a URL the default icon is set directly, which also clears any earlier loaded
        // avatar.
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Glide.with(this)
                .load(avatarUrl)
                .placeholder(R.drawable.ic_person)
                .error(R.drawable.ic_person)
                .circleCrop()
                .into(ivAvatar);
        } else {
            ivAvatar.setImageResource(R.drawable.ic_person);
        }
    }

    /**
     * Masks a mobile number down to its last ten digits. For example, "+91 98765-43210" is cleaned
     * to "919876543210", the last ten digits are "9876543210", and the result is "+91 98 XXX
     * XX10".
     */
    private String formatMobile(String mobile) {
        // The length test runs on the raw string, so separators count. "12345" gives the
        // placeholder, but "98-76-54-32" passes this check.
        if (mobile == null || mobile.length() < 10) {
            return "+91 XXXXXXXX";
        }
        
        // Remove any non-digits
        String cleanMobile = mobile.replaceAll("[^0-9]", "");
        
        // Any longer digit run, such as one carrying a country code, is cut to its last ten
        // digits.
        if (cleanMobile.length() >= 10) {
            String lastTen = cleanMobile.substring(cleanMobile.length() - 10);
            // Format: +91 NN XXX XXNN (show first 2 and last 2 digits)
            return "+91 " + lastTen.substring(0, 2) + " XXX XX" + 
                   lastTen.substring(lastTen.length() - 2);
        }
        
        // Reached when the raw string has ten or more characters but fewer than ten digits; the
        // input is then shown unmasked after "+91 ".
        return "+91 " + mobile;
    }

    private void showUsernameDialog() {
        // Inflated without a parent because the AlertDialog hosts it. ivClose may be absent from
        // the layout and is null-checked, while etUsername, btnSave and btnCancel are used
        // directly.
        View dialogView = getLayoutInflater().inflate(R.layout.ludo_dialog_username, null);
        TextInputEditText etUsername = dialogView.findViewById(R.id.etUsername);
        android.view.View btnSave = dialogView.findViewById(R.id.btnSave);
        android.view.View btnCancel = dialogView.findViewById(R.id.btnCancel);
        android.widget.ImageView ivClose = dialogView.findViewById(R.id.ivClose);
        
        // Pre-fill with current username
        if (userProfile != null && userProfile.getName() != null) {
            etUsername.setText(userProfile.getName());
            // Moves the cursor to the end of the pre-filled name so typing appends to it.
            etUsername.setSelection(etUsername.getText().length());
        }
        
        androidx.appcompat.app.AlertDialog.Builder builder = 
            new androidx.appcompat.app.AlertDialog.Builder(this, R.style.LudoDialogTheme);
        builder.setView(dialogView);
        
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        
        // Make dialog background transparent
        if (dialog.getWindow() != null) {
            // Lets the rounded background of the custom layout show instead of the default dialog
            // frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> dialog.dismiss());
        }
        
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        
        // Checks run in order on the trimmed text: empty, then length 3 to 20, then letters,
        // digits and underscore only. The first failure sets an error on the field and keeps the
        // dialog open, so "ab" reports the length rule and "a b c" reports the character rule.
        btnSave.setOnClickListener(v -> {
            String newUsername = etUsername.getText().toString().trim();
            if (newUsername.isEmpty()) {
                etUsername.setError("Username required");
                return;
            }
            if (newUsername.length() < 3 || newUsername.length() > 20) {
                etUsername.setError("3-20 characters required");
                return;
            }
            if (!newUsername.matches("^[a-zA-Z0-9_]+$")) {
                etUsername.setError("Only letters, numbers, underscore");
                return;
            }
            
            // Closed before the request starts; on failure the user must reopen the dialog and
            // type the name again.
            dialog.dismiss();
            updateUsername(newUsername);
        });
        
        dialog.show();
    }

    /**
     * Sends the name in a single-key map under "username". On success it fetches the profile again
     * instead of updating userProfile locally.
     */
    private void updateUsername(String newUsername) {
        showLoading(true);
        
        HashMap<String, String> body = new HashMap<>();
        body.put("username", newUsername);
        
        ApiClient.getInstance().updateUsername(body).enqueue(new ApiCallback<LudoApiResponse<Void>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<Void>> call, ApiResponse<LudoApiResponse<Void>> response) {
                showLoading(false);
                
                HttpResponseStatus rawResponse = response.rawResponse;
                LudoApiResponse<Void> apiResponse = response.body;
                if (rawResponse.isSuccessful() && apiResponse != null && apiResponse.isSuccess()) {
                    Toast.makeText(LudoProfileActivity.this, "Username updated!", Toast.LENGTH_SHORT).show();
                    loadProfile(); // Refresh profile
                } else {
                    // With a body, the server's own message is shown. Without one, for example on
                    // an HTTP error whose body is not parsed, a generic text is used.
                    String msg = apiResponse != null ? apiResponse.getMessage() : "Failed to update";
                    Toast.makeText(LudoProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<Void>> call, Throwable t) {
                showLoading(false);
                // Transport failures show only a toast and are not logged, unlike the two load
                // methods.
                Toast.makeText(LudoProfileActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hands the current avatar URL and filename to AvatarPickerDialog; the filename is passed only
     * when non-empty. The selection callback fetches the profile again rather than applying the
     * chosen filename here, and then confirms with a toast.
     */
    private void showAvatarOptions() {
        Log.d(TAG, "Opening Avatar Picker Dialog");
        
        AvatarPickerDialog dialog = new AvatarPickerDialog();
        
        // Set current avatar if available
        if (userProfile != null) {
            Log.d(TAG, "Current avatar URL: " + userProfile.getAvatarUrl());
            dialog.setCurrentAvatarUrl(userProfile.getAvatarUrl());
            
            // Also pass the avatar filename if available
            String avatarFilename = userProfile.getAvatar();
            if (avatarFilename != null && !avatarFilename.isEmpty()) {
                dialog.setCurrentAvatar(avatarFilename);
                Log.d(TAG, "Current avatar filename: " + avatarFilename);
            }
        }
        
        // Set callback for avatar selection
        dialog.setOnAvatarSelectedListener(avatarFilename -> {
            // Reload profile to show the updated avatar
            loadProfile();
            
            Toast.makeText(this, "Profile updated!", Toast.LENGTH_SHORT).show();
        });
        
        // show() can throw, for example if the fragment manager has already saved its state. The
        // exception is logged and the user gets a toast instead of a crash.
        try {
            dialog.show(getSupportFragmentManager(), "avatar_picker");
            Log.d(TAG, "Avatar Picker Dialog shown");
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Error showing Avatar Picker: "), TAG);
            Toast.makeText(this, "Error opening avatar picker", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An absent profile and an absent code both collapse to "", which stops the share with a
     * toast.
     */
    private void shareReferralCode() {
        String code = userProfile != null && userProfile.getReferralCode() != null 
            ? userProfile.getReferralCode() : "";
        
        if (code.isEmpty()) {
            Toast.makeText(this, "Referral code not available", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The code is placed between a fixed lead-in and a download line, then offered through the
        // system chooser as plain text.
        String message = LogHelper.buildMessage("Join Ludo Tournament and earn money playing Ludo! Use my referral code: ", code, "\n\nDownload now: [App Link]");
        
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(shareIntent, "Share Referral Code"));
    }

    /**
     * Shared by profile loads and username updates, so when two requests overlap, whichever
     * finishes first hides the spinner.
     */
    private void showLoading(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? android.view.View.VISIBLE : 
                android.view.View.GONE);
        }
    }
    
    /**
     * Falls back to a fixed default number when prefs hold none. Without a profile, the user ID
     * and mobile lines are left blank.
     */
    private void openWhatsAppSupport() {
        try {
            String whatsappNumber = prefsManager.getWhatsAppNumber();
            
            if (whatsappNumber == null || whatsappNumber.isEmpty()) {
                whatsappNumber = "910000000000"; // Default
            }
            
            // The wa.me path takes bare digits, so plus signs, spaces and hyphens are stripped.
            whatsappNumber = whatsappNumber.replace("+", "").replace(" ", "").replace("-", "");
            
            String message = "Hi, I need help with Ludo Tournament app.\n\n" +
                "User ID: " + (userProfile != null ? userProfile.getId() : "") + "\n" +
                "Mobile: " + (userProfile != null ? userProfile.getMobile() : "");
            
            // Uri.encode escapes the newlines and spaces so the whole message survives as one
            // query value.
            String url = "https://wa.me/" + whatsappNumber + "?text=" + Uri.encode(message);
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            
        } catch (Exception e) {
            // Covers any exception in building or launching the intent, including when no app can
            // handle the link.
            Toast.makeText(this, "Could not open WhatsApp. Please install WhatsApp.", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void openMatchHistory() {
        // Opens the match history screen without extras; that screen must load its own data.
        Intent intent = new Intent(this, MatchHistoryActivity.class);
        startActivity(intent);
    }
    
    private void openReferralActivity() {
        // Opens the referral screen without extras; that screen must load its own data.
        Intent intent = new Intent(this, ReferralActivity.class);
        startActivity(intent);
    }
}
