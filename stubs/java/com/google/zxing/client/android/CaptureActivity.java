// Stand-in for the ZXing Android client's CaptureActivity: instead of the camera it decodes the QR image file named by the system property capture.image.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Scans once and finishes. A decoded code is returned with RESULT_OK and its text in the extra
 * "code"; with no image set, an unreadable image or no code found, RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = scan(System.getProperty("capture.image"));
        if (code == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("code", code);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private static String scan(String path) {
        if (path == null) {
            return null;
        }
        // Read through a plain FileInputStream: BitmapFactory.decodeFile closes its stream through
        // a path that the JVM refuses without --add-opens java.base/java.io.
        Bitmap bitmap;
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new MultiFormatReader().decode(image);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
