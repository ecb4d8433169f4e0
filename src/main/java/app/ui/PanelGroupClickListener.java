/*
 * One OnClickListener type shared by several views of a PanelGroupActivity. The index fixed at
 * construction picks which static handler receives the activity and the clicked view.
 */
package app.ui;

import android.view.View;

import com.dp.matkaking.PanelGroupActivity;

public final class PanelGroupClickListener implements View.OnClickListener {
    public final int index;
    public final PanelGroupActivity activity;

    public PanelGroupClickListener(PanelGroupActivity panelGroupActivity, int i) {
        this.index = i;
        this.activity = panelGroupActivity;
    }

    @Override
    public final void onClick(View view) {
        // Indexes 0, 1 and 2 map to the first, second and third handlers; any other value,
        // including negatives, goes to onOtherActionClick.
        switch (this.index) {
            case 0:
                PanelGroupActivity.onFirstActionClick(this.activity, view);
                return;
            case 1:
                PanelGroupActivity.onSecondActionClick(this.activity, view);
                return;
            case 2:
                PanelGroupActivity.onThirdActionClick(this.activity, view);
                return;
            default:
                PanelGroupActivity.onOtherActionClick(this.activity, view);
                return;
        }
    }
}
