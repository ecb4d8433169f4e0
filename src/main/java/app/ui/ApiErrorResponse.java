/*
 * Turns a JSON error object into two JsonMemberMap views. The JsonAdapter annotation makes every
 * Gson instance use Reader for this type.
 */
package app.ui;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

/** A 422 error body: its top-level members, and its "errors" object (else the same members). */
@JsonAdapter(ApiErrorResponse.Reader.class)
public class ApiErrorResponse {
    public JsonMemberMap members;
    public JsonMemberMap errors;

    static class Reader implements JsonDeserializer<ApiErrorResponse> {
        @Override
        public ApiErrorResponse deserialize(com.google.gson.JsonElement json, java.lang.reflect.Type type,
                                            com.google.gson.JsonDeserializationContext context) {
            // Throws when the body is not a JSON object.
            JsonObject object = json.getAsJsonObject();
            ApiErrorResponse response = new ApiErrorResponse();
            response.members = new JsonMemberMap(object);
            // "errors" is used only when it is a JSON object. When it is missing or, for example,
            // an array, errors is the same map as members.
            response.errors = object.has("errors") && object.get("errors").isJsonObject()
                    ? new JsonMemberMap(object.getAsJsonObject("errors")) : response.members;
            return response;
        }
    }
}
