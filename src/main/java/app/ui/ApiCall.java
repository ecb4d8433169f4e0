package app.ui;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit call of the ludo API, enqueued with an ApiCallback that runs on the callback executor
 * (ApiClient's call adapter makes it).
 */
public class ApiCall<T> {
    private final Call<T> call;
    private final Executor callbacks;

    ApiCall(Call<T> call, Executor callbacks) {
        this.call = call;
        this.callbacks = callbacks;
    }

    public void enqueue(final ApiCallback<T> callback) {
        // Callbacks receive this wrapper rather than Retrofit's call, so they can cancel through
        // it.
        final ApiCall<T> self = this;
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                // Retrofit's own callback only hands off. The ApiCallback runs on the executor,
                // which is the main thread when ApiClient builds the call.
                callbacks.execute(() -> callback.onResponse(self, new ApiResponse<>(response)));
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                callbacks.execute(() -> callback.onFailure(self, t));
            }
        });
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }
}
