package com.obreza.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图: draws a view into a bitmap and saves it as a PNG file.
 */
public class ScreenShot {

    /**
     * Same as the other shootView with no second icon.
     */
    public static void shootView(View view, Handler handler, int what, String prePath) {
        shootView(view, handler, what, prePath, 0, 0, 0);
    }

    /**
     * Draws the view as it is now (call on the UI thread) and saves it on a new thread to
     * prePath + current time in ms + ".png". When secondIcon is a drawable resource id, that icon
     * is drawn width x height pixels in the bottom right corner of the shot. Then message what is
     * sent to handler with obj = the saved file's path, or obj = null when nothing could be saved.
     */
    public static void shootView(View view, final Handler handler, final int what, String prePath,
            int secondIcon, int width, int height) {
        // A view not yet laid out has zero size, which createBitmap rejects. So null is reported
        // right away, on the calling thread.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            handler.sendMessage(handler.obtainMessage(what, null));
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawing stays on the calling thread; only compressing and writing move to the new
        // thread.
        view.draw(canvas);
        if (secondIcon != 0) {
            Drawable icon = view.getResources().getDrawable(secondIcon);
            // For a 1080x1920 shot and a 100x100 icon the bounds are (980, 1820) to (1080, 1920).
            // It is drawn after the view, so it lies on top.
            icon.setBounds(bitmap.getWidth() - width, bitmap.getHeight() - height,
                    bitmap.getWidth(), bitmap.getHeight());
            icon.draw(canvas);
        }
        // prePath is a plain prefix, so a folder needs its trailing separator. Two shots in the
        // same millisecond with the same prePath write the same file.
        final File file = new File(prePath + System.currentTimeMillis() + ".png");
        new Thread() {
            @Override
            public void run() {
                String path = null;
                FileOutputStream out = null;
                try {
                    // A prePath without a folder part has no parent.
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    // Set only after the whole write, so any failure leaves null.
                    path = file.getPath();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                    // Recycled whether or not the save worked.
                    bitmap.recycle();
                }
                // Sent from the worker thread; where it is handled depends on the handler's
                // looper.
                handler.sendMessage(handler.obtainMessage(what, path));
            }
        }.start();
    }
}
