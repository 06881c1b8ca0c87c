/*
 * Holds the fallback server address used when no "environment" setting is saved.
 */
package com.bravavik.baselibrary.net;

/**
 * The default server address. The "environment" setting (EnvironmentDialog) can replace it.
 */
public class NetWorkUrl {
    /**
     * Must end in "/", because Retrofit's baseUrl refuses other paths.
     */
    private static final String BASE_URL = "http://127.0.0.1:8181/";

    public static String getBaseUrl() {
        return BASE_URL;
    }
}
