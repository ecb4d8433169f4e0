/*
 * Routes a click on a wallet list row back to the view holder that owns the row, so one listener
 * class serves both the transaction list and the UPI app grid. The holder and item are stored when
 * the row is bound and are cast back when the click arrives.
 */
package com.dp.matkaking.ludotournament.ui.wallet;

import app.core.common.UpiAppHelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dp.matkaking.ludotournament.data.models.LudoTransaction;

public final class HolderClickListener implements View.OnClickListener {
    // 0: transaction row, any other value: UPI app row
    public final int kind;
    public final RecyclerView.ViewHolder holder;
    public final Object item;

    public HolderClickListener(RecyclerView.ViewHolder holder, Object object, int n) {
        this.kind = n;
        this.holder = holder;
        this.item = object;
    }

    @Override
    public final void onClick(View view) {
        // The kind must match the stored types: kind 0 needs a transaction holder and item, and
        // any other kind needs a UPI app holder and app, or the cast throws ClassCastException.
        // UpiAppViewHolder.bind passes 1.
        switch (this.kind) {
            case 0:
                LudoTransactionAdapter.TransactionViewHolder.handleClick(
                        (LudoTransactionAdapter.TransactionViewHolder) this.holder, (LudoTransaction) this.item, view);
                return;
            default:
                ((UpiAppSelectionDialog.UpiAppAdapter.UpiAppViewHolder) this.holder).onItemClick(
                        (UpiAppHelper.UpiApp) this.item, view);
                return;
        }
    }
}
