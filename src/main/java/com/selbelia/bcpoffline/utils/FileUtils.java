package com.selbelia.bcpoffline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.selbelia.core.log.LogService;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件操作
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Deletes the file if it exists; an empty path does nothing.
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes the bitmap as a JPEG to path, creating its folder. Returns false when nothing could
     * be written.
     */
    public static boolean writeBitmap(Context context, String path, Bitmap bitmap) {
        File file = new File(path);
        File folder = file.getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            LogService.e(TAG, "writeBitmap failed: " + path + " " + e.getMessage());
            return false;
        }
    }

    /**
     * Creates the folder and its parents when missing.
     */
    public static void createFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * A folder under the root of the shared external storage, e.g. "/com/selbelia/photo/".
     */
    public static File getExternalPublicStorageDir(Context context, String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }
}
