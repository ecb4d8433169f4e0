package com.dp.matkaking;

import app.ui.UrlConnectionStack;

/** Makes the HTTP stack for Volley; HttpsURLConnection does TLS with the platform's trust store. */
public class VolleySSLHelper {
    /**
     * A new stack is built on every call; nothing is cached here.
     */
    public static UrlConnectionStack createSSLHurlStack() {
        return new UrlConnectionStack();
    }
}
