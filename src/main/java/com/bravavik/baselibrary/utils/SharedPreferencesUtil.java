/*
 * Reads and writes string settings in the private "config" preferences file.
 */
package com.bravavik.baselibrary.utils;

import android.content.Context;

/**
 * App settings outside the user's data, such as the server address under "environment".
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "config";

    public static String getStringData(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveStringData(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value is visible to getStringData at
        // once.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
