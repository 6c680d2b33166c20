/*
 * Builds Retrofit clients for the driver API and turns reply codes into messages. createApi reads
 * the host from preferences each time, attaches the signing interceptor and delivers callbacks on
 * the main thread, so callers can touch views in them. Each request gains appKey, timestamp and a
 * token that TokenUtils computes from all the query parameters.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taltanix.daijia.driver.szyouyoudaijia.App;
import com.taltanix.daijia.driver.szyouyoudaijia.R;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    /**
     * The API server, unless the "host" preference names another.
     */
    public static final String HOST = "https://agreement-host.example/driver/api/rest/v4/";

    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /**
     * Signs every request: appKey and timestamp join the query, then the token over its values.
     */
    private static final Interceptor SIGN = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder()
                    .addQueryParameter("appKey", TokenUtils.APPKEY)
                    .addQueryParameter("timestamp", TokenUtils.now())
                    .build();
            // LinkedHashMap keeps the URL's parameter order, for example employToken, appKey,
            // timestamp, and that is the order handed to the token function.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < url.querySize(); i++) {
                params.put(url.queryParameterName(i), url.queryParameterValue(i));
            }
            // token is added after the map is built, so it is not part of what it signs.
            url = url.newBuilder().addQueryParameter("token", TokenUtils.getTokenWithoutNull(params)).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    };

    public static <T> T createApi(Class<T> clazz) {
        // Read on every call, so a change to the "host" preference takes effect for the next API
        // created. Retrofit rejects a base URL that does not end in a slash.
        String host = App.me().getSharedPreferences().getString("host", HOST);
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(new OkHttpClient.Builder().addInterceptor(SIGN).build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(clazz);
    }

    /**
     * The message to show for a reply code.
     */
    public static String codeString(Context context, int code) {
        switch (code) {
            case -100:
                return context.getString(R.string.no_net);
            // -2 and -3 share the expired-login message. -100 is the code LoginActivity passes for
            // a failed call, and any other code is formatted into the generic error text.
            case -2:
            case -3:
                return context.getString(R.string.login_out_date);
            default:
                return context.getString(R.string.error_code, code);
        }
    }
}
