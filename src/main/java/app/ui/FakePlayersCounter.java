package app.ui;

import android.content.Context;

/**
 * The "players playing" count of a market card when the server sends none: none for a holiday or
 * a closed market, else a figure fixed per market name that moves every ten minutes.
 */
public class FakePlayersCounter {
    public FakePlayersCounter(Context context) {
    }

    public int getPlayerCount(String market, String openTime, String closeTime, String active,
                              String isOpen, String isClose) {
        // A market that isn't active, or that has both isOpen and isClose "0", shows 0.
        if ("no".equalsIgnoreCase(active) || ("0".equals(isOpen) && "0".equals(isClose))) return 0;
        long slot = System.currentTimeMillis() / 600_000L;
        // floorMod keeps a negative hashCode in range, so base is 1000 to 4999 and the result is
        // 1000 to 5248. For example, base 1200 with slot 100 gives 4300 mod 250 = 50, which
        // returns 1250.
        int base = 1000 + Math.floorMod((market + openTime + closeTime).hashCode(), 4000);
        return base + Math.floorMod(slot * 31 + base, 250);
    }
}
