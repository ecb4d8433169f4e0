/*
 * Routes a click on a bid-list row to the owning screen's adapter, chosen by kind, together with
 * the row position fixed at construction. Kinds 0 to 23 each name one betting screen's BidAdapter,
 * and every other value goes to the UniversalBettingActivity panel adapter. target must be an
 * instance of the class the kind names, or the cast throws ClassCastException. Because position is
 * captured when the listener is built, a listener kept after rows shift still reports its original
 * position.
 */
package com.dp.matkaking;

import android.view.View;

// Click listener shared by the bid adapters.
// Each instance carries (target, position, kind) and dispatches by kind integer.
public final class DispatchClickListener implements View.OnClickListener {
    /**
     * Selects the adapter class; codes 0 to 23 follow the screen class names in alphabetical
     * order, and the universal panel is the fallback.
     */
    public final int kind;
    /**
     * Typed as Object because it holds whichever adapter the kind selects.
     */
    public final Object target;
    /**
     * Adapter position of the row, captured when the listener is created and passed unchanged to
     * the handler.
     */
    public final int position;

    public DispatchClickListener(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: ChoicePanaSpDpTpActivity.BidAdapter.onBidItemClick((ChoicePanaSpDpTpActivity.BidAdapter) target, position, v); break;
            case 1: DigitBaseJodiActivity.BidAdapter.onBidItemClick((DigitBaseJodiActivity.BidAdapter) target, position, v); break;
            case 2: DoublePanaActivity.BidAdapter.onBidItemClick((DoublePanaActivity.BidAdapter) target, position, v); break;
            case 3: DoublePanaBulkActivity.BidAdapter.onBidItemClick((DoublePanaBulkActivity.BidAdapter) target, position, v); break;
            case 4: DpMotorActivity.BidAdapter.onBidItemClick((DpMotorActivity.BidAdapter) target, position, v); break;
            case 5: FullSangamActivity.BidAdapter.onBidItemClick((FullSangamActivity.BidAdapter) target, position, v); break;
            case 6: FullSangamFamilyActivity.BidAdapter.onBidItemClick((FullSangamFamilyActivity.BidAdapter) target, position, v); break;
            case 7: GroupJodiActivity.BidAdapter.onBidItemClick((GroupJodiActivity.BidAdapter) target, position, v); break;
            case 8: HalfSangamCloseActivity.BidAdapter.onBidItemClick((HalfSangamCloseActivity.BidAdapter) target, position, v); break;
            case 9: HalfSangamFamilyAActivity.BidAdapter.onBidItemClick((HalfSangamFamilyAActivity.BidAdapter) target, position, v); break;
            case 10: HalfSangamFamilyBActivity.BidAdapter.onBidItemClick((HalfSangamFamilyBActivity.BidAdapter) target, position, v); break;
            case 11: HalfSangamOpenActivity.BidAdapter.onBidItemClick((HalfSangamOpenActivity.BidAdapter) target, position, v); break;
            case 12: JodiBulkActivity.BidAdapter.onBidItemClick((JodiBulkActivity.BidAdapter) target, position, v); break;
            case 13: JodiDigitActivity.BidAdapter.onBidItemClick((JodiDigitActivity.BidAdapter) target, position, v); break;
            case 14: OddEvenActivity.BidAdapter.onBidItemClick((OddEvenActivity.BidAdapter) target, position, v); break;
            case 15: PanelGroupActivity.BidAdapter.onBidItemClick((PanelGroupActivity.BidAdapter) target, position, v); break;
            case 16: RedBracketActivity.BidAdapter.onBidItemClick((RedBracketActivity.BidAdapter) target, position, v); break;
            // Kind 17 calls the adapter's deleteAt with the position instead of onBidItemClick.
            case 17: SingleAnkActivity.BidAdapter.deleteAt((SingleAnkActivity.BidAdapter) target, position, v); break;
            case 18: SinglePanaActivity.BidAdapter.onBidItemClick((SinglePanaActivity.BidAdapter) target, position, v); break;
            case 19: SinglePanaBulkActivity.BidAdapter.onBidItemClick((SinglePanaBulkActivity.BidAdapter) target, position, v); break;
            case 20: SpDpTpActivity.BidAdapter.onBidItemClick((SpDpTpActivity.BidAdapter) target, position, v); break;
            case 21: SpMotorActivity.BidAdapter.onBidItemClick((SpMotorActivity.BidAdapter) target, position, v); break;
            case 22: TriplePanaActivity.BidAdapter.onBidItemClick((TriplePanaActivity.BidAdapter) target, position, v); break;
            case 23: TwoDigitPanelActivity.BidAdapter.onBidItemClick((TwoDigitPanelActivity.BidAdapter) target, position, v); break;
            // Any kind outside 0 to 23 reaches this line, so the target must be a
            // UniversalBettingActivity.BidPanel.BidAdapter.
            default: UniversalBettingActivity.BidPanel.BidAdapter.onBidItemClick((UniversalBettingActivity.BidPanel.BidAdapter) target, position, v); break;
        }
    }
}
