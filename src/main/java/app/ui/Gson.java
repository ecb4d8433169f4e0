package app.ui;

import app.json.annotation.ApiField;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Gson for the ludo models: fields named by ApiField/JsonKey; fromJson takes the type first. */
public final class Gson {
    /**
     * ApiField wins when a field has both annotations; with neither, the Java field name is used.
     */
    static final FieldNamingStrategy NAMES = field -> {
        ApiField apiField = field.getAnnotation(ApiField.class);
        JsonKey jsonKey = field.getAnnotation(JsonKey.class);
        return apiField != null ? apiField.value() : jsonKey != null ? jsonKey.value() : field.getName();
    };
    /** The data of a LudoApiResponse<Void>: skipped (Gson can't reflect on java.lang.Void on a JVM). */
    private static final TypeAdapter<Void> NOTHING = new TypeAdapter<Void>() {
        @Override
        public void write(JsonWriter out, Void value) throws IOException {
            out.nullValue();
        }

        @Override
        public Void read(JsonReader in) throws IOException {
            // Consumes the whole value, object or array, so the reader stays at the next member.
            in.skipValue();
            return null;
        }
    };
    /**
     * The adapter applies to Void.class only; all other types keep Gson's usual handling.
     */
    static final com.google.gson.Gson GSON = new GsonBuilder().setFieldNamingStrategy(NAMES)
            .registerTypeAdapter(Void.class, NOTHING).create();

    /**
     * The argument order is the reverse of Gson's own fromJson(json, type).
     */
    public <T> T fromJson(Class<T> type, String json) {
        return GSON.fromJson(json, type);
    }

    public String toJson(Object value) {
        return GSON.toJson(value);
    }
}
