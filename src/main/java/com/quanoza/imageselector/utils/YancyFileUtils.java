package com.quanoza.imageselector.utils;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YancyFileUtils {

    /**
     * A new, not yet written, jpg file named by the time in folder filePath of the app's external
     * files (its internal files when there is no external storage).
     */
    public static File createTmpFile(Context context, String filePath) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, filePath);
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        return new File(dir, "image_" + time + ".jpg");
    }
}
