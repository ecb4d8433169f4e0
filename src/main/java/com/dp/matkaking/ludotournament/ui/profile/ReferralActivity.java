package com.dp.matkaking.ludotournament.ui.profile;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The ludo referral screen, opened from Profile with no extras. Early version for the profile
 * screen that opens it; its stats and list come with the issue that owns it.
 */
public class ReferralActivity extends AppCompatActivity {
}
