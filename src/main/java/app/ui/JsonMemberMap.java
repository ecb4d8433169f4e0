/*
 * Wraps each member of a Gson JsonObject in a JsonValue, keyed by member name, in the order the
 * object lists them.
 */
package app.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The members of a JSON object. */
public class JsonMemberMap extends LinkedHashMap<String, JsonValue> {
    JsonMemberMap(JsonObject object) {
        // LinkedHashMap keeps insertion order, so iterating the map follows the JSON object's
        // member order.
        for (Map.Entry<String, JsonElement> member : object.entrySet()) put(member.getKey(), new JsonValue(member.getValue()));
    }
}
