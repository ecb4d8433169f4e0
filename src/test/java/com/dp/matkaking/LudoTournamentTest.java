package com.dp.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dp.matkaking.ludotournament.ui.home.LudoHomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LudoTournamentTest {
    private final StandInServer server = StandInServer.get();
    private String opponentToken;

    @Before
    public void seed() throws Exception {
        server.reset();
        AppDriver.signIn(server, "9876543210");
        String session = server.openSession(server.userByMobile("9123456780"));
        opponentToken = call(null, "POST", "auth/sync", "{\"session_token\":\"" + session + "\"}").getJSONObject("data").getString("token");
    }

    /** The opponent's own phone: a ludo API call with her token. */
    private JSONObject call(String token, String method, String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.root() + "/ludo-api/v1/" + path).openConnection();
        http.setRequestMethod(method);
        if (token != null) http.setRequestProperty("Authorization", "Bearer " + token);
        if (json != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = http.getResponseCode();
        return new JSONObject(new String((status < 400 ? http.getInputStream() : http.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8));
    }

    private LudoHomeActivity enter() throws Exception {
        return (LudoHomeActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LudoHomeActivity.class));
    }

    private static int items(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void enteringSyncsAndShowsGamesRunningMatchesAndWallet() throws Exception {
        int match = call(opponentToken, "POST", "match/create", "{\"game_id\":1,\"amount\":100}").getJSONObject("data").getInt("id");
        LudoHomeActivity home = enter();
        AppDriver.waitFor(() -> items(home, R.id.rvGames) == 2);
        String screen = AppDriver.screenText(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Ludo Classic"));
        assertTrue(screen, screen.contains("₹5000"));
    }
}
