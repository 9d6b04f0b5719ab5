package com.obreza.sdk.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具类
 */
public class BitmapUtil {

    /**
     * Decodes an image file scaled down by a power of two, as far as its width stays at least
     * size pixels (e.g. a 2000 px wide file with size 480 is decoded 500 px wide). Returns null when
     * the file cannot be decoded.
     */
    public static Bitmap createBitmap(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only reads the size into outWidth and decodes no pixels. For an unreadable
        // file outWidth is not positive, so sampleSize stays 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (size > 0) {
            // For 2000 px and size 480: 1000 and 500 are at least 480 and 250 is not, so
            // sampleSize ends at 4.
            while (options.outWidth / (sampleSize * 2) >= size) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
