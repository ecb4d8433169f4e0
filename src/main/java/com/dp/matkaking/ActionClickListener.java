/*
 * Sends a view click to one of two static MarketActionHandler methods, picked by the action code
 * fixed at construction, passing the stored handler and market name along.
 */
package com.dp.matkaking;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener
{
    public final int action;
    public final MarketActionHandler handler;
    public final String marketName;

    public ActionClickListener(MarketActionHandler handler, String marketName, int action)
    {
        this.action = action;
        this.handler = handler;
        this.marketName = marketName;
    }

    @Override
    public final void onClick(View view)
    {
        // Action 0 goes to handleMarketClick. Every other value, negatives included, falls to the
        // default branch and handleMarketAction.
        switch (this.action)
        {
            default:
                MarketActionHandler.handleMarketAction(this.handler, this.marketName, view);
                break;

            case 0:
                MarketActionHandler.handleMarketClick(this.handler, this.marketName, view);
                break;

        }
    }
}
