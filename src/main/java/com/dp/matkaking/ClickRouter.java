/*
 * Click listener bound to one market view holder that forwards each click to one of the holder
 * class's two static handlers, chosen by the mode fixed at construction. Mode 0 goes to
 * onPrimaryClick and any other value to onSecondaryClick; each handler gets the holder and the
 * clicked view.
 */
package com.dp.matkaking;

import android.view.View;

public final class ClickRouter implements View.OnClickListener {
    public final int mode; public final MarketAdapter.MarketViewHolder target;

    public ClickRouter(MarketAdapter.MarketViewHolder target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                MarketAdapter.MarketViewHolder.onPrimaryClick(target, view);
                return;
            default:
                MarketAdapter.MarketViewHolder.onSecondaryClick(target, view);
        }
    }
}
