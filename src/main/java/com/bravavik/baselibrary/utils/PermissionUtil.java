/*
 * Asks for runtime permissions in groups.
 */
package com.bravavik.baselibrary.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions. Each check returns true when granted, else asks for it: 256 storage,
 * 257 camera; the answer reaches the activity's onRequestPermissionsResult.
 */
public class PermissionUtil {

    public static boolean checkStoragePermission(Activity activity) {
        return check(activity, 256, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkCameraPermission(Activity activity) {
        return check(activity, 257, Manifest.permission.CAMERA);
    }

    /**
     * Stops at the first permission not granted and asks for the whole group at once. False means
     * a request is now pending, and the caller should act only once the answer comes back.
     */
    private static boolean check(Activity activity, int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public interface PermissionCallBack {
        void PermissionSure();
    }
}
