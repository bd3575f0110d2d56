package com.admin.salon.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.admin.salon.utility.AppConstants;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit instances for AppApiService. Every call passes an absolute @Url, so the base URL only
 * satisfies Retrofit.
 *
 * When the system property "salon.server" is set (e.g. "http://127.0.0.1:8080/"), each request
 * goes to that server's scheme, host and port, keeping its own path and query. The property is
 * read per request. Responses reach the callbacks on the main thread.
 */
public class RetrofitClient {

    private static final String SERVER_PROPERTY = "salon.server";
    private static final int CONNECT_TIMEOUT_SECONDS = 60;
    private static final int READ_WRITE_TIMEOUT_SECONDS = 120;

    private static Retrofit retrofit;
    private static Retrofit retrofitWithHeader;

    private RetrofitClient() {
    }

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = build(false);
        }
        return retrofit;
    }

    /**
     * Same as getClient, and every request also asks for a JSON answer.
     */
    public static synchronized Retrofit getClientWithHeader() {
        if (retrofitWithHeader == null) {
            retrofitWithHeader = build(true);
        }
        return retrofitWithHeader;
    }

    private static Retrofit build(boolean withHeader) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new ServerInterceptor());
        if (withHeader) {
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder()
                            .header("Accept", "application/json")
                            .build();
                    return chain.proceed(request);
                }
            });
        }
        // Retrofit only posts callbacks to the main thread on its own when the VM is Dalvik, so
        // the executor is given here.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Executor mainExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };
        return new Retrofit.Builder()
                .baseUrl(AppConstants.BASE_URL)
                .client(client.build())
                .callbackExecutor(mainExecutor)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Rewrites scheme, host and port to the "salon.server" property when it is set.
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty(SERVER_PROPERTY);
            if (server == null || server.trim().isEmpty()) {
                return chain.proceed(request);
            }
            HttpUrl target = HttpUrl.parse(server.trim());
            if (target == null) {
                throw new IOException("Invalid " + SERVER_PROPERTY + ": " + server);
            }
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
