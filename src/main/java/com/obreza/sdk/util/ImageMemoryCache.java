package com.obreza.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory by url; when the cache is full the least recently used ones are dropped.
 * It holds up to an eighth of the memory the system grants the application.
 */
public class ImageMemoryCache {

    private LruCache<String, Bitmap> cache;

    public ImageMemoryCache(Context context) {
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();
        // getMemoryClass is in megabytes and sizeOf counts bytes, so the limit is in bytes: 64 MB
        // gives 8388608.
        int cacheSize = 1024 * 1024 * memClass / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // For a 100x100 ARGB_8888 bitmap: 400 bytes per row times 100 rows is 40000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public Bitmap getBitmapFromCache(String url) {
        return url == null ? null : cache.get(url);
    }

    public void addBitmapToCache(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            // LruCache rejects null keys and values, hence the check. A put replaces the bitmap
            // cached for the same url.
            cache.put(url, bitmap);
        }
    }
}
