package com.obreza.sdk.common.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;

import java.io.Serializable;

/**
 * Base for one share target; subclasses need a public constructor taking a Bundle, since ShareUtil
 * creates them by reflection.
 */
public abstract class ShareInfo implements Serializable {
	private static final long serialVersionUID = -6420547693561863105L;

	public String appId;
	public String icon;// 图标资源名，需要显示icon时使用。
	public String appName;// 应用的名字
	protected int thumbSize = 150;
	/**
	 * Read once when the class loads, so a storage path change later in the process is not picked
	 * up.
	 */
	protected final static String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	private OnShareResult onShareResult;

	public abstract void initReg(Context context);
	/**
	 * 分享文字信息
	 *
	 * @param title
	 * @param text
	 * @param explain
	 */
	public abstract void shareText(Context context,String text, String title, String explain);

	public abstract void shareImageRes(Context context,int imageResId, String title, String explain);

	/**
	 * 分享本地图片
	 *
	 * @param title
	 * @param explain
	 * @param picPath
	 */
	public abstract void shareImagePath(Context context,String picPath, String title, String explain);

	/**
	 * 分享网络图片
	 *
	 * @param uri
	 * @param title
	 * @param explain
	 */
	public abstract void shareImageUrl(Context context,String uri, String title, String explain);

	/**
	 * 音乐,低版本的网页链接
	 *
	 * @param musicPath
	 * @param picUrl
	 * @param title
	 * @param explain
	 */
	public abstract void shareMusicLowBandUrl(Context context,String musicPath, String picUrl, String title, String explain);

	/**
	 * 音乐
	 *
	 * @param musicUrl
	 * @param picUrl
	 * @param title
	 * @param explain
	 */
	public abstract void shareMusicUrl(Context context,String musicUrl, String picUrl, String title, String explain);

	/**
	 * 视频,低版本的网页链接
	 *
	 * @param videoPath
	 * @param picUrl
	 * @param title
	 * @param explain
	 */
	public abstract void shareVideoLowBandUrl(Context context,String videoPath, String picUrl, String title, String explain);

	/**
	 * 视频
	 *
	 * @param videoUrl
	 * @param picUrl
	 * @param title
	 * @param explain
	 */
	public abstract void shareVideoUrl(Context context,String videoUrl, String picUrl, String title, String explain);

	/**
	 * 发送文件
	 *
	 * @param actionUrl
	 * @param extInfo
	 * @param title
	 * @param explain
	 */
	public abstract void sendAppFile(Context context,String actionUrl, String extInfo, String title, String explain);

	/**
	 * web url分享
	 *
	 * @param musicUrl
	 * @param title
	 * @param explain
	 * @param picUrl
	 */
	public abstract void sendWebPage(Context context,String musicUrl, String picUrl, String title, String explain);

	/**
	 * 取消分享模块，模块不在使用的时候调用。
	 */
	public abstract void unReg(Context context);
	/**
	 * 构造生成transaction
	 *
	 * @param type
	 * @return
	 */
	public String buildTransaction(final String type) {
		// The millisecond clock makes the id differ per call; a null type yields the bare
		// timestamp, e.g. "img" gives "img" plus the current millis.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public ShareInfo() {
	}

	/**
	 * 构造函数中能获取更多的信息，有必要的话可以自己扩展。
	 *
	 * @param bundle
	 */
	public ShareInfo(Bundle bundle) {
		// Keys match the name attributes of child nodes that ShareUtil packs into this bundle.
		appId = bundle.getString("appId");
		icon = bundle.getString("icon");
		appName = bundle.getString("appName", null);
		// The size arrives as a string; a value that is not an integer throws
		// NumberFormatException out of the constructor.
		thumbSize = Integer.parseInt(bundle.getString("thumbSize", "150"));
	}

	/**
	 * @param context
	 * @return 图标
	 */
	public Drawable getIcon(Context context) {
		// The icon is a drawable resource name looked up in the calling app's package; an unknown
		// name gives id 0 and so null.
		if (icon != null) {
			int id = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
			if (id > 0)
				return context.getResources().getDrawable(id);
		}
		return null;
	}

	public void setOnShareResult(OnShareResult onShareResult) {
		this.onShareResult = onShareResult;
	}

	/**
	 * 分享结果回调
	 *
	 */
	public interface OnShareResult {
		/**
		 * 界面上返回的obj
		 *
		 * @return
		 */
		public Object getObject();

		/**
		 * 返回上来的对象
		 *
		 * @param object
		 */
		public void onResult(Object object);

		public Intent getIntent();

	}
}
