package com.melterio.calculator.network.networkframe.net.rx;

import android.text.TextUtils;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.melterio.calculator.network.ConfigStorage;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the Retrofit APIs. JSON goes through fastjson, so a BaseResp<String> also takes object
 * data (as its JSON text).
 */
public class RxService {
    private static final OkHttpClient BASIC_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final OkHttpClient SESSION_CLIENT = BASIC_CLIENT.newBuilder()
            .addInterceptor(RxService::addToken)
            .build();
    private static final OkHttpClient UPLOAD_CLIENT = SESSION_CLIENT.newBuilder()
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * For calls without a session (login, register, SMS, WeChat): no token is sent.
     */
    public static <T> T createBasicApi(Class<T> service, String baseUrl) {
        return create(service, baseUrl, BASIC_CLIENT);
    }

    /**
     * For session calls: the token goes in the "token" header.
     */
    public static <T> T createApiFor(Class<T> service, String baseUrl) {
        return create(service, baseUrl, SESSION_CLIENT);
    }

    /**
     * Like createApiFor, with longer timeouts for file uploads.
     */
    public static <T> T createApiUploadFor(Class<T> service, String baseUrl) {
        return create(service, baseUrl, UPLOAD_CLIENT);
    }

    private static <T> T create(Class<T> service, String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }

    // The token is read when the request is sent, so a login saved meanwhile is used.
    private static Response addToken(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String token = ConfigStorage.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    }
}
