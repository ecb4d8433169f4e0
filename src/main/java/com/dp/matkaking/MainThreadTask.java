/*
 * A Runnable that keeps its arguments in untyped fields so it can be posted to the main thread and
 * run later. Each constructor fixes the mode and what host and arg1 to arg3 hold. run casts the
 * fields back and calls BidSubmitCallback.processSubmitResponse or
 * StarlineResponseCallback.runOpenMarket with them in the order they were received.
 */
package com.dp.matkaking;

import android.content.Context;
import android.widget.Button;

import org.json.JSONObject;

// mode 0 handles a bid submission response, any other mode a starline response.
public final class MainThreadTask implements Runnable {
    public final int mode;
    public final Object host;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final JSONObject payload;

    /**
     * Bid result form: host holds the loading helper, arg1 the overlay, arg2 the context and arg3
     * the button, matching the casts in run.
     */
    public MainThreadTask(JSONObject response, LoadingHelper loading, SuccessOverlay result, Context context, Button button) {
        this.mode = 0;
        this.payload = response;
        this.host = loading;
        this.arg1 = result;
        this.arg2 = context;
        this.arg3 = button;
    }

    /**
     * Starline form: arg1 to arg3 keep the url, the security token and the header name in that
     * order, and runOpenMarket receives them unchanged.
     */
    public MainThreadTask(StarlineResponseCallback callback, String url, String securityToken, String headerName, JSONObject response) {
        this.mode = 1;
        this.host = callback;
        this.arg1 = url;
        this.arg2 = securityToken;
        this.arg3 = headerName;
        this.payload = response;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BidSubmitCallback.processSubmitResponse(
                        this.payload,
                        (LoadingHelper) this.host,
                        (SuccessOverlay) this.arg1,
                        (Context) this.arg2,
                        (Button) this.arg3
                );
                return;
            default:
                StarlineResponseCallback.runOpenMarket(
                        (StarlineResponseCallback) this.host,
                        (String) this.arg1,
                        (String) this.arg2,
                        (String) this.arg3,
                        this.payload
                );
        }
    }
}
