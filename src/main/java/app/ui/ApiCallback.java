package app.ui;

/** Retrofit's Callback for an ApiCall. */
public interface ApiCallback<T> {
    /**
     * Runs on ApiCall's executor. A non-2xx status arrives here too, with a null body and an
     * errorBody instead.
     */
    void onResponse(ApiCall<T> call, ApiResponse<T> response);

    void onFailure(ApiCall<T> call, Throwable t);
}
