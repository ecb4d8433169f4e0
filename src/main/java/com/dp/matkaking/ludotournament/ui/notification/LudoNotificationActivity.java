/*
 * Shows one page of ludo notifications and keeps the read state in step with the server.
 * loadNotifications fetches page 1 and feeds the adapter and the unread count. Each read-state
 * call built by reloadAfter runs that same load again once the server confirms the change, so the
 * list and count are redrawn from the server rather than patched locally. Taps arrive from the
 * adapter through OnNotificationClickListener; they mark the row read and navigate.
 */
package com.dp.matkaking.ludotournament.ui.notification;

import app.ui.ApiCall;
import app.ui.ApiCallback;
import app.ui.ApiClient;
import app.ui.ApiResponse;
import app.ui.LogHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.data.models.LudoNotification;
import com.dp.matkaking.ludotournament.data.models.LudoNotificationListResponse;
import com.dp.matkaking.ludotournament.ui.match.MatchDetailsActivity;
import com.dp.matkaking.ludotournament.ui.wallet.LudoWalletActivity;

/**
 * The ludo notifications, opened from Home and Profile with no extras: the list with its unread
 * count, mark one read (by opening it) or all read, and open the match or the wallet a
 * notification points to.
 */
public class LudoNotificationActivity extends AppCompatActivity implements LudoNotificationAdapter.OnNotificationClickListener {
    private static final String TAG = "LudoNotificationActivity";
    /**
     * Only page 1 is requested, so at most 50 notifications are listed and later ones cannot be
     * reached from this screen.
     */
    private static final int PAGE_SIZE = 50;

    private LudoNotificationAdapter adapter;
    private TextView tvUnreadCount;
    private View progressBar;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ludo_activity_notifications);

        tvUnreadCount = findViewById(R.id.tvUnreadCount);
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.emptyView);
        RecyclerView rvNotifications = findViewById(R.id.rvNotifications);
        adapter = new LudoNotificationAdapter(this);
        rvNotifications.setLayoutManager(new LinearLayoutManager(this));
        rvNotifications.setAdapter(adapter);

        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnMarkAllRead).setOnClickListener(v ->
                ApiClient.getApiService().markAllNotificationsAsRead().enqueue(reloadAfter("Failed to mark all read: ")));
        loadNotifications();
    }

    private void loadNotifications() {
        // Shown on each load, including the reloads after a read-state change; both callbacks
        // below hide it again.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getApiService().getNotifications(1, PAGE_SIZE).enqueue(new ApiCallback<LudoApiResponse<LudoNotificationListResponse>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<LudoNotificationListResponse>> call, ApiResponse<LudoApiResponse<LudoNotificationListResponse>> response) {
                progressBar.setVisibility(View.GONE);
                LudoApiResponse<LudoNotificationListResponse> body = response.body;
                // All four checks must pass. An HTTP error, a missing body, success false or a
                // null data block falls to the toast branch and leaves the previous list on
                // screen.
                if (response.raw.isSuccessful() && body != null && body.isSuccess() && body.getData() != null) {
                    LudoNotificationListResponse list = body.getData();
                    adapter.submitList(list.getNotifications());
                    tvUnreadCount.setText(getString(R.string.ludo_notifications_unread, list.getUnreadCount()));
                    emptyView.setVisibility(list.getNotifications().isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    // Uses the server's message when a body came back, and the fixed text only
                    // when there was none.
                    Toast.makeText(LudoNotificationActivity.this, body != null ? body.getMessage() : "Failed to load notifications", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<LudoNotificationListResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Transport failures are logged with the exception and shown as a generic toast.
                LogHelper.logError(t, new StringBuilder("Failed to load notifications: "), TAG);
                Toast.makeText(LudoNotificationActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A read-state call whose success reloads the list, so the changed rows redraw. */
    private ApiCallback<LudoApiResponse<Void>> reloadAfter(String failure) {
        return new ApiCallback<LudoApiResponse<Void>>() {
            @Override
            public void onResponse(ApiCall<LudoApiResponse<Void>> call, ApiResponse<LudoApiResponse<Void>> response) {
                // A non-success answer is dropped without any message; only a confirmed change
                // reloads the list.
                if (response.raw.isSuccessful() && response.body != null && response.body.isSuccess()) loadNotifications();
            }

            @Override
            public void onFailure(ApiCall<LudoApiResponse<Void>> call, Throwable t) {
                LogHelper.logError(t, new StringBuilder(failure), TAG);
            }
        };
    }

    @Override
    public void onNotificationClick(LudoNotification notification) {
        if (!notification.isRead()) {
            // Fired without waiting, so the navigation below happens at once and the list reloads
            // later, when the server confirms.
            ApiClient.getApiService().markNotificationAsRead(notification.getId()).enqueue(reloadAfter("Failed to mark read: "));
        }
        // A match notification with no match id does not open MatchDetailsActivity; it falls
        // through to the wallet check.
        if (notification.isMatchNotification() && notification.getMatchId() != null) {
            try {
                // The id arrives as a string and is sent to MatchDetailsActivity as an int extra.
                // A value such as "abc" throws, is logged, and leaves the user on this screen.
                startActivity(new Intent(this, MatchDetailsActivity.class).putExtra("match_id", Integer.parseInt(notification.getMatchId())));
            } catch (NumberFormatException e) {
                LogHelper.logError(e, new StringBuilder("Bad match id: "), TAG);
            }
        } else if (notification.isWalletNotification()) {
            startActivity(new Intent(this, LudoWalletActivity.class));
        }
    }
}
