package com.selbelia.bcpoffline.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's files, under its external files dir (its internal files dir when no
 * external storage is mounted). Each folder is created when asked for.
 */
public class PathUtils {
    private static final String LOG_FOLDER = "log";
    private static final String IMAGE_FOLDER = "image";
    private static final String CONTINUS_IMAGE_FOLDER = "continus";

    /**
     * 日志目录，以分隔符结尾
     */
    public static String getLogPath(Context context) {
        return getFolder(context, LOG_FOLDER);
    }

    /**
     * A file in the image and video folder; "" gives the folder itself, ending with a separator.
     */
    public static String getImagePath(Context context, String fileName) {
        return getFolder(context, IMAGE_FOLDER) + fileName;
    }

    /**
     * A file in the folder of the continuous-capture photos.
     */
    public static String getContinusImagePath(Context context, String fileName) {
        return getFolder(context, CONTINUS_IMAGE_FOLDER) + fileName;
    }

    private static String getFolder(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = new File(root, name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getPath() + File.separator;
    }
}
