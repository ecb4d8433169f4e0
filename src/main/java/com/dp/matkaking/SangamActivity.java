package com.dp.matkaking;

/** The sangam screens: an open and a close entry on Full Sangam Family's layout, every bid sent as CLOSE. */
public abstract class SangamActivity extends BidListActivity {

    @Override
    protected int layout() {
        // Sangam screens reuse Full Sangam Family's layout. Input order is open first, then close.
        return R.layout.activity_full_sangam_family;
    }

    @Override
    protected int[] inputIds() {
        return new int[]{R.id.open_family_pana_input, R.id.close_family_pana_input};
    }

    @Override
    protected boolean closeOnly() {
        return true;
    }
}
