/*
 * One OnClickListener type shared by several views of a TwoDigitPanelActivity. The index set at
 * construction chooses which static handler gets the activity and the clicked view.
 */
package app.ui;

import android.view.View;

import com.dp.matkaking.TwoDigitPanelActivity;

public final class TwoDigitPanelClickListener implements View.OnClickListener {
    public final TwoDigitPanelActivity activity;
    public final int index;

    public TwoDigitPanelClickListener(TwoDigitPanelActivity twoDigitPanelActivity, int i) {
        this.index = i;
        this.activity = twoDigitPanelActivity;
    }

    @Override
    public final void onClick(View view) {
        // Indexes 0, 1 and 2 select the first, second and third handlers; every other value,
        // negatives included, falls to onOtherActionClick.
        switch (this.index) {
            case 0:
                TwoDigitPanelActivity.onFirstActionClick(this.activity, view);
                return;
            case 1:
                TwoDigitPanelActivity.onSecondActionClick(this.activity, view);
                return;
            case 2:
                TwoDigitPanelActivity.onThirdActionClick(this.activity, view);
                return;
            default:
                TwoDigitPanelActivity.onOtherActionClick(this.activity, view);
                return;
        }
    }
}
