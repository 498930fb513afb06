package com.ellalin.apiservices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellalin.common.BuildConfig;
import com.ellalin.interceptor.NoConnectivityException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit service of type T on the server URL. Requests fail with
 * {@link NoConnectivityException} while the phone is offline, and a 401 is answered by
 * {@link TokenAuthenticator} once a refresh token is known.
 */
public abstract class ApiBuilder<T> {

    public static final String HEADER_AUTHORIZATION = "Authorization";

    /** The REST server; the server setup screen and the sign-in dialog change it. */
    public static String SERVER_URL = "https://platform.example/";

    /** The identity server that issues and refreshes tokens. */
    public static String WELLEVEX_LOGIN_SERVER_URL = "https://platform.example/";

    public static String CLIENT_ID = "";

    /** Dates as the server writes them. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private static Context sContext;

    /**
     * The application context, for the connectivity check and the token refresh.
     */
    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Gson getGson() {
        return new GsonBuilder().setDateFormat(DATE_FORMAT).create();
    }

    public static void logDebug(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, message);
        }
    }

    protected abstract Class<T> getService();

    protected abstract T getMockInstance();

    protected String getBaseUrl() {
        return SERVER_URL;
    }

    /** The refresh token the authenticator uses on a 401; none by default. */
    protected String getRefreshToken() {
        return null;
    }

    public T createApi() {
        T mock = getMockInstance();
        if (mock != null) {
            return mock;
        }
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        final Context context = sContext;
        if (context != null) {
            client.addInterceptor(chain -> {
                if (!isOnline(context)) {
                    throw new NoConnectivityException();
                }
                return chain.proceed(chain.request());
            });
            String refreshToken = getRefreshToken();
            if (refreshToken != null && !refreshToken.isEmpty()) {
                client.authenticator(new TokenAuthenticator(context, refreshToken));
            }
        }
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client.build())
                // Callbacks touch views: run them on the main thread, as Retrofit does on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build()
                .create(getService());
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
