/*
 * Turns a Uri into a File. A file Uri maps straight to its path. On Android 10 and above, a
 * content Uri is copied into the app's external files storage so that a File can point at the
 * copy. uriToFile picks the path by SDK level and hands older versions to FileUtils.uriToFile.
 */
package com.bravavik.baselibrary.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import java.io.File
import java.io.FileOutputStream
import kotlin.random.Random

/**
 * description ：  androidQ 文件存储机制更换之后的Uri与文件的转化
 */
class FileUtil {

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun uriToFileQ(context: Context, uri: Uri): File? {
        // Stays null for any scheme other than file or content, and when the query returns no row.
        var file: File? = null
        //android10以上转换
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            file = uri.toFile()
        } else if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            //把文件复制到沙盒目录
            val contentResolver = context.contentResolver
            val cursor = contentResolver.query(uri, null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val inputStream = context.contentResolver.openInputStream(uri)
                val displayName: String? =
                    cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))?.let { File(it).name }
                val fileDir = ContextCompat.getExternalFilesDirs(context, null)[0].absolutePath + File.separator + "pic"
                File(fileDir).mkdirs()
                inputStream?.let {
                    // Puts a random number from 0 to 9998 in front of the display name, so a.jpg
                    // with a draw of 42 becomes 42a.jpg.
                    file = File(fileDir, Random.nextInt(0, 9999).toString() + displayName)
                    val fos = FileOutputStream(file)
                    android.os.FileUtils.copy(inputStream, fos)
                    fos.close()
                    it.close()
                }
            }
        }
        return file
    }

    fun uriToFile(context: Context, uri: Uri): File? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uriToFileQ(context, uri)
        } else {
            FileUtils.uriToFile(uri, context)
        }
    }
}
