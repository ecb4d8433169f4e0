package app.ui;

import okhttp3.ResponseBody;
import retrofit2.Response;

/** A Retrofit response as the ludo screens read it: the HTTP status, the parsed body, the error body. */
public final class ApiResponse<T> {
    public final HttpResponseStatus status;
    public final HttpResponseStatus raw;
    public final HttpResponseStatus rawResponse;
    public final T body;
    public final ResponseBody errorBody;

    ApiResponse(Response<T> response) {
        // status, raw and rawResponse are one object under three names.
        status = new HttpResponseStatus(response.raw());
        raw = status;
        rawResponse = status;
        // Null unless the status is 2xx. In that case errorBody holds the unparsed body.
        body = response.body();
        errorBody = response.errorBody();
    }

    public HttpResponseStatus getStatus() {
        return status;
    }

    public T getBody() {
        return body;
    }
}
