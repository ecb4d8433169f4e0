/*
 * Asks the user to confirm cancelling a match, showing its id, entry amount and refund amount.
 * onCreate sets up the window, then finds the views, fills them from the match, and wires the
 * buttons, in that order. Close and keep only dismiss. The cancel button passes the match to
 * OnCancelConfirmListener and then dismisses.
 */
package com.dp.matkaking.ludotournament.ui.match;


import androidx.annotation.NonNull;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;
import com.google.android.material.button.MaterialButton;

/**
 * Cancel Match Confirmation Dialog
 */
public class CancelMatchDialog extends Dialog {

    private static final String TAG = "CancelMatchDialog";

    /**
     * May be null: setupData then leaves the layout's default texts, and confirming still passes
     * null to the listener.
     */
    private LudoMatch match;
    private OnCancelConfirmListener listener;

    // Views
    private ImageView ivClose;
    private TextView tvMatchId;
    private TextView tvEntryAmount;
    private TextView tvRefundInfo;
    private MaterialButton btnKeepMatch;
    private MaterialButton btnCancelMatch;

    public interface OnCancelConfirmListener {
        void onConfirmCancel(LudoMatch match);
    }

    public CancelMatchDialog(@NonNull Context context, LudoMatch match, 
                              OnCancelConfirmListener listener) {
        // The dialog theme comes from the resource passed here.
        super(context, R.style.LudoDialogTheme);
        Log.d(TAG, "CancelMatchDialog constructor called for match #" + (match != null ? match.getId() : "null"));
        this.match = match;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "CancelMatchDialog onCreate");
        
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ludo_dialog_cancel_match);

        if (getWindow() != null) {
            // The transparent window background means only the layout's own drawing is visible.
            // dimAmount 0.7 darkens the screen behind the dialog to 70%.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
            
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0.7f;
            getWindow().setAttributes(params);
        }

        // Views must be found before setupData and setupListeners use them.
        initViews();
        setupData();
        setupListeners();
    }

    private void initViews() {
        ivClose = findViewById(R.id.ivClose);
        tvMatchId = findViewById(R.id.tvMatchId);
        tvEntryAmount = findViewById(R.id.tvEntryAmount);
        tvRefundInfo = findViewById(R.id.tvRefundInfo);
        btnKeepMatch = findViewById(R.id.btnKeepMatch);
        btnCancelMatch = findViewById(R.id.btnCancelMatch);
    }

    private void setupData() {
        if (match != null) {
            tvMatchId.setText("#" + match.getId());
            // The amount is joined as returned, so 100 shows as "₹100", and the refund line
            // repeats the same value.
            tvEntryAmount.setText("₹" + match.getAmount());
            tvRefundInfo.setText("₹" + match.getAmount() + " will be refunded to your wallet");
        }
    }

    private void setupListeners() {
        ivClose.setOnClickListener(v -> dismiss());
        btnKeepMatch.setOnClickListener(v -> dismiss());
        // The listener runs before dismiss, and the dialog closes whether or not a listener
        // exists.
        btnCancelMatch.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirmCancel(match);
            }
            dismiss();
        });
    }
}
