/*
 * Check-change listener that passes each toggle, with its button and new state, to one of three
 * static handlers on ChoicePanaSpDpTpActivity. The handler is picked by the id fixed at
 * construction.
 */
package app.ui;

import android.widget.CompoundButton;

import com.dp.matkaking.ChoicePanaSpDpTpActivity;

public final class PanaCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int switchId;
    public final ChoicePanaSpDpTpActivity activity;

    public PanaCheckListener(ChoicePanaSpDpTpActivity choicePanaSpDpTpActivity, int i) {
        this.switchId = i;
        this.activity = choicePanaSpDpTpActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Id 0 selects the first handler and id 1 the second; every other value goes to
        // onCheckedChangedOther.
        switch (switchId) {
            case 0:
                ChoicePanaSpDpTpActivity.onCheckedChangedFirst(activity, compoundButton, isChecked);
                break;
            case 1:
                ChoicePanaSpDpTpActivity.onCheckedChangedSecond(activity, compoundButton, isChecked);
                break;
            default:
                ChoicePanaSpDpTpActivity.onCheckedChangedOther(activity, compoundButton, isChecked);
                break;
        }
    }
}
