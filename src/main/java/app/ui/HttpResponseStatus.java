/*
 * Copies an OkHttp response's code and message into plain fields; the message is also exposed as
 * the reason, status and error text.
 */
package app.ui;

import okhttp3.Response;

/** The status line of an OkHttp response. */
public final class HttpResponseStatus {
    public final int code;
    public final String reasonPhrase;
    public final String statusText;
    public final String errorText;

    HttpResponseStatus(Response response) {
        code = response.code();
        reasonPhrase = response.message();
        statusText = reasonPhrase;
        errorText = reasonPhrase;
    }

    public boolean isSuccessful() {
        // Only 2xx codes count: 204 is a success, while 304 and 404 are not.
        return code >= 200 && code < 300;
    }
}
