package com.dp.matkaking.ludotournament.ui.notification;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The ludo notifications screen, opened from Home and Profile with no extras. Early version for
 * the screens that open it; its list and endpoints come with the issue that owns it.
 */
public class LudoNotificationActivity extends AppCompatActivity {
}
