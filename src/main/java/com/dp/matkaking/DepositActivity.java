/*
 * Drives the add-money screen. onCreate requests the deposit info and the deposit history.
 * applyDepositInfo sets the min and max limits and fills the quick amount buttons and the payment
 * option rows. When an option's action is tapped, onOptionActionClick parses the typed amount and
 * checks it against those limits. It then starts UPIDepositActivity or ManualDepositActivity for a
 * result. onActivityResult closes this screen with RESULT_OK only for a launch whose source extra
 * is "ludo". The static accessors and update methods give other classes in the package reach to
 * the private views and the shared historyItems list.
 */
package com.dp.matkaking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Add money: an amount (typed or from the quick amounts), a payment option (UPI apps, or QR/bank
 * through ManualDepositActivity) and the last five deposits. With source=ludo it answers RESULT_OK
 * once a payment screen reports a deposit.
 */
public class DepositActivity extends AppCompatActivity {
    /**
     * Request code sent with the payment screen and matched again in onActivityResult.
     */
    private static final int REQUEST_DEPOSIT = 1;

    private EditText amountInput;
    private LinearLayout amountContainer;
    private LinearLayout optionsContainer;
    private RecyclerView historyRecycler;
    private TextView historyEmpty;
    private TextView viewAllHistory;
    private LoadingHelper loadingHelper;
    /**
     * One list instance kept for the activity's life and handed out by getHistoryItems.
     */
    private final List<DepositHistoryItem> historyItems = new ArrayList<>();
    /**
     * Both limits stay 0 until applyDepositInfo runs. Until then the max check rejects any
     * positive amount; for example, 100 > 0 fails.
     */
    private double minDeposit;
    private double maxDeposit;

    /** A way to pay, from the deposit info's payment_options. */
    public static class PaymentOption {
        final String key;
        final String name;

