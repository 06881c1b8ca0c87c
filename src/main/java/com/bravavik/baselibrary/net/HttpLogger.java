/*
 * Passes each log line from OkHttp's HttpLoggingInterceptor to LogUtils at info level, tagged
 * HttpLogInfo.
 */
package com.bravavik.baselibrary.net;

import com.bravavik.baselibrary.utils.LogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        LogUtils.i("HttpLogInfo", message);
    }
}
