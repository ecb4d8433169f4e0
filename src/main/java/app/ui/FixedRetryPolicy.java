package app.ui;

import com.android.volley.DefaultRetryPolicy;

/** Volley's retry policy with a set timeout, retry count and backoff. */
public class FixedRetryPolicy extends DefaultRetryPolicy {
    /**
     * After each retry Volley grows the timeout by timeout × backoffMultiplier, e.g. 10000 ms with
     * 1f becomes 20000 ms.
     */
    public FixedRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        super(timeoutMs, maxRetries, backoffMultiplier);
    }
}
