/*
 * Shows a list of LudoTransaction records as RecyclerView rows, each with a title, description,
 * category icon, signed rupee amount, optional status badge and date. RecyclerView calls
 * onCreateViewHolder to inflate ludo_item_transaction and look up its child views once in
 * TransactionViewHolder. It then calls onBindViewHolder, which passes the item at that position to
 * bind. Holders are recycled across rows, so bind sets the icon, amount, badge visibility and date
 * again on every call. A tap on the card reaches handleClick through HolderClickListener, which
 * forwards the bound transaction to the adapter's listener.
 */
package com.dp.matkaking.ludotournament.ui.wallet;

import androidx.annotation.NonNull;
import app.ui.ErrorLogger;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dp.matkaking.R;
import com.dp.matkaking.ludotournament.data.models.LudoTransaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for displaying transaction history with status indicators
 */
public class LudoTransactionAdapter extends RecyclerView.Adapter<LudoTransactionAdapter.TransactionViewHolder> {

    /**
     * The list is stored as given and read by position on every bind, so changes to it only appear
     * after the adapter is notified. A null list shows zero rows.
     */
    private List<LudoTransaction> transactions;
    /**
     * May be null, in which case card taps do nothing; handleClick reads this field from the
     * adapter on each tap.
     */
    private OnTransactionClickListener listener;

    public interface OnTransactionClickListener {
        void onTransactionClick(LudoTransaction transaction);
    }

    public LudoTransactionAdapter(List<LudoTransaction> transactions, OnTransactionClickListener listener) {
        this.transactions = transactions;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ErrorLogger.inflate(parent, R.layout.ludo_item_transaction, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        // Only called for positions below getItemCount, so a null list never reaches this get.
        LudoTransaction transaction = transactions.get(position);
        holder.bind(transaction);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView shows no rows and never calls
        // onBindViewHolder.
        return transactions != null ? transactions.size() : 0;
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        private CardView cardTransaction;
        private ImageView ivIcon;
        private TextView tvTitle, tvDescription, tvAmount, tvDate, tvStatus;

        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);

            // Views are looked up once per holder here, so bind does not search the layout again
            // when the holder is reused for another row.
            cardTransaction = itemView.findViewById(R.id.cardTransaction);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvStatus = itemView.findViewById(R.id.tvStatus);
        }

