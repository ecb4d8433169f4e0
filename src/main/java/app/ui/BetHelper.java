package app.ui;

import android.content.Intent;
import android.util.Log;

/**
 * What a betting screen sends with placeBet, read from the intent PanelListActivity's card sends:
 * the game type ("main", "starline" or "jackpot"), the timing and the types.
 */
public final class BetHelper {
    private BetHelper() {}

    /** The intent's "game_type", "main" when it has none. */
    public static String getGameType(Intent intent) {
        // A null intent also gives "main".
        String gameType = intent != null ? intent.getStringExtra("game_type") : null;
        return gameType != null ? gameType : "main";
    }

    /** {timing, types}: starline bets go with timing "1" and no types, the others with the session chosen. */
    public static String[] getBetParams(String gameType, String selectedSession) {
        if ("starline".equals(gameType)) return new String[]{"1", null};
        // Index 0 is timing and index 1 is types, so each bet sends exactly one of the two.
        return new String[]{null, selectedSession};
    }

    /**
     * gameType is not read. Any market with at least one non-blank character is valid for every
     * game type.
     */
    public static boolean isValidMarket(String market, String gameType) {
        return market != null && !market.trim().isEmpty();
    }

    public static void logBetParams(String gameType, String market, String timing, String types) {
        Log.d("BetHelper", "placeBet " + gameType + " market=" + market + " timing=" + timing + " types=" + types);
    }
}
