/*
 * Reads a flag from org.json that a server may send as a boolean, a number, or a string.
 */
package app.ui;

import org.json.JSONObject;

/** JSON flags as servers send them: true/false, 1/0 or their strings. */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static boolean optBoolean(JSONObject json, String key, boolean def) {
        // opt returns null for a missing key, so a missing key falls through to def.
        Object value = json.opt(key);
        if (value instanceof Boolean) return (Boolean) value;
        // intValue truncates, so 0.5 counts as 0 and gives false, while 2 gives true.
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.equals("1") || s.equalsIgnoreCase("true")) return true;
            // Any other string, such as "yes" or "", falls through to def.
            if (s.equals("0") || s.equalsIgnoreCase("false")) return false;
        }
        return def;
    }
}
