/*
 * Static accessors for the app's private "user" SharedPreferences file, holding company id and
 * name, phone, token, two flag values and first-run markers. The prefs instance is fetched once
 * when the class is initialized, so the application instance must exist before first use. Getters
 * return fixed defaults for absent keys. Each setter opens its own editor and commits with
 * apply(), which updates memory at once and writes to disk in the background.
 */
package com.bravavik.outsidelogistics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bravavik.baselibrary.base.MyApplication;

public class SharedPreferencesWraper {

    private static SharedPreferences prefs = MyApplication.getInstance().getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);

    public static int getCompanyId() {
        // Returns 0 when no company id has been stored.
        return prefs.getInt("companyId", 0);
    }

    public static String getCompanyName() {
        return prefs.getString("companyName", "");
    }

    public static String getPhone() {
        return prefs.getString("phone", "");
    }

    public static String getToken() {
        return prefs.getString("token", "");
    }

    public static String getUFlag() {
        return prefs.getString("uFlag", "");
    }

    public static int getFlag() {
        return prefs.getInt("flag", 0);
    }

    /**
     * Stays true until markFirstDone writes false, so a fresh install reads as a first run.
     */
    public static boolean isFirst() {
        return prefs.getBoolean("first", true);
    }

    /**
     * Like isFirst, defaults to true until setFirstLogin stores a value.
     */
    public static boolean isFirstLogin() {
        return prefs.getBoolean("firstLogin", true);
    }

    /**
     * True when the token is absent or stored as an empty string.
     */
    public static Boolean isTokenEmpty() {
        return TextUtils.isEmpty(prefs.getString("token", ""));
    }

    /**
     * A value written with apply() is visible to the getters immediately, even before the disk
     * write finishes.
     */
    public static void setCompanyId(int companyId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("companyId", companyId);
        editor.apply();
    }

    public static void setCompanyName(String companyName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("companyName", companyName);
        editor.apply();
    }

    public static void setFirstLogin(boolean firstLogin) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("firstLogin", firstLogin);
        editor.apply();
    }

    public static void markFirstDone() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first", false);
        editor.apply();
    }

    public static void setPhone(String phone) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("phone", phone);
        editor.apply();
    }

    public static void setToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token", token);
        editor.apply();
    }

    public static void setUFlag(String uFlag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("uFlag", uFlag);
        editor.apply();
    }

    public static void setFlag(int flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("flag", flag);
        editor.apply();
    }

}
