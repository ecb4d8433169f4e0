/*
 * Wraps one passbook line's JSON details and reads each field by key; hasDetails separates lines
 * that carry bet details from those that do not.
 */
package app.ui;

import org.json.JSONObject;

/** The bet details of a passbook line; a line without them (deposit, withdrawal) has no details. */
public class PassbookEntry {
    /**
     * Null for lines without details, and every getter reads it directly, so call them only after
     * hasDetails returns true; a missing key gives an empty string.
     */
    private final JSONObject details;

    public PassbookEntry(JSONObject details) {
        this.details = details;
    }

    public boolean hasDetails() { return details != null; }
    public String getType() { return details.optString("type"); }
    public String getGame() { return details.optString("game"); }
    public String getMarket() { return details.optString("market"); }
    public String getPlayed() { return details.optString("played"); }
    public String getWin() { return details.optString("win"); }
    public String getBid() { return details.optString("bid"); }
    public String getStatus() { return details.optString("status"); }
    public String getNumber() { return details.optString("number"); }
}
