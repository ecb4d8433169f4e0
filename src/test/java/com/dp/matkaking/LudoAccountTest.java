/*
 * Exercises the ludo wallet, profile, referral and notification screens, and pushed messages
 * handled by LudoFcmService, against server state held as JSON. Before each test the server is
 * reset, a user is signed in and the win balance stored under key 1 is set to 190. Each test then
 * reaches its screen by starting LudoHomeActivity and tapping a link through fromHome. Tests
 * either edit the server's JSON directly or tap a control, then wait for the screen to show the
 * new state. List helpers force a layout so RecyclerView rows exist to be read or clicked, and
 * some checks read the server's user record to confirm a write reached it.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.services.LudoFcmService;
import com.dp.matkaking.ludotournament.ui.home.LudoHomeActivity;
import com.dp.matkaking.ludotournament.ui.match.MatchDetailsActivity;
import com.dp.matkaking.ludotournament.ui.notification.LudoNotificationActivity;
import com.dp.matkaking.ludotournament.ui.profile.LudoProfileActivity;
import com.dp.matkaking.ludotournament.ui.profile.ReferralActivity;
import com.dp.matkaking.ludotournament.ui.wallet.LudoWalletActivity;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The ludo wallet, profile, referral and notification screens, and pushed messages. */
@RunWith(RobolectricTestRunner.class)
public class LudoAccountTest {
    private final StandInServer server = StandInServer.get();
    /**
     * The server's ludo data, edited in place by tests; the deposit test adds a transaction here
     * so the next reload has something new to show.
     */
    private JSONObject ludo;

    @Before
    public void seed() throws Exception {
        server.reset();
        AppDriver.signIn(server, "9876543210");
        ludo = server.state().getJSONObject("ludo");
        // 190 is the balance the wallet helper waits to see as ₹190.00; the transfer test later
        // moves 100 of it, leaving ₹90.00.
        ludo.getJSONObject("wins").put("1", 190);
    }

