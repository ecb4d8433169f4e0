/*
 * Routes a click to one of eight MPinActivity static handlers, passing the stored activity and the
 * clicked view. The index is fixed at construction, so each instance always calls the same
 * handler.
 */
package app.ui;

import android.view.View;

import com.dp.matkaking.MPinActivity;

/**
 * Click listener for MPinActivity; the index selects which static handler runs.
 */
public final class PinButtonClickListener implements View.OnClickListener {
    public final int index;
    public final MPinActivity activity;

    public PinButtonClickListener(MPinActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0: MPinActivity.onFirstButtonClick(activity, v); break;
            case 1: MPinActivity.onSecondButtonClick(activity, v); break;
            case 2: MPinActivity.onThirdButtonClick(activity, v); break;
            case 3: MPinActivity.onFourthButtonClick(activity, v); break;
            case 4: MPinActivity.onFifthButtonClick(activity, v); break;
            case 5: MPinActivity.onSixthButtonClick(activity, v); break;
            case 6: MPinActivity.onSeventhButtonClick(activity, v); break;
            // Any index outside 0 to 6, including 7, negatives and larger values, falls through to
            // the eighth handler.
            default: MPinActivity.onEighthButtonClick(activity, v); break;
        }
    }
}
