package app.ui;

import app.json.annotation.ApiField;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;

/** Gson for the ludo models: fields named by ApiField/JsonKey; fromJson takes the type first. */
public final class Gson {
    static final FieldNamingStrategy NAMES = field -> {
        ApiField apiField = field.getAnnotation(ApiField.class);
        JsonKey jsonKey = field.getAnnotation(JsonKey.class);
        return apiField != null ? apiField.value() : jsonKey != null ? jsonKey.value() : field.getName();
    };
    static final com.google.gson.Gson GSON = new GsonBuilder().setFieldNamingStrategy(NAMES).create();

    public <T> T fromJson(Class<T> type, String json) {
        return GSON.fromJson(json, type);
    }

    public String toJson(Object value) {
        return GSON.toJson(value);
    }
}
