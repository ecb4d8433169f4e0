/*
 * Robolectric tests for GuessingActivity's predictions screen, run against the server's guessing
 * data after a sign-in. They cover browsing by date and by market, the wallet gate that hides
 * predictions, and liking, poll voting and commenting. Each action is checked both on the card and
 * in the server's state. Content loads asynchronously, so the shown and card helpers poll through
 * AppDriver.waitFor until the text or the bound row exists.
 */
package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GuessingActivityTest {
    private final StandInServer server = StandInServer.get();

    @Before
    public void seed() throws Exception {
        server.reset();
        AppDriver.signIn(server, "9876543210");
    }

    private Activity open() throws Exception {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GuessingActivity.class));
    }

    private static String shown(Activity activity, String text) {
        // Returns the text once any view under the content root shows it; returning null keeps
        // waitFor polling.
        return AppDriver.waitFor(() -> AppDriver.screenText(activity.findViewById(android.R.id.content)).contains(text) ? text : null);
    }

    private static View card(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvPredictions);
        return AppDriver.waitFor(() -> {
            // The holder is null until the row is bound, so the lambda returns null and waitFor
            // retries.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    @Test
    public void browsesPredictionsByDateAndMarket() throws Exception {
        Activity activity = open();
        RecyclerView list = activity.findViewById(R.id.rvPredictions);
        shown(activity, "Kalyan open ank");
        // The current date holds two predictions; the list scrolls so the second card is bound
        // before its text is read.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.scrollToPosition(1);
        assertTrue(AppDriver.screenText(card(activity, 1)).contains("Jodi 27 and 72 look strong today"));

        // The previous date shows a different prediction set, and the first one is gone from the
        // screen.
        activity.findViewById(R.id.btnPrevDate).performClick();
        shown(activity, "Kalyan close pana");
        assertFalse(AppDriver.screenText(activity.findViewById(android.R.id.content)).contains("Kalyan open ank"));

        activity.findViewById(R.id.btnNextDate).performClick();
        shown(activity, "Kalyan open ank");
        Spinner markets = activity.findViewById(R.id.spinnerMarket);
        // The market spinner holds three entries; picking the third narrows the list to a single
        // prediction.
        AppDriver.waitFor(() -> markets.getCount() == 3);
        markets.setSelection(2);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        shown(activity, "Milan day jodi");
    }

    @Test
    public void walletUnderTheMinimumIsTurnedAwayWithTheAmount() throws Exception {
        // A wallet of 40 is under the screen's minimum, so the gate panel shows the ₹100 figure
        // and the list is hidden.
        server.userByMobile("9876543210").put("wallet", 40);
        Activity activity = open();
        TextView gate = activity.findViewById(R.id.tvWalletGateMessage);
        AppDriver.waitFor(() -> activity.findViewById(R.id.walletGatePanel).getVisibility() == View.VISIBLE);
        assertTrue(gate.getText().toString().contains("₹100"));
        assertEquals(View.GONE, activity.findViewById(R.id.rvPredictions).getVisibility());
    }

    @Test
    public void likesVotesAndComments() throws Exception {
        Activity activity = open();
        shown(activity, "Kalyan open ank");
        View card = card(activity, 0);
        // Holds the server's own prediction object, so likes and votes written by the server can
        // be read from it directly.
        JSONObject prediction = server.state().getJSONObject("guessing").getJSONArray("predictions").getJSONObject(0);

        card.findViewById(R.id.btnLike).performClick();
        // Waits for the like to reach the server (two likes) and for the like button to be enabled
        // again before reading the count.
        AppDriver.waitFor(() -> prediction.optJSONArray("likes").length() == 2 && card.findViewById(R.id.btnLike).isEnabled());
        assertEquals("2", ((TextView) card.findViewById(R.id.tvLikesCount)).getText().toString());

        LinearLayout options = card.findViewById(R.id.pollOptionsContainer);
        AppDriver.waitFor(() -> options.getChildCount() == 2);
        options.getChildAt(0).performClick();
        // Tapping the first poll option raises the server's count under key "1" to 11.
        AppDriver.waitFor(() -> prediction.optJSONObject("poll").optJSONObject("votes").optInt("1") == 11);
        shown(activity, "2 votes");

        card.findViewById(R.id.btnComment).performClick();
        // The comments sheet is found by its fragment tag once the comment button has shown it.
        CommentsBottomSheet sheet = AppDriver.waitFor(() ->
                (CommentsBottomSheet) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("comments"));
        AppDriver.waitFor(() -> sheet.comments.size() == 1);
        JSONArray comments = server.state().getJSONObject("guessing").getJSONArray("comments");
        // Sends with nothing typed; waitFor(() -> true) gives pending work one pass, and the
        // server still holds one comment, so nothing was posted.
        sheet.sendButton.performClick();
        AppDriver.waitFor(() -> true);
        assertEquals(1, comments.length());

        ((EditText) sheet.commentInput).setText("  Going with 3  ");
        // The surrounding spaces are trimmed before saving, both on the server and in the sheet's
        // list.
        sheet.sendButton.performClick();
        AppDriver.waitFor(() -> sheet.comments.size() == 2);
        assertEquals("Going with 3", comments.getJSONObject(1).getString("comment"));
        assertEquals("Going with 3", sheet.comments.get(1).getComment());
        // card is called again each poll because the row may be rebound when its comment count
        // refreshes to 2.
        AppDriver.waitFor(() -> "2".equals(((TextView) card(activity, 0).findViewById(R.id.tvCommentsCount)).getText().toString()));
    }
}
