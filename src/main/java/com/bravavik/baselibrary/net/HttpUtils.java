/*
 * Builds the Retrofit service that every request goes through and keeps one copy of it, tied to
 * the address it was built for. getService reads the current address from the settings on each
 * call and rebuilds the client only when that address has changed. A switch of "environment"
 * therefore takes effect on the next getService call without a restart. A caller that kept an
 * older service keeps talking to the older address.
 */
package com.bravavik.baselibrary.net;

import com.bravavik.baselibrary.base.MyApplication;
import com.bravavik.baselibrary.utils.SharedPreferencesUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

/**
 * The server address and the Retrofit service built on it.
 */
public class HttpUtils {
    /**
     * The address the cached service was built with; compared on every getService call.
     */
    private static String serviceUrl;
    private static CommonApiService service;

    /**
     * The "environment" setting, or NetWorkUrl.getBaseUrl() when nothing is saved. Ends in "/".
     */
    public static String getRequestUrl() {
        return SharedPreferencesUtil.getStringData(MyApplication.getContext(), "environment", NetWorkUrl.getBaseUrl());
    }

    /**
     * Built anew whenever the address changed since the last request.
     */
    public static synchronized CommonApiService getService() {
        String url = getRequestUrl();
        // Rebuilt on the first call, or when the saved address differs from serviceUrl.
        if (service == null || !url.equals(serviceUrl)) {
            // Interceptors run in the order they are added, so LoggingInterceptor sees each
            // request before this BASIC logger, which writes only the request and response lines.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new LoggingInterceptor())
                    .addInterceptor(logging)
                    .build();
            // The RxJava3 adapter lets service methods return the Observables that CommonObserver
            // subscribes to.
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(new MyGsonConverterFactory())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build()
                    .create(CommonApiService.class);
            // Recorded only after the build succeeds, so a failed build is tried again on the next
            // call.
            serviceUrl = url;
        }
        return service;
    }
}
