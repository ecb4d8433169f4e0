package app.ui;

import com.google.gson.JsonElement;

/** One JSON value of an error body. */
public class JsonValue {
    private final JsonElement element;

    JsonValue(JsonElement element) {
        this.element = element;
    }

    public String getAsString() {
        // Numbers and booleans come back as their text; an object throws.
        return element.getAsString();
    }
}
