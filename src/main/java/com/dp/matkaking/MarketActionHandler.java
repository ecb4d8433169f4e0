/*
 * Binds a list of market names to rows, each with a panel-chart button and a jodi-chart button.
 * Both buttons reach the MarketClickListener through ActionClickListener and the two static entry
 * points. The jodi button is shown only while mainTab is true, which is read when each row is
 * bound. setMarkets swaps the whole list and redraws every row.
 */
package com.dp.matkaking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter for MarketChartActivity's market names: each row opens the market's panel chart, and on
 * the main tab also its jodi chart.
 */
public class MarketActionHandler extends RecyclerView.Adapter<MarketActionHandler.Holder> {
    public interface MarketClickListener {
        void onPanelClick(String marketName);
        void onJodiClick(String marketName);
    }

    private List<String> markets;
    private final MarketClickListener listener;
    /**
     * Starts true, so the jodi button shows until setMainTab(false) is called.
     */
    private boolean mainTab = true;

    public MarketActionHandler(List<String> markets, MarketClickListener listener) {
        this.markets = markets;
        this.listener = listener;
    }

    /**
     * Rows already on screen keep their old jodi visibility until they are bound again, for
     * example by setMarkets.
     */
    public void setMainTab(boolean mainTab) {
        this.mainTab = mainTab;
    }

    public void setMarkets(List<String> markets) {
        this.markets = markets;
        notifyDataSetChanged();
    }

    // Entry points used by ActionClickListener: 0 is the panel chart, any other action the jodi chart
    public static void handleMarketClick(MarketActionHandler handler, String marketName, View view) {
        handler.listener.onPanelClick(marketName);
    }

    public static void handleMarketAction(MarketActionHandler handler, String marketName, View view) {
        handler.listener.onJodiClick(marketName);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_chart, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // position comes from getItemCount, so it lies within the current list.
        String name = markets.get(position);
        holder.name.setText(name);
        // A new listener is made on each bind because recycled rows show different names; action 0
        // is the panel chart and 1 the jodi chart.
        holder.panel.setOnClickListener(new ActionClickListener(this, name, 0));
        holder.jodi.setOnClickListener(new ActionClickListener(this, name, 1));
        holder.jodi.setVisibility(mainTab ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final View panel;
        final View jodi;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.market_name);
            panel = itemView.findViewById(R.id.btn_panel_chart);
            jodi = itemView.findViewById(R.id.btn_jodi_chart);
        }
    }
}
