/*
 * Shows images in ImageViews by checking an in-memory cache first, then a drawable resource named
 * by the url, then a background load. Pending requests wait in taskMap, keyed by view. doTask
 * hands them to a fixed thread pool unless lock() has paused loading. Each worker runs getBitmap
 * and posts the result to a TaskHandler. The handler applies the result only if the view's tag
 * still holds the same url, so a view that was given another url ignores a stale result.
 */
package com.obreza.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private ExecutorService executorService;
    private ImageMemoryCache memoryCache;
    private ImageFileCache fileCache;
    /**
     * Created lazily by getInstance, so the first Context passed fixes app_dir and the caches for
     * every later caller.
     */
    private static ImageLoader instance = null;
    private String app_dir = null;
    private IGetImage getDefaultImage;

    private ImageLoader(Context context) {
        int coreNum = Runtime.getRuntime().availableProcessors();
        this.app_dir = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/pictures/";
        // The pool has one thread more than the core count; for example, 4 cores give 5 concurrent
        // loads.
        executorService = Executors.newFixedThreadPool(coreNum + 1);
        memoryCache = new ImageMemoryCache(context);
        fileCache = new ImageFileCache(app_dir);
        this.taskMap = new HashMap<ImageView, ImageLoaderTag>();
    }

    public String getPathFromUrl(String url) {
        return new StringBuilder(this.app_dir).append("/").append(ImageLoader.convertUrlToFileName(url)).toString();
    }

    public static String convertUrlToFileName(String fileName) {
        return fileName.replaceAll("[:/?]", "_");
    }

    public String getAppdir() {
        return this.app_dir;
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * While false, addTask only queues requests. unlock() turns loading back on and flushes the
     * queue, while restore() turns it on without flushing.
     */
    private boolean allowLoad = true;

    public void restore() {
        this.allowLoad = true;
    }

    public void lock() {
        this.allowLoad = false;
    }

    public void unlock() {
        this.allowLoad = true;
        doTask();
    }

    public void setGetDefaultImage(IGetImage getImage) {
        this.getDefaultImage = getImage;
    }

    public IGetImage getGetDefaultImage() {
        return this.getDefaultImage;
    }

    private HashMap<ImageView, ImageLoaderTag> taskMap;

    public void addTask(ImageLoaderTag imageLoaderTag) {
        Bitmap bitmap = memoryCache.getBitmapFromCache(imageLoaderTag.url);
        // The url stored as the view's tag marks which request the view currently expects, and
        // TaskHandler compares against it before applying a result.
        imageLoaderTag.imageView.setTag(imageLoaderTag.url);
        if (bitmap != null) {
            imageLoaderTag.imageView.setImageBitmap(bitmap);
            if (this.getDefaultImage != null)
                this.getDefaultImage.onAfterLoad(imageLoaderTag);
        } else {
            // a url without '/' may be the name of a drawable resource
            if (imageLoaderTag.url != null && imageLoaderTag.url.indexOf("/") == -1) {
                Resources resource = imageLoaderTag.imageView.getResources();
                int imgId = resource.getIdentifier(imageLoaderTag.url, "drawable", imageLoaderTag.imageView.getContext()
                        .getPackageName());
                // getIdentifier returns 0 when no drawable has that name, so the request falls
                // through to a background load.
                if (imgId > 0) {
                    imageLoaderTag.imageView.setImageResource(imgId);
                    if (this.getDefaultImage != null)
                        this.getDefaultImage.onAfterLoad(imageLoaderTag);
                    return;
                }
            }

            // The default image serves as a placeholder while the load is pending.
            if (this.getDefaultImage != null)
                imageLoaderTag.imageView.setImageResource(this.getDefaultImage.getDefaultImg(
                        imageLoaderTag.imageView.getId(), imageLoaderTag.position, imageLoaderTag.tag));
            // Because the key is the view, queuing a second url for the same view before doTask
            // runs keeps only the latest request.
            synchronized (taskMap) {
                taskMap.put(imageLoaderTag.imageView, imageLoaderTag);
            }
            if (this.allowLoad)
                this.doTask();
        }

    }

    /**
     * Submits one background load per queued view and empties the queue while holding its lock, so
     * addTask calls on other threads cannot change it mid-iteration.
     */
    private void doTask() {
        synchronized (this.taskMap) {
            Collection<ImageView> con = taskMap.keySet();
            for (ImageView imageView: con) {
                loadImage(this.taskMap.get(imageView));
            }
            taskMap.clear();
        }
    }

    public static interface IGetImage {

        /**
         * Receives the view id, list position and caller tag, and returns the drawable resource
         * used as placeholder and as fallback when loading yields nothing.
         */
        public int getDefaultImg(int resId, int position, Serializable tag);

        public void onAfterLoad(ImageLoaderTag tag);
    }

    public static class ImageLoaderTag {
        public ImageView imageView;
        public int position;
        public String url;
        public Serializable tag;

        public ImageLoaderTag() {
            position = 0;
        }

    }

    private void loadImage(ImageLoaderTag imageLoaderTag) {
        // TaskHandler is created on the calling thread, so its messages are handled on that
        // thread's Looper.
        TaskHandler handler = new TaskHandler(imageLoaderTag);
        handler.setGetDefaultImage(getDefaultImage);
        executorService.submit(new TaskWithResult(handler, imageLoaderTag.url));
    }

    private void loadImage(String url, ImageView imageView) {
        executorService.submit(new TaskWithResult(new TaskHandler(getDefaultImage, url, imageView), url));
    }

    /**
     * Runs on a pool thread. A file-cache hit is copied into memory, and a download is written to
     * both caches. If every source fails it returns null, and the handler then shows the default
     * image.
     */
    private Bitmap getBitmap(String url) {
        Bitmap bitmap = memoryCache.getBitmapFromCache(url);
        if (bitmap == null) {
            bitmap = fileCache.getImage(url);
            if (bitmap == null) {
                bitmap = ImageGetFromHttp.downloadBitmap(url);
                if (bitmap != null) {
                    fileCache.saveBitmap(bitmap, url);
                    memoryCache.addBitmapToCache(url, bitmap);
                }
            } else {
                memoryCache.addBitmapToCache(url, bitmap);
            }
        }
        return bitmap;
    }

    private static class TaskHandler extends Handler {
        private IGetImage getDefaultImage;
        String url;
        ImageView img;

        public TaskHandler(String url, ImageView img) {
            this.url = url;
            this.img = img;
        }

        private ImageLoaderTag tag;

        public TaskHandler(ImageLoaderTag tag) {
            this.tag = tag;
            this.url = tag.url;
            this.img = tag.imageView;
        }

        public TaskHandler(IGetImage getDefaultImage, String url, ImageView img) {
            this.url = url;
            this.img = img;
            this.setGetDefaultImage(getDefaultImage);
        }

        public void setGetDefaultImage(IGetImage getDefaultImage) {
            this.getDefaultImage = getDefaultImage;
        }

        @Override
        public void handleMessage(Message message) {
            // Drops the result if the view was re-tagged with another url after this request was
            // queued.
            if (img.getTag().equals(url)) {
                if (message.obj != null) {
                    Bitmap bitmap = (Bitmap) message.obj;
                    img.setImageBitmap(bitmap);
                } else if (this.getDefaultImage != null)
                    img.setImageResource(this.getDefaultImage.getDefaultImg(img.getId(), tag.position, tag.tag));
                // Called whenever the tag matches, whether the bitmap or the default image was
                // set.
                if (this.getDefaultImage != null) {
                    this.getDefaultImage.onAfterLoad(tag);
                }
            }

        }
    }

    private class TaskWithResult implements Callable<String> {
        private String url;
        private Handler handler;

        public TaskWithResult(Handler handler, String url) {
            this.url = url;
            this.handler = handler;
        }

        @Override
        public String call() throws Exception {
            // Runs on a pool thread, and the bitmap, possibly null, travels to the handler in
            // msg.obj.
            Message msg = new Message();
            msg.obj = getBitmap(url);
            handler.sendMessage(msg);
            return url;
        }
    }

}
