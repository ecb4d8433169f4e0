/*
 * Routes a click on a match row to one of the static handlers on LudoMatchAdapter.MatchViewHolder,
 * chosen by an integer code fixed at construction. Each click passes the holder, the match and the
 * clicked view through unchanged, so one class can serve several views of the same row when each
 * gets an instance with its own code.
 */
package com.dp.matkaking.ludotournament.ui.match;

import android.view.View;

import com.dp.matkaking.ludotournament.data.models.LudoMatch;

public final class MatchClickListener implements View.OnClickListener {
    /**
     * Selects the handler: 0 card, 1 cancel, 2 join, 3 running, 4 completed and 5 conflict; any
     * other value, negative ones included, falls through to onDefaultViewClick.
     */
    public final int actionId;
    public final LudoMatchAdapter.MatchViewHolder viewHolder;
    public final LudoMatch match;

    public MatchClickListener(LudoMatchAdapter.MatchViewHolder matchViewHolder, LudoMatch ludoMatch, int i) {
        this.actionId = i;
        this.viewHolder = matchViewHolder;
        this.match = ludoMatch;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                LudoMatchAdapter.MatchViewHolder.onCardClick(this.viewHolder, this.match, view);
                return;
            case 1:
                LudoMatchAdapter.MatchViewHolder.onCancelClick(this.viewHolder, this.match, view);
                return;
            case 2:
                LudoMatchAdapter.MatchViewHolder.onJoinClick(this.viewHolder, this.match, view);
                return;
            case 3:
                LudoMatchAdapter.MatchViewHolder.onRunningViewClick(this.viewHolder, this.match, view);
                return;
            case 4:
                LudoMatchAdapter.MatchViewHolder.onCompletedViewClick(this.viewHolder, this.match, view);
                return;
            case 5:
                LudoMatchAdapter.MatchViewHolder.onConflictViewClick(this.viewHolder, this.match, view);
                return;
            default:
                LudoMatchAdapter.MatchViewHolder.onDefaultViewClick(this.viewHolder, this.match, view);
                return;
        }
    }
}
