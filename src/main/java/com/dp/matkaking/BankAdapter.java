/*
 * Lists banks in a RecyclerView from a filtered list that starts as every bank in the given order.
 * filter rebuilds that list from the full one and redraws, and each bound row passes its bank to
 * the selection consumer when tapped.
 */
package com.dp.matkaking;

import app.ui.Bank;
import app.ui.ErrorLogger;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/** BankSelectionDialog's list: logo, name and short name; a tap hands the bank on. */
public class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankHolder> {
    /**
     * Every filter starts from this list, so widening a query brings banks back. The adapter
     * stores the caller's list itself.
     */
    private final List<Bank> allBanks;
    private final List<Bank> shown = new ArrayList<>();
    private final Consumer<Bank> onSelected;

    public BankAdapter(List<Bank> banks, Consumer<Bank> onSelected) {
        this.allBanks = banks;
        this.onSelected = onSelected;
        shown.addAll(banks);
    }

    /** Keeps the banks whose name or short name contains the text, ignoring case. */
    public void filter(String text) {
        // A blank query trims to nothing, which every name contains, so all banks show again.
        // Locale.ROOT keeps lowercasing independent of the device language.
        String query = text.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (Bank bank : allBanks) {
            if (bank.getName().toLowerCase(Locale.ROOT).contains(query)
                    || bank.getShortName().toLowerCase(Locale.ROOT).contains(query)) {
                shown.add(bank);
            }
        }
        // Any number of rows may have changed, so the whole list is redrawn rather than single
        // items.
        notifyDataSetChanged();
    }

    @Override
    public BankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankHolder(ErrorLogger.inflate(parent, R.layout.item_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(BankHolder holder, int position) {
        Bank bank = shown.get(position);
        holder.logo.setImageResource(bank.getLogoResId());
        holder.name.setText(bank.getName());
        holder.shortName.setText(bank.getShortName());
        // The listener captures this row's bank at bind time, so a recycled holder gets a new
        // listener for its new bank.
        holder.itemView.setOnClickListener(v -> onSelected.accept(bank));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class BankHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView shortName;

        BankHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.bank_logo);
            name = itemView.findViewById(R.id.bank_name);
            shortName = itemView.findViewById(R.id.bank_short_name);
        }
    }
}
