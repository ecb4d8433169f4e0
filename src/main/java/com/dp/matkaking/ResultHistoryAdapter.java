/*
 * Shows one row per position from two parallel lists, a market name list and a result list,
 * pairing entries with the same index. The row count is the size of the longer list. Any position
 * past the end of the shorter list shows "-" in that column. The jodi view is hidden each time a
 * row is bound.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import app.ui.ErrorLogger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter showing market names alongside their results; the jodi field is hidden
 */
public class ResultHistoryAdapter extends RecyclerView.Adapter<ResultHistoryAdapter.ResultViewHolder> {

    /**
     * Raw list read by index in onBindViewHolder. Entries are cast to CharSequence there, so they
     * must be text.
     */
    public final ArrayList markets;
    public final ArrayList results;

    public ResultHistoryAdapter(Context context, ArrayList<String> markets, ArrayList<String> results) {
        // A null list becomes an empty one, so getItemCount and the bounds checks in
        // onBindViewHolder never see null.
        this.markets = markets != null ? markets : new ArrayList<>();
        this.results = results != null ? results : new ArrayList<>();
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ErrorLogger.inflate(parent, R.layout.item_result_history, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        // Bind market
        if (position < markets.size()) {
            holder.marketText.setText((CharSequence) markets.get(position));
        } else {
            holder.marketText.setText("-");
        }

        // Bind result
        if (position < results.size()) {
            holder.resultText.setText((CharSequence) results.get(position));
        } else {
            holder.resultText.setText("-");
        }

        // Hide jodi field
        if (holder.jodiText != null) {
            // findViewById returns null when the row layout lacks the jodi id, which is why the
            // check comes first.
            holder.jodiText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 markets and 2 results give 3 rows, and the last row shows its market with
        // "-" as the result.
        return Math.max(markets.size(), results.size());
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        public final TextView marketText;
        public final TextView resultText;
        public final TextView jodiText;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            marketText = itemView.findViewById(R.id.market);
            resultText = itemView.findViewById(R.id.result);
            jodiText = itemView.findViewById(R.id.jodi);
        }
    }
}
