/*
 * Shows the outcome of a wallet top-up as a non-cancelable dialog fragment. The outcome, amount,
 * message and transaction ID go in through the argument bundle in newInstance, are read back into
 * fields in onCreate, and are then used by onViewCreated to pick between the success and failure
 * layouts. The two buttons always dismiss the dialog first and then call the registered listener,
 * if there is one, with onContinue or onTryAgain.
 */
package com.dp.matkaking.ludotournament.ui.wallet;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dp.matkaking.R;
import com.google.android.material.button.MaterialButton;

/**
 * Payment Result Dialog
 * 
 * Shows payment success or failure result
 * and action buttons.
 */
public class PaymentResultDialog extends DialogFragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back;
     * both sides must use the same key.
     */
    private static final String ARG_IS_SUCCESS = "is_success";
    private static final String ARG_AMOUNT = "amount";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TRANSACTION_ID = "transaction_id";

    private boolean isSuccess;
    private int amount;
    private String message;
    private String transactionId;

    private OnPaymentResultListener listener;

    public interface OnPaymentResultListener {
        void onContinue();
        void onTryAgain();
    }

    /**
     * Values go through the fragment arguments rather than a constructor, so onCreate can read
     * them back if the system recreates the fragment.
     */
    public static PaymentResultDialog newInstance(boolean isSuccess, int amount, String message, String transactionId) {
        PaymentResultDialog dialog = new PaymentResultDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_SUCCESS, isSuccess);
        args.putInt(ARG_AMOUNT, amount);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_TRANSACTION_ID, transactionId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * For an amount of 250 the message reads "₹250 has been added to your Ludo Wallet". The
     * transaction ID is null, so the ID line is not shown.
     */
    public static PaymentResultDialog newSuccess(int amount) {
        return newInstance(true, amount, "₹" + amount + " has been added to your Ludo Wallet", null);
    }

    /**
     * The amount is 0 because the failure branch hides the amount row.
     */
    public static PaymentResultDialog newFailure(String errorMessage) {
        return newInstance(false, 0, errorMessage, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.LudoDialogTheme);
        // Back presses and outside touches do not close the dialog, so the user has to leave
        // through one of the buttons, which are the only paths that call the listener.
        setCancelable(false);
        
        // With no arguments the fields keep their Java defaults, which gives the failure layout
        // with the fallback message.
        if (getArguments() != null) {
            isSuccess = getArguments().getBoolean(ARG_IS_SUCCESS, false);
            amount = getArguments().getInt(ARG_AMOUNT, 0);
            message = getArguments().getString(ARG_MESSAGE, "");
            transactionId = getArguments().getString(ARG_TRANSACTION_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ludo_dialog_payment_result, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Sets the window to full width and content height after the dialog window exists,
            // since the theme's default size would otherwise apply.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View viewSuccessCircle = view.findViewById(R.id.viewSuccessCircle);
        View viewFailureCircle = view.findViewById(R.id.viewFailureCircle);
        TextView tvResultIcon = view.findViewById(R.id.tvResultIcon);
        TextView tvResultTitle = view.findViewById(R.id.tvResultTitle);
        TextView tvResultMessage = view.findViewById(R.id.tvResultMessage);
        LinearLayout layoutAmount = view.findViewById(R.id.layoutAmount);
        TextView tvAmountAdded = view.findViewById(R.id.tvAmountAdded);
        TextView tvTransactionId = view.findViewById(R.id.tvTransactionId);
        MaterialButton btnContinue = view.findViewById(R.id.btnContinue);
        MaterialButton btnTryAgain = view.findViewById(R.id.btnTryAgain);

        // On success the button reads "Go to Wallet" and the try-again button is hidden, so
        // onContinue is the only callback the user can trigger.
        if (isSuccess) {
            viewSuccessCircle.setVisibility(View.VISIBLE);
            viewFailureCircle.setVisibility(View.GONE);
            tvResultIcon.setText("✅");
            tvResultTitle.setText("Payment Successful!");
            tvResultMessage.setText(message);
            
            // Show amount
            layoutAmount.setVisibility(View.VISIBLE);
            tvAmountAdded.setText("₹ " + amount);
            
            // Buttons
            btnContinue.setText("Go to Wallet");
            btnTryAgain.setVisibility(View.GONE);
            
            // Show transaction ID if available
            if (transactionId != null && !transactionId.isEmpty()) {
                tvTransactionId.setVisibility(View.VISIBLE);
                tvTransactionId.setText("Transaction ID: " + transactionId);
            }
        } else {
            viewSuccessCircle.setVisibility(View.GONE);
            viewFailureCircle.setVisibility(View.VISIBLE);
            tvResultIcon.setText("❌");
            tvResultTitle.setText("Payment Failed");
            // A null message gets generic text here, while the success branch shows the message as
            // it is.
            tvResultMessage.setText(message != null ? message : "Something went wrong. Please try again.");
            
            // Hide amount
            layoutAmount.setVisibility(View.GONE);
            
            // Buttons
            btnContinue.setText("Close");
            btnTryAgain.setVisibility(View.VISIBLE);
        }

        // The dialog is dismissed before the listener runs, so the listener can open new UI
        // without this dialog still showing.
        btnContinue.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onContinue();
            }
        });

        btnTryAgain.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onTryAgain();
            }
        });
    }

    /**
     * The listener is held only in this field and not in the arguments, so it has to be set again
     * on any new instance.
     */
    public void setOnPaymentResultListener(OnPaymentResultListener listener) {
        this.listener = listener;
    }
}
