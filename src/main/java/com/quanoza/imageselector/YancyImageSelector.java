/*
 * Stands between open and the caller's onActivityResult. open stores the config in a static field
 * and starts this activity, and onCreate launches the system content picker. onActivityResult then
 * copies each returned Uri through copy and finishes with the result. Because the config travels
 * only through sConfig, open must run before this activity is created.
 */
package com.quanoza.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.quanoza.imageselector.utils.YancyFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks images through the system picker for the activity that called open. Each picked image is
 * copied (cut to a centred square when the config asks for crop) into the config's folder, and
 * the copies' paths go back to the caller, under the config's request code, as the string list
 * extra EXTRA_RESULT. A cancelled pick gives RESULT_CANCELED.
 */
public class YancyImageSelector extends Activity {
    public static final String EXTRA_RESULT = "select_result";
    private static final int REQUEST_PICK = 1;
    /**
     * Shared by open, onCreate and copy; onActivityResult treats null as no usable pick.
     */
    private static YancyImageConfig sConfig;

    public static void open(Activity activity, YancyImageConfig config) {
        sConfig = config;
        activity.startActivityForResult(new Intent(activity, YancyImageSelector.class), config.requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, because after recreation the picker launched earlier is still
        // pending and a second launch would open it again.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, sConfig.multiSelect);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null && sConfig != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            // A multiple pick arrives as ClipData. A single pick may come only through getData,
            // which is read only when the clip gave nothing, so one Uri is not added twice.
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                // A Uri that fails to copy is skipped, so the result can hold fewer paths than
                // were picked; if none succeed, the caller gets RESULT_CANCELED.
                try {
                    paths.add(copy(uri).getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        }
        finish();
    }

    private File copy(Uri uri) throws IOException {
        // Each call gets a new file named by the current time down to milliseconds.
        File file = YancyFileUtils.createTmpFile(this, sConfig.filePath);
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // Crop example: a 4000x3000 image gives side 3000, x offset 500 and y offset 0, and is
            // re-encoded as JPEG at quality 90 whatever its source format.
            if (sConfig.crop) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("not an image: " + uri);
                }
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                        (bitmap.getHeight() - side) / 2, side, side);
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                byte[] buffer = new byte[8192];
                // Without crop, the raw bytes are copied unchanged until read reports no more.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            // Both streams close even when decoding or cropping throws.
            in.close();
            out.close();
        }
        return file;
    }
}