        /**
         * Each branch below sets the icon and the badge visibility, so a recycled holder does not
         * keep them from the previous transaction.
         */
        public void bind(LudoTransaction transaction) {
            // Set title
            tvTitle.setText(transaction.getTypeName());

            // Set description
            tvDescription.setText(transaction.getDescription());

            // Set icon based on category and credit/debit
            String category = transaction.getCategory();
            if (category != null) {
                // Upper-casing makes the match ignore case, so "deposit" and "DEPOSIT" get the
                // same icon.
                switch (category.toUpperCase()) {
                    case "DEPOSIT":
                        ivIcon.setImageResource(R.drawable.ic_wallet_add);
                        break;
                    case "WITHDRAW":
                        ivIcon.setImageResource(R.drawable.ic_wallet_withdraw);
                        break;
                    case "MATCH":
                        // Within MATCH the credit flag picks the icon: a credit shows the trophy
                        // and a debit shows the game controller.
                        if (transaction.isCredit()) {
                            ivIcon.setImageResource(R.drawable.ic_trophy);
                        } else {
                            ivIcon.setImageResource(R.drawable.ic_game_controller);
                        }
                        break;
                    case "MATCH_WININGS":
                        ivIcon.setImageResource(R.drawable.ic_trophy);
                        break;
                    case "MATCH_REFUND":
                    case "REFUND":
                        ivIcon.setImageResource(R.drawable.ic_refund);
                        break;
                    case "JOINING_BONUS":
                    case "REFERRAL_BONUS":
                        ivIcon.setImageResource(R.drawable.ic_gift);
                        break;
                    case "TRANSFER":
                        ivIcon.setImageResource(R.drawable.ic_wallet);
                        break;
                    // Any category not listed, including TRANSFER, falls back to the wallet icon.
                    default:
                        ivIcon.setImageResource(R.drawable.ic_wallet);
                        break;
                }
            } else {
                // A null category skips the switch and also uses the wallet icon.
                ivIcon.setImageResource(R.drawable.ic_wallet);
            }

            // Set amount with color
            boolean isCredit = transaction.isCredit();
            // The sign comes from isCredit and not from the amount, because the amount is made
            // positive first. For example, a credit of 150.5 shows "+₹150.50", and a debit stored
            // as -20 shows "-₹20.00".
            String amountText = (isCredit ? "+" : "-") + "₹" +
                    String.format("%.2f", Math.abs(transaction.getAmount()));

            tvAmount.setText(amountText);
            // Credits are shown in green and debits in red, matching the + and - sign.
            tvAmount.setTextColor(isCredit ?
                    Color.parseColor("#4CAF50") :
                    Color.parseColor("#F44336"));

            // Handle status display (0 = pending, 1 = completed, 2 = failed)
            int status = transaction.getStatus();

            // Check if this is a withdrawal transaction
            boolean isWithdrawal = "WITHDRAW"
                    .equalsIgnoreCase(category);

            // equalsIgnoreCase on the literal returns false when category is null, so a null
            // category counts as neither a withdrawal nor a deposit.
            boolean isDeposit= "DEPOSIT"
                    .equalsIgnoreCase(category);

            // Only show status for withdrawals or failed/pending transactions
            if (status == 0 ||
                    status == 2 ||
                    isWithdrawal) {

                // The badge appears for pending (0) or failed (2) rows of any category, and for
                // withdrawals whatever their status. The status 1 branch below is therefore only
                // reached for withdrawals. Completed rows of other categories take the outer else
                // and are hidden.
                tvStatus.setVisibility(View.VISIBLE);

                // Set text and color based on status
                if (status == 0) {
                    tvStatus.setText("⏳ Pending");
                    tvStatus.setBackgroundColor(Color.parseColor("#FF9800"));
                    tvStatus.setTextColor(Color.parseColor("#FFFFFF"));
                } else if (status == 1) {
                    // Show "Completed" ONLY for withdrawals
                    if (isWithdrawal) {
                        tvStatus.setText("✓ Completed");
                        tvStatus.setBackgroundColor(Color.parseColor("#4CAF50"));
                        tvStatus.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        // Hide status for other success transactions
                        tvStatus.setVisibility(View.GONE);
                    }
                } else if (status == 2) {
                    tvStatus.setText("❌ Failed");
                    tvStatus.setBackgroundColor(Color.parseColor("#F44336"));
                    tvStatus.setTextColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                // Hide status for regular successful transactions
                tvStatus.setVisibility(View.GONE);
            }

            // Set date
            String dateText = formatDate(transaction.getCreatedAt());
            tvDate.setText(dateText);

            // Click listener
            cardTransaction.setOnClickListener(new HolderClickListener(this, transaction, 0));
        }

        /** The card's click (kind 0 of HolderClickListener). */
        public static void handleClick(TransactionViewHolder holder, LudoTransaction transaction, View v) {
            // The adapter is found through the holder's binding adapter rather than a stored
            // reference, so the listener in use is the one on the adapter that currently shows
            // this row.
            OnTransactionClickListener listener = ((LudoTransactionAdapter) holder.getBindingAdapter()).listener;
            if (listener != null) {
                listener.onTransactionClick(transaction);
            }
        }

        private String formatDate(long timestamp) {
            // Zero is treated as "no timestamp" and shows an empty date instead of the 1970 epoch.
            if (timestamp == 0) return "";

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
                // The timestamp is in seconds, so it is multiplied by 1000 for Date, which expects
                // milliseconds. For example, 1 becomes 1000 ms.
                Date date = new Date(timestamp * 1000L); // Convert seconds to milliseconds
                return sdf.format(date);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
