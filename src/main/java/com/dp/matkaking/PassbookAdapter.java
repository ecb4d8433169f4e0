/*
 * Shows wallet passbook rows in a RecyclerView from seven parallel lists supplied by the caller,
 * where index i in every list describes the same transaction. onBindViewHolder sets the signed,
 * colored amount, the remark and the before and after balances. When the matching PassbookEntry
 * has details, it also fills a hidden detail panel and makes both the icon and the row header
 * toggle it. The panel's visibility is the only expand state; it is kept in the holder's views
 * rather than per entry.
 */
package com.dp.matkaking;

import app.ui.ErrorLogger;
import app.ui.ExpandClickListener;
import app.ui.PassbookEntry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The row count comes from dates, so the other six lists must hold at least as many elements, or
 * binding throws IndexOutOfBoundsException.
 */
public class PassbookAdapter extends RecyclerView.Adapter<PassbookAdapter.PassbookViewHolder> {

    // Data lists
    public ArrayList<String> dates = new ArrayList<>();
    /**
     * Amount strings are stored without a sign; onBindViewHolder adds the sign based on types.
     */
    public ArrayList<String> amounts = new ArrayList<>();
    /**
     * Only the exact, case-sensitive value "credit" counts as incoming; any other value is shown
     * as a debit.
     */
    public final ArrayList<String> types;
    public ArrayList<String> remarks = new ArrayList<>();
    public ArrayList<String> beforeBalances = new ArrayList<>();
    public ArrayList<String> afterBalances = new ArrayList<>();
    /**
     * One PassbookEntry per row; hasDetails decides whether the row can expand.
     */
    public ArrayList<PassbookEntry> entries = new ArrayList<>();

    // Context for using resources
    public final Context context;

    // Constructor to pass data
    public PassbookAdapter(Context context, ArrayList<String> dates, ArrayList<String> amounts,
                           ArrayList<String> types, ArrayList<String> remarks,
                           ArrayList<String> beforeBalances, ArrayList<String> afterBalances,
                           ArrayList<PassbookEntry> entries) {
        // The lists are stored by reference, not copied, so later changes the caller makes to them
        // are what this adapter reads at the next bind.
        this.context = context;
        this.dates = dates;
        this.amounts = amounts;
        this.types = types;
        this.remarks = remarks;
        this.beforeBalances = beforeBalances;
        this.afterBalances = afterBalances;
        this.entries = entries;
    }

