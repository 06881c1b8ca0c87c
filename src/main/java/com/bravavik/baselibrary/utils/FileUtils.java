package com.bravavik.baselibrary.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the map style file from the assets into the app's files and returns its path, or null
     * when it cannot be copied.
     */
    public static String getCustomStyleFilePath(Context context, String customStyleFileName) {
        File file = new File(context.getFilesDir(), customStyleFileName);
        try (InputStream in = context.getAssets().open(customStyleFileName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
