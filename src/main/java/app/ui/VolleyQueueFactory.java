package app.ui;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** Starts a Volley request queue over the given stack. */
public class VolleyQueueFactory {
    /**
     * Each call creates and starts a separate queue.
     */
    public static RequestQueue newRequestQueue(Context context, UrlConnectionStack stack) {
        return Volley.newRequestQueue(context, stack);
    }
}