    @Override
    public PassbookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the passbook_item layout
        View view = ErrorLogger.inflate(parent, R.layout.passbook_item, parent, false);
        return new PassbookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PassbookViewHolder holder, int position) {
        // Bind data to views
        holder.dateText.setText(dates.get(position));
        String amount = amounts.get(position);

        // Adjust color and prefix sign based on transaction type
        String type = types.get(position);
        // Example: amount "500" with type "credit" shows "+500" in green; with "debit" it shows
        // "-500" in red.
        if (type.equals("credit")) {
            holder.amountText.setText("+" + amount);
            holder.amountText.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
        } else {
            holder.amountText.setText("-" + amount);
            holder.amountText.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
        }
        // Any remark containing "Deposit by" is shortened to "Deposit"; other remarks are shown as
        // received.
        if (remarks.get(position).contains("Deposit by")) {
            holder.remarkText.setText("Deposit");
        } else {
            holder.remarkText.setText(remarks.get(position));
        }

        // Bind other columns
        holder.beforeText.setText(beforeBalances.get(position));
        holder.afterText.setText(afterBalances.get(position));

        // if entry is expandable, show the expand icon and set its click listener
        if (entries.get(position).hasDetails()) {
            holder.expandIcon.setVisibility(View.VISIBLE);

            // Bind the expanded details
            holder.exTypeText.setText(entries.get(position).getType());
            holder.exGameText.setText(entries.get(position).getGame());
            holder.exMarketText.setText(entries.get(position).getMarket());
            // The detail panel reuses the row's date from dates, not a date from the entry.
            holder.exDateText.setText(dates.get(position));
            holder.exPlayedText.setText(entries.get(position).getPlayed());
            holder.exWinText.setText(entries.get(position).getWin());
            holder.exBidText.setText(entries.get(position).getBid());
            holder.exStatusText.setText(entries.get(position).getStatus());
            holder.exNumberText.setText(entries.get(position).getNumber());

            // Set click listener for expand icon only
            holder.expandIcon.setOnClickListener(new ExpandClickListener(holder, 0));

            // Set click listener for the top layout to expand/collapse as well
            holder.topLayout.setOnClickListener(new ExpandClickListener(holder, 1));
        } else {
            // For entries without details, the icon is hidden, the detail view is collapsed and
            // the click listeners left from an earlier bind of this holder are cleared.
            holder.expandIcon.setVisibility(View.GONE);
            holder.expandLayout.setVisibility(View.GONE);
            // Resetting the icon means that a holder later reused for an expandable row starts
            // with the expand-more arrow, matching its collapsed panel.
            holder.expandIcon.setImageResource(R.drawable.ic_expand_more);
            holder.expandIcon.setOnClickListener(null);
            holder.topLayout.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        // Only dates is counted; see the class comment on list lengths.
        return dates.size();
    }

    // ViewHolder class to hold the views for each item
    public class PassbookViewHolder extends RecyclerView.ViewHolder {

        public final TextView dateText;
        public final TextView amountText;
        public final TextView remarkText;
        public final TextView beforeText;
        public final TextView afterText;
        public final ImageView expandIcon;
        /**
         * Header area of the row; when the entry has details, it receives the same toggle click as
         * the icon.
         */
        public final RelativeLayout topLayout;
        public final LinearLayout expandLayout;

        // Expanded layout views
        public final TextView exDateText;
        public final TextView exTypeText;
        public final TextView exGameText;
        public final TextView exMarketText;
        public final TextView exPlayedText;
        public final TextView exWinText;
        public final TextView exBidText;
        public final TextView exStatusText;
        public final TextView exNumberText;

        public PassbookViewHolder(View itemView) {
            // Every lookup assumes passbook_item defines that id; a missing id leaves the field
            // null, and binding fails on it.
            super(itemView);
            dateText = itemView.findViewById(R.id.date);
            amountText = itemView.findViewById(R.id.amount);
            remarkText = itemView.findViewById(R.id.remark);
            beforeText = itemView.findViewById(R.id.before_deduction);
            afterText = itemView.findViewById(R.id.after_deduction);
            expandIcon = itemView.findViewById(R.id.exp_icon);
            topLayout = itemView.findViewById(R.id.topView);
            expandLayout = itemView.findViewById(R.id.ex_view);
            exTypeText = itemView.findViewById(R.id.ex_type);
            exGameText = itemView.findViewById(R.id.ex_game);
            exMarketText = itemView.findViewById(R.id.ex_market);
            exDateText = itemView.findViewById(R.id.ex_date);
            exPlayedText = itemView.findViewById(R.id.ex_played);
            exWinText = itemView.findViewById(R.id.ex_win);
            exBidText = itemView.findViewById(R.id.ex_bid);
            exStatusText = itemView.findViewById(R.id.ex_status);
            exNumberText = itemView.findViewById(R.id.ex_number);
        }
    }

    // ===== Expand/collapse handlers =====
    private static void toggleExpand(PassbookViewHolder holder, View v) {
        // The panel's current visibility decides the direction: GONE becomes VISIBLE with the
        // expand-less arrow, and VISIBLE or INVISIBLE becomes GONE with the expand-more arrow.
        View ex = holder.expandLayout;
        ImageView icon = holder.expandIcon;
        View exRef = holder.expandLayout;
        if (ex.getVisibility() == View.GONE) {
            exRef.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.ic_expand_less);
        } else {
            exRef.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.ic_expand_more);
        }
    }

    /**
     * Same toggle as toggleExpand, reached through onExpandRowClick for clicks on the row header.
     */
    private static void toggleExpandView(PassbookViewHolder holder, View v) {
        View ex = holder.expandLayout;
        ImageView icon = holder.expandIcon;
        View exRef = holder.expandLayout;
        if (ex.getVisibility() == View.GONE) {
            exRef.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.ic_expand_less);
        } else {
            exRef.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.ic_expand_more);
        }
    }

    // ===== Entry points for the click listener classes =====
    public static void onExpandIconClick(PassbookViewHolder holder, View v) {
        // Icon click path; the view argument is passed along, but the toggle works only from the
        // holder.
        toggleExpand(holder, v);
    }

    /**
     * Header click path; both paths flip the same panel, so one click on the icon and one on the
     * header cancel each other out.
     */
    public static void onExpandRowClick(PassbookViewHolder holder, View v) {
        toggleExpandView(holder, v);
    }
}
