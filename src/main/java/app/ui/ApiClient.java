/*
 * Lazily builds one Retrofit service for the ludo API and hands it out through getInstance and its
 * two aliases. An interceptor adds an Accept JSON header to each request. It also reads the token
 * on every request rather than at build time. Service methods returning ApiCall are adapted so
 * their callbacks are posted to the main thread. init should run before the first request so the
 * prefs singleton exists. refreshCache discards the service so the next getInstance builds it
 * anew.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dp.matkaking.ludotournament.data.api.LudoApiService;
import com.dp.matkaking.ludotournament.data.local.LudoPrefsManager;
import com.dp.matkaking.ludotournament.utils.LudoConstants;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The ludo API client: Retrofit on LudoConstants.LUDO_BASE_URL, the ludo token from LudoPrefsManager
 * sent as "Authorization: Bearer" on each request, callbacks on the main thread.
 */
public final class ApiClient {
    private static LudoApiService service;

    public static void init(Context context) {
        // Called only for its side effect of creating the prefs singleton on the application
        // context, which the interceptor later reads through LudoPrefsManager.instance.
        LudoPrefsManager.getInstance(context.getApplicationContext());
    }

    public static synchronized LudoApiService getInstance() {
        // The lock and the null check together make concurrent first callers share one built
        // client and service.
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(LudoConstants.TIMEOUT_CONNECT, TimeUnit.SECONDS)
                    .readTimeout(LudoConstants.TIMEOUT_READ, TimeUnit.SECONDS)
                    .writeTimeout(LudoConstants.TIMEOUT_WRITE, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder().header("Accept", "application/json");
                        LudoPrefsManager prefs = LudoPrefsManager.instance;
                        // If init never ran, prefs is null and requests go out without an
                        // Authorization header instead of failing.
                        String token = prefs != null ? prefs.getLudoToken() : null;
                        // A null or empty token sends no Authorization header at all, never
                        // "Bearer " with nothing after it.
                        if (token != null && !token.isEmpty()) request.header("Authorization", "Bearer " + token);
                        return chain.proceed(request.build());
                    })
                    .build();
            // main::post serves as the Executor, so every ApiCall callback is queued onto the main
            // looper.
            Handler main = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl(LudoConstants.LUDO_BASE_URL)
                    .client(client)
                    .addCallAdapterFactory(new ApiCallAdapterFactory(main::post))
                    .addConverterFactory(GsonConverterFactory.create(Gson.GSON))
                    .build()
                    .create(LudoApiService.class);
        }
        return service;
    }

    public static LudoApiService getApi() {
        return getInstance();
    }

    public static LudoApiService getApiService() {
        return getInstance();
    }

    /** Drops the built client so the next call starts afresh with the saved token. */
    public static synchronized void refreshCache() {
        // Takes the same lock as getInstance. Callers still holding the old service keep using it.
        service = null;
    }

    /** Makes Retrofit's calls into ApiCalls for the service methods returning ApiCall. */
    static final class ApiCallAdapterFactory extends CallAdapter.Factory {
        private final Executor callbacks;

        ApiCallAdapterFactory(Executor callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit this factory does not handle the type, so another
            // adapter takes it.
            if (getRawType(returnType) != ApiCall.class) return null;
            // For ApiCall<Foo>, responseType is Foo, which the Gson converter parses the body
            // into. A raw ApiCall with no type argument fails this cast.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, ApiCall<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public ApiCall<Object> adapt(Call<Object> call) {
                    return new ApiCall<>(call, callbacks);
                }
            };
        }
    }
}
