package com.tornevik.portal.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes and clean-up of the cache folders.
 */
public class FileUtils {

    /**
     * The size in bytes of all files under the folder; 0 for null.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * e.g. 0 gives "0.0B", 1536 gives "1.5KB".
     */
    public static String getFormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.0").format(value) + units[unit];
    }

    /**
     * Deletes everything under the path, and with deleteThisPath the (then empty) folder too.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    public static void cleanInternalCache(Context context) {
        deleteFolderFile(context.getCacheDir().getPath(), false);
    }
}
