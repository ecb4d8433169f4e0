/*
 * Plays the Ludo tournament flow as two users at once under Robolectric. The app runs signed in as
 * 9876543210, while call() sends raw HTTP requests to the server's /ludo-api/v1 routes as the
 * opponent 9123456780, or as this user with myToken(). Tests prepare matches over the API and
 * drive Home, the game lobby, match details and history through the screens. They then read the
 * match or wallet back over the API to check what the server recorded. Row clicks go through
 * clickRow, which forces RecyclerView layout, and dialog() waits for the newest showing dialog.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.ui.home.LudoHomeActivity;
import com.dp.matkaking.ludotournament.ui.match.GameMatchesActivity;
import com.dp.matkaking.ludotournament.ui.match.MatchDetailsActivity;
import com.dp.matkaking.ludotournament.ui.match.MatchHistoryActivity;
import com.dp.matkaking.ludotournament.ui.match.MatchResultDialog;
import com.google.android.material.chip.Chip;
import com.dp.matkaking.ludotournament.ui.match.RoomCodeSetDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LudoTournamentTest {
    private final StandInServer server = StandInServer.get();
    /**
     * Holds the opponent's ludo bearer token, set in seed before each test.
     */
    private String opponentToken;

    @Before
    public void seed() throws Exception {
        server.reset();
        AppDriver.signIn(server, "9876543210");
        String session = server.openSession(server.userByMobile("9123456780"));
        // The opponent's server session is traded at auth/sync for a ludo token. No bearer is
        // sent, because the session travels in the body.
        opponentToken = call(null, "POST", "auth/sync", "{\"session_token\":\"" + session + "\"}").getJSONObject("data").getString("token");
    }

    /** The opponent's own phone: a ludo API call with her token. */
    private JSONObject call(String token, String method, String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.root() + "/ludo-api/v1/" + path).openConnection();
        http.setRequestMethod(method);
        if (token != null) http.setRequestProperty("Authorization", "Bearer " + token);
        if (json != null) {
            // A body is written only when json is given, so GET calls send none. setDoOutput must
            // be set before getOutputStream.
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = http.getResponseCode();
        // Codes of 400 and up are read from the error stream, because getInputStream throws for
        // them. Both bodies are parsed as JSON, so a refusal comes back as data rather than an
        // exception.
        return new JSONObject(new String((status < 400 ? http.getInputStream() : http.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8));
    }

    private LudoHomeActivity enter() throws Exception {
        return (LudoHomeActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LudoHomeActivity.class));
    }

    private static int items(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A list whose adapter is not yet set counts as empty, so waits can poll before the first
        // load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Clicks a view of the list's row at the position. */
    private static void clickRow(Activity activity, View root, int list, int position, int id) {
        RecyclerView rv = root.findViewById(list);
        AppDriver.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        // Width is exactly 320 and height at most 2000, followed by a layout, so the row at the
        // position is bound. findViewHolderForAdapterPosition gives null for rows not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 320, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private static Dialog dialog() {
        return AppDriver.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog that is still showing counts, so one dismissed earlier is not taken
            // for the new one.
            return d != null && d.isShowing() ? d : null;
        });
    }

    /** From Home's game card to the game's match lobby, as the user goes. */
    private GameMatchesActivity lobby() throws Exception {
        LudoHomeActivity home = enter();
        clickRow(home, home.getWindow().getDecorView(), R.id.rvGames, 0, R.id.cardGame);
        return (GameMatchesActivity) AppDriver.start(AppDriver.nextActivity(home));
    }

    private MatchDetailsActivity details(int matchId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailsActivity.class).putExtra("match_id", matchId);
        MatchDetailsActivity details = (MatchDetailsActivity) AppDriver.start(intent);
        // An empty match id means the details have not loaded yet.
        AppDriver.waitFor(() -> ((TextView) details.findViewById(R.id.tvMatchId)).getText().length() > 0);
        return details;
    }

    /** Lets the screen run (and its first poll come back) for a while. */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        AppDriver.waitFor(() -> System.currentTimeMillis() > end);
    }

    private String myToken() {
        // The app saves this token while entering Ludo Home, so tests call enter() before acting
        // as this user over the API.
        return LudoPrefsManager.getInstance(RuntimeEnvironment.getApplication()).getLudoToken();
    }

    private int opponentCreates(int amount) throws Exception {
        return call(opponentToken, "POST", "match/create", "{\"game_id\":1,\"amount\":" + amount + "}").getJSONObject("data").getInt("id");
    }

    private JSONObject match(int id) throws Exception {
        return call(opponentToken, "GET", "match/" + id, null).getJSONObject("data");
    }

    @Test
    public void enteringSyncsAndShowsGamesRunningMatchesAndWallet() throws Exception {
        // The opponent's open match exists before the first visit, but this user only joins it
        // later.
        int running = opponentCreates(100);
        LudoHomeActivity first = enter();
        assertEquals(View.GONE, first.findViewById(R.id.emptyView).getVisibility());
        AppDriver.waitFor(() -> items(first, R.id.rvGames) == 2);
        // Joining over the API holds the 100 stake. The re-entered Home must list one running
        // match and a wallet of 5000 - 100 = 4900.
        call(myToken(), "POST", "match/" + running + "/join", null);
        LudoHomeActivity home = enter();
        AppDriver.waitFor(() -> items(home, R.id.rvRunningMatches) == 1 && items(home, R.id.rvGames) == 2
                && AppDriver.screenText(home.getWindow().getDecorView()).contains("₹4900"));
        String screen = AppDriver.screenText(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Ludo Classic"));
        assertTrue(screen, screen.contains("₹4900"));
    }

    @Test
    public void createsMatchWithinTheGameLimitsOnly() throws Exception {
        GameMatchesActivity lobby = lobby();
        lobby.findViewById(R.id.fabCreateMatch).performClick();
        Dialog create = dialog();
        ((EditText) create.findViewById(R.id.etAmount)).setText("20");
        // 20 is below the ₹50 minimum, so creation is refused with a toast and the same dialog is
        // reused for the next try.
        create.findViewById(R.id.btnCreate).performClick();
        assertEquals("Amount must be between ₹50 and ₹5000", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.etAmount)).setText("100");
        create.findViewById(R.id.btnCreate).performClick();
        Intent next = AppDriver.nextActivity(lobby);
        JSONObject match = match(next.getIntExtra("match_id", -1));
        assertEquals("open", match.getString("status_text"));
        // Creating a 100 match holds the stake at once: 5000 becomes 4900 while the match is still
        // open.
        assertEquals(4900, server.userByMobile("9876543210").getDouble("wallet"), 0.01);
    }

    @Test
    public void joinsOpenMatchAndCopiesTheRoomCode() throws Exception {
        int id = opponentCreates(200);
        GameMatchesActivity lobby = lobby();
        // The first tab's fragment is looked up by the tag f0. It may not exist yet, hence the
        // wait.
        androidx.fragment.app.Fragment open = AppDriver.waitFor(() -> lobby.getSupportFragmentManager().findFragmentByTag("f0"));
        clickRow(lobby, open.getView(), R.id.rvMatches, 0, R.id.btnAction);
        dialog().findViewById(R.id.btnJoin).performClick();
        Intent next = AppDriver.nextActivity(lobby);
        assertEquals(id, next.getIntExtra("match_id", -1));
        // Joining from the lobby turns the opponent's open match into a running one.
        assertEquals("running", match(id).getString("status_text"));
        MatchDetailsActivity details = details(id);
        idle(1000);
        // The opponent sets the room code only after the details screen has been running for a
        // second. The screen is then expected to show RoomCodeSetDialog.
        call(opponentToken, "POST", "match/" + id + "/room-code", "{\"room_code\":\"LK12345\"}");
        Dialog roomCode = AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RoomCodeSetDialog ? ShadowDialog.getLatestDialog() : null);
        roomCode.findViewById(R.id.btnCopyCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the bare code on the clipboard.
        assertEquals("LK12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void recreatedLobbyRefreshesItsShownTabOnResume() throws Exception {
        int id = opponentCreates(200);
        LudoHomeActivity home = enter();
        clickRow(home, home.getWindow().getDecorView(), R.id.rvGames, 0, R.id.cardGame);
        // setup() then recreate() rebuilds the lobby as after a configuration change, so the tab
        // shown comes from the recreated fragments.
        ActivityController<GameMatchesActivity> lobby = Robolectric.buildActivity(GameMatchesActivity.class, AppDriver.nextActivity(home)).setup().recreate();
        RecyclerView open = AppDriver.waitFor(() -> {
            androidx.fragment.app.Fragment tab = lobby.get().getSupportFragmentManager().findFragmentByTag("f0");
            RecyclerView rv = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.rvMatches);
            // One row is awaited: the opponent's open 200 match.
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1 ? rv : null;
        });
        call(opponentToken, "POST", "match/" + id + "/cancel", null);
        lobby.pause().resume();
        // The clock stands still, so only the resume's refresh can drop the match, not the 5 s poll.
        long end = System.currentTimeMillis() + 10_000;
        // The main looper is idled by hand in 10 ms steps, letting the HTTP reply arrive in real
        // time, until the row goes or 10 s pass. The assertion then decides.
        while (open.getAdapter().getItemCount() == 1 && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, open.getAdapter().getItemCount());
    }

    /** A running match the opponent created and this user joined; the room code is set. */
    private int runningMatch() throws Exception {
        LudoHomeActivity home = enter();
        // Entering Home first stores this user's token and loads the games before the match is set
        // up.
        AppDriver.waitFor(() -> items(home, R.id.rvGames) == 2);
        int id = opponentCreates(200);
        // This user joins with myToken(), so in every match built here the opponent is the creator
        // and this user the joiner.
        call(myToken(), "POST", "match/" + id + "/join", null);
        call(opponentToken, "POST", "match/" + id + "/room-code", "{\"room_code\":\"LK12345\"}");
        return id;
    }

    /** Claims the win on the details screen: confirm, pick a screenshot, upload. */
    private void claimWin(MatchDetailsActivity details) throws Exception {
        // Granting the image permission up front keeps the picker from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        details.findViewById(R.id.btnIWon).performClick();
        dialog().findViewById(R.id.btnPositive).performClick();
        // The upload dialog is told apart from the confirm dialog by its upload button.
        Dialog upload = AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnUpload) != null ? ShadowDialog.getLatestDialog() : null);
        upload.findViewById(R.id.uploadPlaceholder).performClick();
        // Tapping the placeholder starts a picker for a result, and its intent is needed to answer
        // it below.
        Intent picker = shadowOf(details).getNextStartedActivityForResult().intent;
        File shot = new File(details.getCacheDir(), "picked.png");
        // Four fixed bytes are written as the picked image. The same bytes must later come back
        // from the stored screenshot URL.
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(details).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        upload.findViewById(R.id.btnUpload).performClick();
    }

    @Test
    public void agreedResultWithScreenshotPaysTheWinner() throws Exception {
        int id = runningMatch();
        MatchDetailsActivity details = details(id);
        claimWin(details);
        AppDriver.waitFor(() -> {
            try {
                // As joiner, this user's claim lands in joiner_result. The upload has reached the
                // server once that field reads 1.
                return match(id).getInt("joiner_result") == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The screenshot is stored under looser_screenshot, and fetching its URL must give back
        // exactly the picked bytes.
        try (java.io.InputStream shot = new URL(match(id).getString("looser_screenshot")).openStream()) {
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, shot.readAllBytes());
        }
        // The opponent's agreeing loss completes the match.
        call(opponentToken, "POST", "match/" + id + "/result", "{\"result\":\"loss\"}");
        assertEquals("completed", match(id).getString("status_text"));
        // Both sides staked 200, and the winner's win_balance is 380 of the 400 staked.
        assertEquals(380, call(myToken(), "GET", "wallet", null).getJSONObject("data").getDouble("win_balance"), 0.01);
        Dialog won = AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MatchResultDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(AppDriver.screenText(won.getWindow().getDecorView()).contains("380"));
    }

    @Test
    public void disagreeingClaimsShowTheConflict() throws Exception {
        int id = runningMatch();
        // The opponent claims a win first, so this user's win claim disagrees with it.
        call(opponentToken, "POST", "match/" + id + "/result", "{\"result\":\"win\"}");
        MatchDetailsActivity details = details(id);
        claimWin(details);
        TextView result = details.findViewById(R.id.tvResultMessage);
        AppDriver.waitFor(() -> result.getText().toString().equals("Result Conflict"));
        assertEquals("conflict", match(id).getString("status_text"));
        // A conflict pays nobody: win_balance stays 0.
        assertEquals(0, call(myToken(), "GET", "wallet", null).getJSONObject("data").getDouble("win_balance"), 0.01);
    }

    @Test
    public void cancelsOpenMatchWithRefundAndAsksToCancelRunningOne() throws Exception {
        LudoHomeActivity home = enter();
        AppDriver.waitFor(() -> items(home, R.id.rvGames) == 2);
        // This user creates a 300 match over the API, taking the wallet from 5000 to 4700.
        int open = call(myToken(), "POST", "match/create", "{\"game_id\":1,\"amount\":300}").getJSONObject("data").getInt("id");
        GameMatchesActivity lobby = lobby();
        androidx.fragment.app.Fragment tab = AppDriver.waitFor(() -> lobby.getSupportFragmentManager().findFragmentByTag("f0"));
        clickRow(lobby, tab.getView(), R.id.rvMatches, 0, R.id.btnAction);
        dialog().findViewById(R.id.btnCancelMatch).performClick();
        // Cancelling the open match refunds the 300, so the wallet is back at 5000.
        AppDriver.waitFor(() -> server.userByMobile("9876543210").optDouble("wallet") == 5000);
        assertEquals("cancelled", match(open).getString("status_text"));

        int running = runningMatch();
        MatchDetailsActivity details = details(running);
        details.findViewById(R.id.btnCancel).performClick();
        Dialog reasons = dialog();
        reasons.findViewById(R.id.chipReason1).performClick();
        reasons.findViewById(R.id.btnSubmit).performClick();
        AppDriver.waitFor(() -> {
            try {
                // A running match is not cancelled outright. The request only sets
                // opponent_cancel_request, and the status stays running.
                return match(running).getBoolean("opponent_cancel_request");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("running", match(running).getString("status_text"));
    }

    @Test
    public void historyShowsStatsAndFilters() throws Exception {
        int won = runningMatch();
        call(myToken(), "POST", "match/" + won + "/result", "{\"result\":\"win\"}");
        call(opponentToken, "POST", "match/" + won + "/result", "{\"result\":\"loss\"}");
        int open = call(myToken(), "POST", "match/create", "{\"game_id\":1,\"amount\":50}").getJSONObject("data").getInt("id");
        // A second match, created and then cancelled, gives history one cancelled entry next to
        // the completed win.
        call(myToken(), "POST", "match/" + open + "/cancel", "{\"reason\":\"User cancelled match\"}");
        LudoHomeActivity home = enter();
        home.findViewById(R.id.navHistory).performClick();
        MatchHistoryActivity history = (MatchHistoryActivity) AppDriver.start(AppDriver.nextActivity(home));
        AppDriver.waitFor(() -> items(history, R.id.rvMatches) == 2);
        // There are two matches and one was won, so the stats read 2 and 1.
        assertEquals("2", ((TextView) history.findViewById(R.id.tvTotalMatches)).getText().toString());
        assertEquals("1", ((TextView) history.findViewById(R.id.tvWins)).getText().toString());
        ((Chip) history.findViewById(R.id.chipCancelled)).setChecked(true);
        // Checking the cancelled chip filters the list down to the cancelled match.
        AppDriver.waitFor(() -> items(history, R.id.rvMatches) == 1);
    }
}
