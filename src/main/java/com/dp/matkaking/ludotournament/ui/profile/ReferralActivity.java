/*
 * Fills the referral screen from two independent calls started together in onCreate. loadStats
 * writes the code, counts and earnings into fixed views. loadReferredUsers rebuilds a container of
 * plain text rows from untyped maps and toggles the empty view. Neither waits for the other, so
 * either part may appear first, or alone if the other call fails.
 */
package com.dp.matkaking.ludotournament.ui.profile;

import app.ui.ApiCall;
import app.ui.ApiCallback;
import app.ui.ApiClient;
import app.ui.ApiResponse;
import app.ui.LogHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.data.models.LudoReferralInfo;

import java.util.List;
import java.util.Map;

/**
 * The ludo referral screen, opened from Profile with no extras: the referral code and stats
 * (referral/stats) and the users who joined with it (referral/users, first page).
 */
public class ReferralActivity extends AppCompatActivity {
    private static final String TAG = "ReferralActivity";

    private LinearLayout usersContainer;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ludo_activity_referral);
        usersContainer = findViewById(R.id.usersContainer);
        emptyView = findViewById(R.id.emptyView);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        loadStats();
        loadReferredUsers();
    }

    private void loadStats() {
        ApiClient.getApiService().getReferralStats().enqueue(new ApiCallback<LudoApiResponse<LudoReferralInfo>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoReferralInfo>> call, ApiResponse<LudoApiResponse<LudoReferralInfo>> response) {
                LudoApiResponse<LudoReferralInfo> body = response.body;
                // Any failed check leaves the layout's placeholder texts and shows no message.
                if (response.raw.isSuccessful() && body != null && body.isSuccess() && body.getData() != null) {
                    // Money values are formatted to two decimal places with the default locale, so
                    // 1234.5 becomes ₹1234.50. The bonus percentage is rounded to a whole number,
                    // so 10.0 shows as 10%.
                    LudoReferralInfo info = body.getData();
                    ((TextView) findViewById(R.id.tvReferCode)).setText(info.getReferralCode());
                    ((TextView) findViewById(R.id.tvReferralCount)).setText(String.valueOf(info.getTotalReferrals()));
                    ((TextView) findViewById(R.id.tvReferralEarnings)).setText("₹" + String.format("%.2f", info.getTotalEarnings()));
                    ((TextView) findViewById(R.id.tvPendingEarnings)).setText("₹" + String.format("%.2f", info.getPendingEarnings()));
                    ((TextView) findViewById(R.id.tvReferralBonus)).setText(String.format("%.0f%%", info.getReferralBonus()));
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoReferralInfo>> call, Throwable t) {
                LogHelper.logError(t, new StringBuilder("Failed to load referral stats: "), TAG);
                // Only transport failures reach this toast; a refused answer is silent.
                Toast.makeText(ReferralActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** One row a referred user: name, bonus earned and the day they joined (the ReferredUser keys). */
    private void loadReferredUsers() {
        // Only page 1 is fetched, so users on later pages are not listed.
        ApiClient.getApiService().getReferredUsers(1).enqueue(new ApiCallback<LudoApiResponse<List<Map<String, Object>>>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<List<Map<String, Object>>>> call, ApiResponse<LudoApiResponse<List<Map<String, Object>>>> response) {
                LudoApiResponse<List<Map<String, Object>>> body = response.body;
                // A refused answer or one without a body or data returns before the container is
                // cleared, so rows from an earlier load stay.
                if (!response.raw.isSuccessful() || body == null || !body.isSuccess() || body.getData() == null) return;
                // Cleared on each good answer so rows are not added twice.
                usersContainer.removeAllViews();
                for (Map<String, Object> user : body.getData()) {
                    TextView row = new TextView(ReferralActivity.this);
                    // The map holds raw JSON values, so the bonus is checked for Number. A missing
                    // or non-numeric bonus prints as 0.00, and 25 prints as +₹25.00.
                    Object bonus = user.get("bonus_earned");
                    // String concatenation prints a missing user_name or joined_at as the text
                    // null.
                    row.setText(user.get("user_name") + "  +₹" + String.format("%.2f", bonus instanceof Number ? ((Number) bonus).doubleValue() : 0)
                            + "  " + user.get("joined_at"));
                    // setPadding takes pixels, so the 8 is not scaled for screen density.
                    row.setPadding(0, 8, 0, 8);
                    usersContainer.addView(row);
                }
                // Shown only when the server returned an empty list, not after a failed call.
                emptyView.setVisibility(body.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<List<Map<String, Object>>>> call, Throwable t) {
                // A failure here is only logged, with no toast, unlike in loadStats.
                LogHelper.logError(t, new StringBuilder("Failed to load referred users: "), TAG);
            }
        });
    }
}
