/*
 * Loads images as Drawables without blocking the caller. loadDrawable first checks an in-memory
 * soft-reference cache, then hands the work to one of two shared thread pools: one for files
 * already on disk, one for network downloads. getLocalStr maps a URL to a file path under external
 * storage or the app cache dir, and that path is the disk cache: loadImageFromUrl fills it and
 * loadImageFromFile reads it. Results come back through a Handler to an ImageCallback on the
 * calling thread. initNet should run before loading, so that the Wi-Fi check sees the real
 * connection type.
 */
package com.obreza.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;

import com.obreza.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";

	/**
	 * Screen width in pixels, filled on the first loadDrawable call; -1 means not yet read. It is
	 * the target width when a full-size decode fails with an Error.
	 */
	public static int WIDTH = -1;

	public static int WAP = 2;
	public static int NET = 3;
	public static int WIFI = 1;
	public static int NET_NONE = -1;
	public static String app_dir = null;

	/**
	 * Read from a boolean resource on the first load; when false, new loads start only while
	 * netType is WIFI.
	 */
	public static boolean canDownload = false;

	private BlockingQueue queue = null;
	private static ThreadPoolExecutor executor = null;
	private static ThreadPoolExecutor localExecutor = null;

	private ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

	/**
	 * URLs with a load in flight, shared by all instances, so a second request for the same URL
	 * returns null instead of starting another task. The Handler removes an entry when its result
	 * is delivered.
	 */
	private static ArrayList<String> taskList = new ArrayList<String>();
	public static int netType = -1;
	public static void initNet(Context context){
		netType=getAPNType(context);
		System.out.println("init net.."+netType);
	}
	
	public AsyncImageLoader() {
		// The pools are static and only the first instance builds them; later instances reuse
		// them. With an unbounded queue a pool never grows past its four core threads.
		if (executor == null) {
			queue = new LinkedBlockingQueue();
			executor = new ThreadPoolExecutor(4, 5, 180, TimeUnit.SECONDS,
					queue);
			localExecutor=new ThreadPoolExecutor(4, 5, 180, TimeUnit.SECONDS,new LinkedBlockingQueue());
		}
	}
	
	/**
	 * Maps the active connection to WIFI (1), to NET (3) for a mobile connection whose extra info
	 * is cmnet, or to WAP (2) for any other mobile one. It gives NET_NONE (-1) when there is no
	 * active network or the type is neither.
	 */
	public static int getAPNType(Context context){
		int netType = NET_NONE;
		
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		System.out.println("networkInfo.getExtraInfo() is "+networkInfo.getExtraInfo());
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())) {
				netType = NET;
			}
			else {
				netType = WAP;
			}
		}
		else if (nType ==ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		} 

		return netType;
	}
	public static String getPicturePicture()
	{
		return (Environment.getExternalStorageDirectory() + "/" + app_dir);
	}

	/**
	 * 加载本地或网络图片
	 * 
	 * @param context
	 * @param imageUrl
	 * @param imageCallback
	 * @return
	 */
	public Drawable loadDrawable(final Context context,
			final String imageUrl, final ImageCallback imageCallback) {
		if (WIDTH == -1) {
			WIDTH = DensityUtil.getScreenWidth(context);

			canDownload = context.getResources().getBoolean(
					R.bool.image_loader_candownload);

		}
		
	  	if (app_dir == null) {
			app_dir = context.getPackageName() + "/pictures/";
		}
	  

		System.out.println("width="+WIDTH);

		if (imageUrl == null)
			return null;
		
		// A cleared soft reference falls through to a reload, and so does an entry that holds a
		// null result.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();

			if (drawable != null) {
				System.out.println("drawawble ,from soft_reference");
				return drawable;
			}
		}
	
		
		// This gate comes before the local-file check, so with downloading disabled and no Wi-Fi
		// even images already on disk are not loaded. netType stays -1 until initNet runs.
		if (canDownload == false && netType != WIFI)
			return null;
 
		// The Handler is created on the calling thread, so the callback runs there, and that
		// thread needs a Looper.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				taskList.remove(imageUrl);
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		if (taskList.contains(imageUrl)) {
			return null;
		}
		
		taskList.add(imageUrl);
		// Files already on disk go to the local pool, so disk reads do not wait behind slow
		// downloads.
		if (canFromLocal(imageUrl,context)){
			localExecutor.execute( new Runnable() {
				public void run() {
					Drawable drawable = loadImageFromFile(getLocalStr(context,imageUrl));
	
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
	
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			});
			
		}else {
		executor.execute( new Runnable() {
			      
					public void run() {
						Drawable drawable = loadImageFromUrl(context,imageUrl);
	
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
	
						Message message = handler.obtainMessage(0, drawable);
						handler.sendMessage(message);
					}
		});
		}

		// A cache miss always returns null; the image arrives later through the callback.
		return null;
	}

	/**
	 * Network URLs and paths that do not exist become a file under app_dir, on external storage
	 * when it is mounted and otherwise in the app cache dir. An existing local path is returned
	 * unchanged, and an empty URL gives null.
	 */
	public static String getLocalStr(Context context,String imageUrl){
		String localStr=null;
		if (URLUtil.isNetworkUrl(imageUrl)||!new File(imageUrl).exists()) {
			if (imageUrl != null && imageUrl.length() != 0) {
				String name = imageUrl.replaceAll("", "_");
				if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
					localStr=Environment.getExternalStorageDirectory()
							+ "/"
							+ app_dir
							+ name;
				} else {
					localStr=context.getCacheDir()
							+ "/"
							+ app_dir + name;
				}
			}
		} else {
			localStr=imageUrl;
		}
		return localStr;

	}
	
	private boolean canFromLocal(String imageUrl, Context context) {
		String file_str=getLocalStr(context,imageUrl);

		boolean canFromLocal=true;
		if (file_str == null)
			canFromLocal= false;
		else {
			File file = new File(file_str);
			canFromLocal= file.exists();
		}		
		return canFromLocal;
	}
	
	/**
	 * Drops queued network tasks and forgets in-flight URLs. Tasks that are already running, or
	 * queued on the local pool, still finish and call back.
	 */
	public static void clearTask() {
		taskList.clear();
		if (executor != null && executor.getQueue() != null) {
			executor.getQueue().clear();
		}
	}
	
	/**
	 * Decodes at full size. A null bitmap means the file could not be decoded, so the file is
	 * deleted and the next request downloads it again. An Error such as OutOfMemoryError retries
	 * through BitmapUtil.createBitmap with the screen width, and any other exception yields null.
	 */
	public static  Drawable loadImageFromFile(String file_str) {
		Drawable d = null;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(file_str);
			if (bitmap == null) {
				File file = new File(file_str);
				file.delete();
			} else {

				System.out.println("drawawble ,from local");
				d = new BitmapDrawable(bitmap);

			}
		} catch (Exception e) {
		} catch (Error e) {
			Bitmap bitmap = BitmapUtil.createBitmap(file_str, WIDTH);
			if (bitmap == null) {
				File file = new File(file_str);
				file.delete();
			} else {

				d = new BitmapDrawable(bitmap);

			}
		}
		return d;
	}
	
	public static  Drawable loadImageFromUrl(Context context,String imageUrl) {
		
		String file_str;
		Drawable d = null;
		if (imageUrl == null)
			return null;
			
			// An existing plain local path skips the disk cache and is decoded straight at screen
			// width. Anything else is looked up in the cache file or downloaded into it.
			if (URLUtil.isNetworkUrl(imageUrl)||!URLUtil.isFileUrl(Uri.fromFile(new File(imageUrl))
					.getPath()) || !new File(imageUrl).exists()) {
				
				file_str = getLocalStr(context,imageUrl);
				if (file_str == null)
					return null;
				File file = new File(file_str);						
				// A cached copy is reused without touching the network.
				if (file.exists() || file.isDirectory()) {
					return loadImageFromFile(file_str);
				}

				try {
					
				    if(!file.getParentFile().exists()){
				    	file.getParentFile().mkdirs();
				    }
					FileOutputStream fos = new FileOutputStream(file);// 建立FileOutputStream对象,并指向本地文件
					URL url = new URL(imageUrl);
					InputStream is = url.openStream();// 建立与服务器的连接,并打开输入流
					// Copies the stream one byte at a time into the cache file, then decodes from
					// disk. On an exception the partial file is deleted, so it is not taken for a
					// good cached copy.
					int ch = is.read();
					while (ch != -1) {
						fos.write(ch);
						ch = is.read();
					}
					fos.close();// 关闭输出流
					is.close(); // 关闭输入流

					d = loadImageFromFile(file_str);
					return d;
				} catch (Exception e) {
					Log.e(TAG, "" + e.toString());
					file.delete();
				} catch (Error e) {

				}
				
				if (d != null) {
					System.out.println("drawawble ,from net");
				}

			} else {
				
				d = new BitmapDrawable(BitmapUtil.createBitmap(imageUrl, WIDTH));

				return d;
			}

	return d;
	}

	/**
	 * 图片加载完成回调接口
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
		

	}

}
