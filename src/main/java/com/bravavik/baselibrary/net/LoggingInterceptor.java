/*
 * An OkHttp interceptor that logs each request's URL, connection and headers, then passes the
 * request on. It then logs the response URL, the body, the elapsed time and the headers, and
 * returns the response unchanged.
 */
package com.bravavik.baselibrary.net;

import android.annotation.SuppressLint;

import com.bravavik.baselibrary.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class LoggingInterceptor implements Interceptor {
    @SuppressLint("DefaultLocale")
    @Override
    @NotNull
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();

        LogUtils.i("LoggingInterceptor", String.format("发送请求 %s on %s%n%s",
                request.url(), chain.connection(), request.headers()));

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();

        // 复制一份respone
        ResponseBody responseBody = response.peekBody(1024 * 1024);
        // Converts nanoseconds to milliseconds, e.g. 2,500,000 ns / 1e6 = 2.5 ms.
        LogUtils.i("LoggingInterceptor", String.format("接收响应：[%s] %n返回json:%s  %.1fms%n%s",
                response.request().url(), responseBody.string(), (t2 - t1) / 1e6d, response.headers()));

        return response;
    }
}
