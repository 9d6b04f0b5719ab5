/*
 * Loads Bitmaps off the caller's thread, with a soft-reference memory cache in front of a flat
 * disk cache in the app cache dir. loadBitamp returns cache hits at once; otherwise it queues
 * loadImageFromUrl on this instance's own pool and delivers the result through a Handler to an
 * ImageCallback on the calling thread. The three-argument loadImageFromUrl decodes straight from
 * the network with no disk copy, which suits small images.
 */
package com.obreza.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoaderBitmap {
	private static final String TAG = "AsyncImageLoader";
	private BlockingQueue queue = null;
	private ThreadPoolExecutor executor = null;
	/**
	 * 内存缓存
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public AsyncImageLoaderBitmap() {

		queue = new LinkedBlockingQueue();
		// Each instance owns its pool. With an unbounded queue only the single core thread ever
		// runs, so loads run one at a time in submission order.
		executor = new ThreadPoolExecutor(1, 10, 180, TimeUnit.SECONDS, queue);

	}

	/**
	 * 首先尝试加载缓存图片，缓存中没有，就尝试从本地加载，本地没有就执行异步线程下载,下载成功回调通知
	 * 
	 * @param context
	 * @param imageUrl
	 * @param imageCallback
	 * @return
	 */
	public Bitmap loadBitamp(final Context context, final String imageUrl,
			final ImageCallback imageCallback) {
		// There is no network gate or in-flight tracking, so repeated misses for one URL queue
		// repeated loads. A null result is cached too, but it reads as a miss.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}

		}
		// The Handler is created on the calling thread, which needs a Looper; the callback runs
		// there.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = loadImageFromUrl(context, imageUrl);
				imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		});
		return null;

	}

	/**
	 * 下载大的网络图片并缓存为本地文件。若本地已缓存再次下载，则直接从本地缓存文件中加载。
	 * 读取出的图片二进制流先写入本地缓存，本地加载时，从本地文件转换为bitmap,通过decodeStream方法提供流文件。
	 * 
	 * decodeStream方式转换比较快，但是图片较大时请小心使用。容易出现OutOfMemory错误
	 * 
	 * @param context
	 * @param imageUrl
	 * @return
	 */
	public Bitmap loadImageFromUrl(Context context, String imageUrl) {
		String file_str;
		Bitmap d = null;
		if (imageUrl == null)
			return null;
		else {
			String name = "";
			if (imageUrl != null && imageUrl.length() != 0) {
				// Uri.encode escapes characters such as '/' and ':', so the whole URL becomes a
				// single file name directly in the cache dir.
				name = Uri.encode(imageUrl);
		
			}
			file_str = context.getCacheDir() + "/" + name;
			File file = new File(context.getCacheDir(), name);
			// A zero-length file counts as missing and is downloaded again.
			if ((!file.exists() || file.length() == 0) && !file.isDirectory()) {

				try {

					FileOutputStream fos = new FileOutputStream(file);// 建立FileOutputStream对象,并指向本地文件

					URL url = new URL(imageUrl);
					InputStream is = url.openStream();// 建立与服务器的连接,并打开输入流
					int ch = is.read();
					while (ch != -1) {
						fos.write(ch);
						ch = is.read();
					}
					fos.close();// 关闭输出流
					is.close(); // 关闭输入流

					d = BitmapFactory.decodeStream(new FileInputStream(file
							.getAbsolutePath()));

				} catch (IOException e) {
					// On failure the partly written file is deleted, so the next call downloads it
					// again.
					Log.e(TAG, e.toString()+"");
					file.delete();
				}
			} else {
				try {
					d = BitmapFactory.decodeStream(new FileInputStream(file
							.getAbsolutePath()));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			}
		}
		return d;
	}

	/**
	 * 加载较小的网络图片，不作本地缓存。适合小图的加载。
	 * 
	 * @param context
	 * @param imageUrl
	 * @param noCache
	 * @return
	 */
	public Bitmap loadImageFromUrl(Context context, String imageUrl,
			boolean noCache) {
		// Decodes directly from the connection stream without writing to disk; any failure returns
		// null.
		try {

			return BitmapFactory.decodeStream(new URL(imageUrl).openStream());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 图片加载完成回调接口
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);

	}

}
