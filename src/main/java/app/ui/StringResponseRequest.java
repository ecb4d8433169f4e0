package app.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/** A Volley request whose answer is the body as a string. */
public class StringResponseRequest extends StringRequest {
    public StringResponseRequest(int method, String url, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        // Adds nothing to StringRequest; the listener gets the body as a string.
        super(method, url, listener, errorListener);
    }
}