        PaymentOption(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    public static class DepositHistoryItem {
        String date;
        double amount;
        String type;
        String remark;

        DepositHistoryItem() {}
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        amountInput = findViewById(R.id.amount_input);
        amountContainer = findViewById(R.id.amount_container);
        optionsContainer = findViewById(R.id.payment_options_container);
        historyRecycler = findViewById(R.id.history_recycler);
        historyEmpty = findViewById(R.id.history_empty);
        viewAllHistory = findViewById(R.id.view_all_history);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        loadingHelper = new LoadingHelper(this);
        findViewById(R.id.header_back).setOnClickListener(v -> finish());
        viewAllHistory.setOnClickListener(v -> startActivity(new Intent(this, DepositHistoryActivity.class)));
        WalletHeaderHelper.setupWalletHeader(this);

        // The same session token is used for both requests, which are started one after the other
        // without waiting for each other.
        String token = AuthManager.getInstance(this).getSessionToken();
        ApiService api = ApiService.getInstance(this);
        api.getDepositInfo(token, new DepositInfoCallback(this));
        // The loading dialog is shown between the two requests, after the info request has gone
        // out.
        loadingHelper.show(getString(R.string.loading_deposits), true);
        api.getDepositHistory(token, new DepositHistoryCallback(this));
    }

    static ViewGroup getAmountContainer(DepositActivity activity) {
        return activity.amountContainer;
    }

    /**
     * The int cast drops the fraction, so 500.75 is shown as "500".
     */
    static void selectAmount(DepositActivity activity, double amount) {
        activity.amountInput.setText(String.valueOf((int) amount));
    }

    static LoadingHelper getLoadingHelper(DepositActivity activity) {
        return activity.loadingHelper;
    }

    static List<DepositHistoryItem> getHistoryItems(DepositActivity activity) {
        return activity.historyItems;
    }

    static RecyclerView getHistoryRecycler(DepositActivity activity) {
        return activity.historyRecycler;
    }

    /** Shows "no deposits" for an empty history and "view all" when there are more than five. */
    static void updateHistory(DepositActivity activity, List<DepositHistoryItem> allItems) {
        // An empty list shows the "no deposits" text. The list is not shown here; the recycler is
        // filled elsewhere.
        activity.historyEmpty.setVisibility(allItems.isEmpty() ? View.VISIBLE : View.GONE);
        // "View all" appears only above five items: 5 items keep it hidden, 6 show it.
        activity.viewAllHistory.setVisibility(allItems.size() > 5 ? View.VISIBLE : View.GONE);
    }

    /** Limits, quick amounts and payment options from the deposit info. */
    static void applyDepositInfo(DepositActivity activity, JSONObject json) throws JSONException {
        // A missing key gives 0 for the minimum and Double.MAX_VALUE for the maximum. In the label
        // the int cast of Double.MAX_VALUE becomes Integer.MAX_VALUE.
        activity.minDeposit = json.optDouble("min_deposit", 0);
        activity.maxDeposit = json.optDouble("max_deposit", Double.MAX_VALUE);
        ((TextView) activity.findViewById(R.id.deposit_limits)).setText(activity.getString(R.string.deposit_limits,
                (int) activity.minDeposit, (int) activity.maxDeposit));
        JSONArray quick = json.optJSONArray("quick_amounts");
        if (quick != null) {
            String[] amounts = new String[quick.length()];
            // getString throws JSONException for an entry it cannot read, which ends
            // applyDepositInfo before the options are built.
            for (int i = 0; i < amounts.length; i++) amounts[i] = quick.getString(i);
            // Old quick buttons are cleared at once. The new ones are built by the posted
            // runnable, which runs later on the UI thread once the container is attached.
            activity.amountContainer.removeAllViews();
            activity.amountContainer.post(new AmountButtonsRunnable(activity, amounts));
        }
        JSONArray options = json.optJSONArray("payment_options");
        // Rows are cleared even when the new info has no payment_options, so no stale option stays
        // on screen.
        activity.optionsContainer.removeAllViews();
        // The null check sits in the loop condition, so missing options simply build no rows.
        for (int i = 0; options != null && i < options.length(); i++) {
            JSONObject o = options.getJSONObject(i);
            // Both key and name are required; a missing one throws JSONException and stops at that
            // option, leaving the rows already added.
            PaymentOption option = new PaymentOption(o.getString("key"), o.getString("name"));
            View row = LayoutInflater.from(activity).inflate(R.layout.item_payment_option, activity.optionsContainer, false);
            ((TextView) row.findViewById(R.id.option_name)).setText(option.name);
            // The whole row and its action button get separate listeners, told apart by the last
            // argument, 0 or 1.
            row.setOnClickListener(new DepositClickListener(activity, option, 0));
            row.findViewById(R.id.option_action).setOnClickListener(new DepositClickListener(activity, option, 1));
            activity.optionsContainer.addView(row);
        }
    }

    /** A tap on the option row marks it chosen. */
    static void onOptionClick(DepositActivity activity, PaymentOption option, View view) {
        // Compares by identity against every child, so exactly the tapped row ends up selected and
        // the rest are cleared.
        for (int i = 0; i < activity.optionsContainer.getChildCount(); i++) {
            activity.optionsContainer.getChildAt(i).setSelected(activity.optionsContainer.getChildAt(i) == view);
        }
    }

    /** "Pay": checks the amount against the limits and opens the option's payment screen. */
    static void onOptionActionClick(DepositActivity activity, PaymentOption option, View view) {
        double amount;
        try {
            // Empty or non-numeric text throws NumberFormatException, which shows a toast and
            // stops before any limit check.
            amount = Double.parseDouble(activity.amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(activity, R.string.funds_enter_valid_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both bounds are inclusive: with min 100 and max 10000, 100 and 10000 pass while 99.5 and
        // 10000.5 are refused.
        if (amount < activity.minDeposit || amount > activity.maxDeposit) {
            Toast.makeText(activity, activity.getString(R.string.deposit_limits, (int) activity.minDeposit,
                    (int) activity.maxDeposit), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the key "upi" opens the UPI screen; every other key, including QR and bank, opens
        // the manual screen.
        Class<?> screen = "upi".equals(option.key) ? UPIDepositActivity.class : ManualDepositActivity.class;
        Intent intent = new Intent(activity, screen);
        intent.putExtra("amount", amount);
        // The amount goes as a double extra, keeping any fraction the user typed.
        activity.startActivityForResult(intent, REQUEST_DEPOSIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold. A cancelled payment, another request code, or a launch without
        // source=ludo leaves this screen open.
        if (requestCode == REQUEST_DEPOSIT && resultCode == RESULT_OK && "ludo".equals(getIntent().getStringExtra("source"))) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Inner class so that onBindViewHolder can call the activity's getString for the rupee text.
     */
    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {
        private final List<DepositHistoryItem> items;

        HistoryAdapter(List<DepositHistoryItem> items) {
            this.items = items;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deposit_history, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            DepositHistoryItem item = items.get(position);
            holder.date.setText(item.date);
            // The amount is cast to int before formatting, so 250.9 shows as 250 rupees.
            holder.amount.setText(getString(R.string.rupees, (int) item.amount));
            holder.type.setText(item.type);
            holder.remark.setText(item.remark);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView date;
            final TextView amount;
            final TextView type;
            final TextView remark;

            Holder(View view) {
                super(view);
                date = view.findViewById(R.id.history_date);
                amount = view.findViewById(R.id.history_amount);
                type = view.findViewById(R.id.history_type);
                remark = view.findViewById(R.id.history_remark);
            }
        }
    }
}
