/*
 * Shows a market's closed or holiday state in a custom dialog built from the same market JSON the
 * list binds. onCreate drops the title and default background, inflates the layout, fills in the
 * status, name and times, and only then wires the two buttons. Each button calls the optional
 * listener and then dismisses. The market object is read only in onCreate, so its fields must be
 * in place by the first show. show widens the window to 90% of the screen after the base show.
 */
package com.dp.matkaking;


import androidx.annotation.NonNull;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketClosedDialog extends Dialog {
    public final JSONObject market;
    /**
     * May be null. Each button click checks it before calling and dismisses either way.
     */
    public final MarketClosedListener listener;

    public interface MarketClosedListener {
        void onOk();
        void onViewOther();
    }

    public MarketClosedDialog(@NonNull Context context, JSONObject market, MarketClosedListener listener) {
        super(context);
        this.market = market;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so it runs ahead of the layout
        // being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Remove default dialog background
        getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        setContentView(R.layout.dialog_market_closed);

        // Both steps look up views, so they need the content view set just above.
        populateMarketInfo();
        bindButtons();
    }

    private void populateMarketInfo() {
        try {
            // Every key except active is required. A missing one throws before any view is
            // touched, so the dialog then shows only its layout's own texts.
            String marketName = market.getString("market");
            String openTime = market.getString("open_time");
            String closeTime = market.getString("close_time");
            String result = market.getString("result");

            // Check active status first (for holiday), then is_open/is_close
            String active = market.optString("active", "yes");
            String isOpen = market.getString("is_open");
            String isClose = market.getString("is_close");

            // Trim active field
            if (active != null) {
                active = active.trim();
            }

            // Determine market status based on priority:
            // Priority 1: Holiday (active = "no")
            // Priority 2: Closed (is_open = "0" && is_close = "0")
            // Priority 3: Default Closed
            boolean isHoliday = (active != null && "no".equalsIgnoreCase(active));
            boolean isClosed = "0".equals(isOpen) && "0".equals(isClose);

            // Get status badge and message views
            TextView statusBadge = findViewById(R.id.dialog_status_badge);
            TextView dialogTitle = findViewById(R.id.dialog_title);
            TextView dialogSubtitle = findViewById(R.id.dialog_subtitle);

            // Set appropriate text and colors based on status
            if (isHoliday) {
                // Priority 1: Holiday - Grey badge, grey message
                if (statusBadge != null) {
                    // Holiday wins even when is_open and is_close are both 0, because it is tested
                    // first.
                    statusBadge.setText("HOLIDAY");
                    statusBadge.setBackgroundResource(R.drawable.status_holiday);
                    statusBadge.setTextColor(getContext().getResources().getColor(android.R.color.white));
                }
                if (dialogTitle != null) {
                    dialogTitle.setText("Market is on Holiday");
                    dialogTitle.setTextColor(getContext().getResources().getColor(R.color.gray_600));
                }
                if (dialogSubtitle != null) {
                    dialogSubtitle.setText("This market is currently on holiday. Please check back later or try other markets.");
                    dialogSubtitle.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
                }
                Log.d("MarketClosedDialog", "Dialog showing Holiday status for market: " + marketName);
            } else if (isClosed) {
                // Priority 2: Closed - Red badge, red message
                if (statusBadge != null) {
                    statusBadge.setText("CLOSED");
                    statusBadge.setBackgroundResource(R.drawable.status_closed);
                    statusBadge.setTextColor(getContext().getResources().getColor(android.R.color.white));
                }
                if (dialogTitle != null) {
                    dialogTitle.setText("Market is Closed");
                    dialogTitle.setTextColor(getContext().getResources().getColor(R.color.red_600));
                }
                if (dialogSubtitle != null) {
                    dialogSubtitle.setText("This market is currently closed. Please check back later or try other markets.");
                    dialogSubtitle.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
                }
                Log.d("MarketClosedDialog", "Dialog showing Closed status for market: " + marketName);
            } else {
                // Priority 3: Default Closed
                if (statusBadge != null) {
                    // Reached when the market is neither a holiday nor has both flags at 0, for
                    // example is_open 1. It shows the same texts as the closed branch, only
                    // without the log line.
                    statusBadge.setText("CLOSED");
                    statusBadge.setBackgroundResource(R.drawable.status_closed);
                    statusBadge.setTextColor(getContext().getResources().getColor(android.R.color.white));
                }
                if (dialogTitle != null) {
                    dialogTitle.setText("Market is Closed");
                    dialogTitle.setTextColor(getContext().getResources().getColor(R.color.red_600));
                }
                if (dialogSubtitle != null) {
                    dialogSubtitle.setText("This market is currently closed. Please check back later or try other markets.");
                    dialogSubtitle.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
                }
            }

            // The bid open and close views reuse openTime and closeTime, because no separate bid
            // keys are read.
            TextView marketNameView = findViewById(R.id.dialog_market_name);
            TextView openTimeView = findViewById(R.id.dialog_open_time);
            TextView closeTimeView = findViewById(R.id.dialog_close_time);
            TextView bidOpenTimeView = findViewById(R.id.dialog_bid_open_time);
            TextView bidCloseTimeView = findViewById(R.id.dialog_bid_close_time);

            if (marketNameView != null) {
                marketNameView.setText(marketName);
            }
            if (openTimeView != null) {
                openTimeView.setText(openTime);
            }
            if (closeTimeView != null) {
                closeTimeView.setText(closeTime);
            }
            if (bidOpenTimeView != null) {
                bidOpenTimeView.setText(openTime);
            }
            if (bidCloseTimeView != null) {
                bidCloseTimeView.setText(closeTime);
            }

        } catch (JSONException e) {
            Log.e("MarketClosedDialog", "Error parsing market data", e);
        }
    }

    private void bindButtons() {
        TextView btnOk = findViewById(R.id.btn_ok);
        TextView btnViewOther = findViewById(R.id.btn_view_other);

        if (btnOk != null) {
            btnOk.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onOk();
                }
                // dismiss runs after the listener call, even when there is no listener.
                dismiss();
            });
        }

        if (btnViewOther != null) {
            btnViewOther.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onViewOther();
                }
                dismiss();
            });
        }
    }

    @Override
    public void show() {
        super.show();
        // Make dialog width 90% of screen
        if (getWindow() != null) {
            // Width is taken from the display metrics after super.show. For example, 1080 px gives
            // (int) 972.0 = 972 px, and the height wraps the content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9); // 90% of screen width
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
