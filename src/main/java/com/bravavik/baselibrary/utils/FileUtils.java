/*
 * Moves files between the app's assets, its files folder and Uris. The asset copy streams through
 * a buffer and closes both streams. The Uri lookup handles file and content schemes and returns
 * null for anything else.
 */
package com.bravavik.baselibrary.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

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
        // The copy goes to a file of the same name and overwrites it on each call.
        File file = new File(context.getFilesDir(), customStyleFileName);
        try (InputStream in = context.getAssets().open(customStyleFileName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the asset, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Any failure to open, read or write gives null, and the caller must handle that.
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Before Android Q: the file behind a file uri, or the file that a content uri's data column
     * names; null when there is none.
     */
    public static File uriToFile(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // try-with-resources closes the cursor, and a null cursor from the query is allowed
            // here.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // Null when the query finds no row or the data column is empty.
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return new File(cursor.getString(0));
                }
            }
        }
        return null;
    }
}