    /** Enters ludo at Home (which syncs) and follows one of its links. */
    private Activity fromHome(int link) throws Exception {
        LudoHomeActivity home = (LudoHomeActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LudoHomeActivity.class));
        // The prefs manager outlives a test with the last test's token: wait for the token this sync got
        AppDriver.waitFor(() -> ludo.optJSONObject("tokens").has(String.valueOf(LudoPrefsManager.getInstance(home).getLudoToken())));
        home.findViewById(link).performClick();
        // The clicked link only records the next intent, so starting that intent is what actually
        // opens the linked activity.
        return AppDriver.start(AppDriver.nextActivity(home));
    }

    private LudoWalletActivity wallet() throws Exception {
        LudoWalletActivity wallet = (LudoWalletActivity) fromHome(R.id.navWallet);
        // Waits for both four transaction rows and the formatted win balance, so later steps begin
        // from a fully loaded wallet rather than a half-bound one.
        AppDriver.waitFor(() -> rows(wallet, R.id.rvTransactions) == 4 && text(wallet, R.id.tvWinBalance).equals("₹190.00"));
        return wallet;
    }

    private static int rows(Activity activity, int list) {
        RecyclerView rv = activity.findViewById(list);
        // A list with no adapter yet counts as zero rows, so wait conditions can poll before the
        // list is bound without throwing.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        // Measuring the list at 320 wide and up to 2000 tall and then laying it out binds its
        // rows; without that pass no view holder exists for the position and itemView would be
        // read from null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 320, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(Activity wallet) {
        return ((TextView) row(wallet, R.id.rvTransactions, 0).findViewById(R.id.tvTitle)).getText().toString();
    }

    private static Dialog dialog() {
        return AppDriver.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog that is still showing is returned, so one dismissed earlier in the
            // test is not mistaken for the new one.
            return d != null && d.isShowing() ? d : null;
        });
    }

    @Test
    public void walletShowsTransactionsByTabAndTheirDetails() throws Exception {
        LudoWalletActivity wallet = wallet();
        ((TabLayout) wallet.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Tab 2 narrows the list to the single deposit and tab 1 to the single withdrawal; the
        // title check makes sure the row is the filtered one, not just any one-row list.
        AppDriver.waitFor(() -> rows(wallet, R.id.rvTransactions) == 1 && title(wallet).equals("Deposit"));
        ((TabLayout) wallet.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppDriver.waitFor(() -> rows(wallet, R.id.rvTransactions) == 1 && title(wallet).equals("Withdrawal"));
        row(wallet, R.id.rvTransactions, 0).findViewById(R.id.cardTransaction).performClick();
        // The dialog's whole view tree is read as text, so the check does not depend on which view
        // holds the type or the amount 150.
        String details = AppDriver.screenText(dialog().getWindow().getDecorView());
        assertTrue(details, details.contains("Withdrawal") && details.contains("150"));
    }

    @Test
    public void transfersRewardToMainBalanceButNotMoreThanTheReward() throws Exception {
        LudoWalletActivity wallet = wallet();
        wallet.findViewById(R.id.btnTransfer).performClick();
        Dialog transfer = dialog();
        ((EditText) transfer.findViewById(R.id.etAmount)).setText("500");
        transfer.findViewById(R.id.btnTransfer).performClick();
        assertEquals("Insufficient reward balance", ShadowToast.getTextOfLatestToast());
        ((EditText) transfer.findViewById(R.id.etAmount)).setText("100");
        transfer.findViewById(R.id.btnTransfer).performClick();
        // 190 minus 100 leaves ₹90.00, and the transfer adds one transaction, taking the list from
        // 4 rows to 5.
        AppDriver.waitFor(() -> text(wallet, R.id.tvWinBalance).equals("₹90.00") && rows(wallet, R.id.rvTransactions) == 5);
        // The main wallet shows the 100 arriving: 5100 is its seeded amount plus the transfer, and
        // the dialog closes on success.
        assertEquals(5100, server.userByMobile("9876543210").getDouble("wallet"), 0.01);
        assertFalse(transfer.isShowing());
    }

    @Test
    public void addsMoneyAndWithdrawsThroughTheMainScreensThenReloads() throws Exception {
        LudoWalletActivity wallet = wallet();
        wallet.findViewById(R.id.btnAddMoney).performClick();
        Intent deposit = AppDriver.nextActivity(wallet);
        assertEquals(DepositActivity.class.getName(), deposit.getComponent().getClassName());
        // The source extra tells the shared deposit screen that it was opened from ludo.
        assertEquals("ludo", deposit.getStringExtra("source"));
        // The new deposit is written to server data before the result is returned, so the reload
        // that follows has changed data to fetch.
        ludo.getJSONArray("transactions").put(new JSONObject().put("id", 9).put("user_id", 1).put("type", "CREDIT")
                .put("category", "DEPOSIT").put("amount", 300).put("status", 1).put("created_at", 1714600000));
        // Feeding RESULT_OK back plays the return from the deposit screen, which is what makes the
        // wallet reload its list.
        shadowOf(wallet).receiveResult(deposit, Activity.RESULT_OK, null);
        AppDriver.waitFor(() -> rows(wallet, R.id.rvTransactions) == 2);
        wallet.findViewById(R.id.btnWithdraw).performClick();
        Intent withdraw = AppDriver.nextActivity(wallet);
        assertEquals(WithdrawalActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals("ludo", withdraw.getStringExtra("source"));
        shadowOf(wallet).receiveResult(withdraw, Activity.RESULT_OK, null);
        AppDriver.waitFor(() -> rows(wallet, R.id.rvTransactions) == 1);
    }

    @Test
    public void changesUsernameRefusingAnInvalidOneAndTheAvatar() throws Exception {
        LudoProfileActivity profile = (LudoProfileActivity) fromHome(R.id.navProfile);
        AppDriver.waitFor(() -> text(profile, R.id.tvUserName).equals("Ravi Kumar"));
        profile.findViewById(R.id.tvUserName).performClick();
        Dialog dialog = dialog();
        EditText name = dialog.findViewById(R.id.etUsername);
        // "R!" is two characters, below the minimum of three, so saving sets a field error and
        // leaves the dialog open.
        name.setText("R!");
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("3-20 characters required", String.valueOf(name.getError()));
        assertTrue(dialog.isShowing());
        name.setText("Ravi_King");
        dialog.findViewById(R.id.btnSave).performClick();
        AppDriver.waitFor(() -> text(profile, R.id.tvUserName).equals("Ravi_King"));

        profile.findViewById(R.id.ivAvatar).performClick();
        // The avatar picker is a dialog fragment, found by its tag once the fragment manager has
        // added it.
        DialogFragment picker = AppDriver.waitFor(() -> (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("avatar_picker"));
        RecyclerView avatars = picker.requireView().findViewById(R.id.rvAvatars);
        // Eight avatars are offered; the one at position 2 is the third, so the server should end
        // up storing avatar3.png for the user.
        AppDriver.waitFor(() -> avatars.getAdapter() != null && avatars.getAdapter().getItemCount() == 8);
        avatars.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        avatars.layout(0, 0, 320, 2000);
        avatars.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppDriver.waitFor(() -> "avatar3.png".equals(server.userByMobile("9876543210").optString("ludo_avatar")));
    }

    @Test
    public void showsReferralStatsAndReferredUsers() throws Exception {
        LudoProfileActivity profile = (LudoProfileActivity) fromHome(R.id.navProfile);
        profile.findViewById(R.id.menuReferral).performClick();
        ReferralActivity referral = (ReferralActivity) AppDriver.start(AppDriver.nextActivity(profile));
        // The referred users are plain child views of a container, not list rows, so their number
        // is the container's child count.
        AppDriver.waitFor(() -> text(referral, R.id.tvReferCode).equals("RAVI50") && ((android.view.ViewGroup) referral.findViewById(R.id.usersContainer)).getChildCount() == 1);
        String screen = AppDriver.screenText(referral.getWindow().getDecorView());
        // The screen text must include the referred user's name, what they earned and when they
        // joined.
        assertTrue(screen, screen.contains("Sita Devi") && screen.contains("25.00") && screen.contains("2024-05-01"));
        assertEquals("1", text(referral, R.id.tvReferralCount));
    }

    @Test
    public void readsNotificationsMarksThemReadAndOpensTheMatch() throws Exception {
        LudoNotificationActivity notifications = (LudoNotificationActivity) fromHome(R.id.ivNotification);
        // Three stored notifications arrive, two of them unread.
        AppDriver.waitFor(() -> rows(notifications, R.id.rvNotifications) == 3 && text(notifications, R.id.tvUnreadCount).equals("2 unread"));
        // Row 1 is unread and points at match 1; opening it both starts MatchDetailsActivity and
        // marks it read, dropping the count from 2 to 1.
        row(notifications, R.id.rvNotifications, 1).performClick();
        Intent match = AppDriver.nextActivity(notifications);
        assertEquals(MatchDetailsActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(1, match.getIntExtra("match_id", -1));
        AppDriver.waitFor(() -> text(notifications, R.id.tvUnreadCount).equals("1 unread"));
        // A read row hides its unread dot with INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(notifications, R.id.rvNotifications, 1).findViewById(R.id.viewUnreadIndicator).getVisibility());
        notifications.findViewById(R.id.btnMarkAllRead).performClick();
        AppDriver.waitFor(() -> text(notifications, R.id.tvUnreadCount).equals("0 unread"));
        // Mark-all-read must reach the server: afterwards every stored notification has is_read
        // true.
        JSONArray stored = ludo.getJSONArray("notifications");
        for (int i = 0; i < stored.length(); i++) assertTrue(stored.getJSONObject(i).getBoolean("is_read"));
    }

    @Test
    public void pushedMessagesShowNotificationsAndUpdateTheOpenWallet() throws Exception {
        LudoWalletActivity wallet = wallet();
        // The server balance is raised to 290 before the push, so the open wallet can only show it
        // if the push makes it fetch again.
        ludo.getJSONObject("wins").put("1", 290);
        // The intent carries the Firebase messaging action, with the message fields as extras.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "ludo-server")
                .putExtra("type", "referral_bonus").putExtra("amount", "100").putExtra("referred_user", "Sita Devi");
        // Starting the service with this intent hands it the message the way a delivered push
        // would.
        Robolectric.buildService(LudoFcmService.class, push).create().startCommand(0, 1);
        AppDriver.waitFor(() -> text(wallet, R.id.tvWinBalance).equals("₹290.00"));
        NotificationManager manager = (NotificationManager) wallet.getSystemService(Context.NOTIFICATION_SERVICE);
        // This is the only notification so far, so index 0 is the referral bonus.
        Notification bonus = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("ludo_wallet_notifications", bonus.getChannelId());
        assertEquals("You earned ₹100 from Sita Devi's activity!", shadowOf(bonus).getContentText().toString());

        // The match id arrives as the string "7"; the notification's tap intent must carry it as
        // the int 7.
        Intent matchPush = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("type", "match_joined")
                .putExtra("match_id", "7").putExtra("opponent_name", "Sita Devi");
        Robolectric.buildService(LudoFcmService.class, matchPush).create().startCommand(0, 2);
        // The second push adds a notification rather than replacing the first, giving two in all.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        Notification joined = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "ludo_match_notifications".equals(n.getChannelId())).findFirst().get();
        Intent open = shadowOf(joined.contentIntent).getSavedIntent();
        assertEquals(MatchDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("match_id", -1));
        // The general channel must exist even though neither push posted to it.
        assertNotNull(manager.getNotificationChannel("ludo_general_notifications"));
    }
}
