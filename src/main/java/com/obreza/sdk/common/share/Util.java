package com.obreza.sdk.common.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 分享用的图片与文件工具
 */
public class Util {

    /**
     * The bitmap as PNG bytes; with needRecycle the bitmap is recycled afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect. The bytes are written before any recycle,
        // so recycling does not affect them.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // After this the caller must not draw or reuse bmp.
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * Reads len bytes of the file from offset; len -1 reads to the end. Returns null when the file
     * does not exist or cannot be read.
     */
    public static byte[] readFromFile(String fileName, int offset, int len) {
        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }
        if (len == -1) {
            // A 1000-byte file with offset 200 gives 800. offset must not exceed the file length:
            // a negative len fails at the array allocation, which is not caught.
            len = (int) (file.length() - offset);
        }
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            byte[] data = new byte[len];
            in.seek(offset);
            // If fewer than len bytes remain after offset, readFully throws an EOFException, so
            // null is returned.
            in.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Decodes an image file as a thumbnail of width x height: scaled with its aspect ratio kept
     * so that it covers that size and, with crop, cut to exactly that size from the middle;
     * without crop it is scaled to fit inside it. Returns null when the file cannot be decoded.
     */
    public static Bitmap extractThumbNail(String path, int width, int height, boolean crop) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        // A width or height that is not positive means the file could not be read as an image.
        if (srcWidth <= 0 || srcHeight <= 0) {
            return null;
        }
        // width and height must be positive.
        double scaleX = srcWidth * 1.0 / width;
        double scaleY = srcHeight * 1.0 / height;
        // crop: the smaller ratio, so the result covers the box; else the larger, so it fits in it
        double scale = crop ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        int sampleSize = 1;
        // sampleSize is the largest power of two not above scale, so the decoded image is never
        // smaller than the target. For 1600x1200 into 200x200 with crop: scale 6, sampleSize 4,
        // decoded 400x300.
        while (sampleSize * 2 <= scale) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        // Scaled from the source size because sampleSize has already rounded the decoded one; the
        // example gives 266x200. Math.max keeps at least one pixel.
        int scaledWidth = Math.max(1, (int) (srcWidth / scale));
        int scaledHeight = Math.max(1, (int) (srcHeight / scale));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, scaledWidth, scaledHeight, true);
        // createScaledBitmap may return the same bitmap when the size is unchanged; recycling it
        // then would destroy the result.
        if (scaled != decoded) {
            decoded.recycle();
        }
        if (!crop) {
            return scaled;
        }
        // In the example the 200x200 cut starts at x 33 and y 0.
        int cropWidth = Math.min(width, scaled.getWidth());
        int cropHeight = Math.min(height, scaled.getHeight());
        Bitmap cropped = Bitmap.createBitmap(scaled, (scaled.getWidth() - cropWidth) / 2,
                (scaled.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        // createBitmap may return scaled itself when the cut covers all of it.
        if (cropped != scaled) {
            scaled.recycle();
        }
        return cropped;
    }
}
