package com.dp.matkaking;

import com.android.volley.toolbox.HurlStack;

/** Makes the HTTP stack for Volley; HttpsURLConnection does TLS with the platform's trust store. */
public class VolleySSLHelper {
    public static HurlStack createSSLHurlStack() {
        // A default HurlStack, with no custom socket factory set.
        return new HurlStack();
    }
}
