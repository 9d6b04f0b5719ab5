package com.obreza.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps kept as files in one folder, each named after its url as ImageLoader.convertUrlToFileName
 * gives it.
 */
public class ImageFileCache {

    private String dir;

    public ImageFileCache(String dir) {
        this.dir = dir;
    }

    private File getFile(String url) {
        // Equal urls map to the same file, so a later save for a url replaces the earlier one.
        return new File(dir, ImageLoader.convertUrlToFileName(url));
    }

    /**
     * Returns null when no file is cached for the url or it cannot be decoded.
     */
    public Bitmap getImage(String url) {
        File file = getFile(url);
        // A file that exists but cannot be decoded still gives null.
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Writes the bitmap as PNG; a failed write is only logged.
     */
    public void saveBitmap(Bitmap bitmap, String url) {
        File file = getFile(url);
        // Creates the folder on the first save. Its result is not checked; a failure shows up as
        // the exception from opening the stream.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
