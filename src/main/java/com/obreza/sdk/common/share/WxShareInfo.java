/*
 * Sends text, images, music, video, app files and web pages to WeChat through its SDK, as the
 * WeChat form of ShareInfo. initReg must run first, since it creates and registers the wxApi that
 * share and unReg use. Most share methods build the matching media object, then load a picture and
 * scale it to thumbSize wide while keeping its aspect ratio. They compress it with
 * Util.bmpToByteArray into thumbnail bytes and hand everything to share. share wraps it in a
 * request sent to the timeline or to a chat according to isTimelineCb. When building the thumbnail
 * fails, the exception is caught and the item is sent without a thumbnail.
 */
package com.obreza.sdk.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.net.URL;

public class WxShareInfo extends ShareInfo {

	private static final long serialVersionUID = 7996517597614580277L;

	private IWXAPI wxApi;

	/**
	 * true sends to the timeline scene, false to a chat (WXSceneSession).
	 */
	public boolean isTimelineCb = true;

	public WxShareInfo(Bundle xmlinfo) {
		super(xmlinfo);

		// A missing key gives "true". Boolean.valueOf is true only for "true" in any case, so a
		// value such as "1" or "yes" turns timeline sharing off.
		isTimelineCb = Boolean.valueOf(xmlinfo.getString("isTimelineCb", "true"));
	}

	@Override
	public void initReg(Context contex) {
		wxApi = WXAPIFactory.createWXAPI(contex, appId, true);
		// The app must be registered before sendReq, so initReg has to be called before any share
		// method.
		wxApi.registerApp(appId);
	}

	@Override
	public void shareText(Context context, String text, String title, String des) {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		share("text", textObj, title, des, null);
	}

	public void share(String type, WXMediaMessage.IMediaObject mediaObject, String title, String description,
			byte[] thumbData) {
		// 用媒体对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = mediaObject;
		msg.description = description;
		msg.title = title;
		// A null thumbnail leaves msg.thumbData unset rather than assigning null.
		if (thumbData != null) {
			msg.thumbData = thumbData;
		}
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The type label, such as "img" or "music", is the input to buildTransaction.
		req.transaction = buildTransaction("" + type);
		req.message = msg;
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		wxApi.sendReq(req);
	}

	@Override
	public void shareImagePath(Context context, String path, String title, String des) {
		File file = new File(path);
		// When the file does not exist, nothing is sent and no error is reported.
		if (file.exists()) {
			// 初始化一个WXImageObject对象
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(path);
			// 设置缩略图
			byte[] imgbytes = null;
			try {
				Bitmap bmp = BitmapFactory.decodeFile(path);
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				// 获取图片的高度
				if (width > 0) {
					// The height is scaled so the width becomes thumbSize. For example, an 800x600
					// image with thumbSize 150 gives 600*1.0*150/800 = 112.5, truncated to 112.
					// The 1.0 forces floating-point math so the ratio is not cut by integer
					// division. With width 0 the original height is kept.
					height = (int) ((height * 1.0 * thumbSize) / width);
				}
				// 将图片宽高等比例缩小
				Bitmap thum = Bitmap.createScaledBitmap(bmp, thumbSize, height, true);
				bmp.recycle();
				imgbytes = Util.bmpToByteArray(thum, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			share("img", imgObj, title, des, imgbytes);
		}
	}

	@Override
	public void shareImageUrl(Context context, String url, String title, String des) {
		// 初始化一个WXImageObject对象
		WXImageObject imgObj = new WXImageObject();
		// Only the URL is set on the image object. The picture is downloaded separately below,
		// just to build the thumbnail.
		imgObj.imageUrl = url;
		// 设置缩略图
		byte[] imgbytes = null;
		try {
			// The whole image is downloaded and decoded in full before scaling.
			Bitmap bmp = BitmapFactory.decodeStream(new URL(url).openStream());
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// 获取图片的高度
			if (width > 0) {
				height = (int) ((height * 1.0 * thumbSize) / width);
			}
			// 将图片宽高等比例缩小
			Bitmap thum = Bitmap.createScaledBitmap(bmp, thumbSize, height, true);
			bmp.recycle();
			imgbytes = Util.bmpToByteArray(thum, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		share("img", imgObj, title, des, imgbytes);
	}

	@Override
	public void shareImageRes(Context context, int resId, String title, String des) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
		// 初始化一个WXImageObject对象
		WXImageObject imgObj = new WXImageObject(bmp);
		// 设置缩略图
		byte[] imgbytes = null;
		try {
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// 获取图片的高度
			if (width > 0) {
				height = (int) ((height * 1.0 * thumbSize) / width);
			}
			// 将图片宽高等比例缩小
			Bitmap thum = Bitmap.createScaledBitmap(bmp, thumbSize, height, true);
			bmp.recycle();
			imgbytes = Util.bmpToByteArray(thum, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		share("img", imgObj, title, des, imgbytes);
	}

	@Override
	public void shareMusicUrl(Context context, String musicUrl, String picUrl, String title, String des) {
		WXMusicObject music = new WXMusicObject();
		// The normal music URL is set here; shareMusicLowBandUrl sets musicLowBandUrl instead.
		music.musicUrl = musicUrl;

		byte[] imgbytes = null;
		try {
			Bitmap bmp = BitmapFactory.decodeStream(new URL(picUrl).openStream());
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// 获取图片的高度
			if (width > 0) {
				height = (int) ((height * 1.0 * thumbSize) / width);
			}
			// 将图片宽高等比例缩小
			Bitmap thum = Bitmap.createScaledBitmap(bmp, thumbSize, height, true);
			bmp.recycle();
			imgbytes = Util.bmpToByteArray(thum, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		share("music", music, title, des, imgbytes);
	}

	@Override
	public void shareMusicLowBandUrl(Context context, String musicPath, String picUrl, String title, String des) {
		WXMusicObject music = new WXMusicObject();
		// The value goes into musicLowBandUrl even though the parameter is named musicPath.
		music.musicLowBandUrl = musicPath;

		byte[] imgbytes = null;
		try {
			Bitmap bmp = BitmapFactory.decodeStream(new URL(picUrl).openStream());
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// 获取图片的高度
			if (width > 0) {
				height = (int) ((height * 1.0 * thumbSize) / width);
			}
			// 将图片宽高等比例缩小
			Bitmap thum = Bitmap.createScaledBitmap(bmp, thumbSize, height, true);
			bmp.recycle();
			imgbytes = Util.bmpToByteArray(thum, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		share("music", music, title, des, imgbytes);

	}

	@Override
	public void shareVideoUrl(Context context, String videoUrl, String picUrl, String title, String des) {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = videoUrl;
		byte[] imgbytes = null;
		try {
			Bitmap bmp = BitmapFactory.decodeStream(new URL(picUrl).openStream());
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// 获取图片的高度
			if (width > 0) {
				height = (int) ((height * 1.0 * thumbSize) / width);
			}
			// 将图片宽高等比例缩小
			Bitmap thum = Bitmap.createScaledBitmap(bmp, thumbSize, height, true);
			bmp.recycle();
			imgbytes = Util.bmpToByteArray(thum, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		share("video", video, title, des, imgbytes);
	}

	@Override
	public void shareVideoLowBandUrl(Context context, String videoPath, String picUrl, String title, String des) {
		WXVideoObject video = new WXVideoObject();
		// The value goes into videoLowBandUrl even though the parameter is named videoPath.
		video.videoLowBandUrl = videoPath;
		byte[] imgbytes = null;
		try {
			Bitmap bmp = BitmapFactory.decodeStream(new URL(picUrl).openStream());
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// 获取图片的高度
			if (width > 0) {
				height = (int) ((height * 1.0 * thumbSize) / width);
			}
			// 将图片宽高等比例缩小
			Bitmap thum = Bitmap.createScaledBitmap(bmp, thumbSize, height, true);
			bmp.recycle();
			imgbytes = Util.bmpToByteArray(thum, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		share("video", video, title, des, imgbytes);
	}

	@Override
	public void sendAppFile(Context context, String filePath, String extInfo, String title, String desc) {
		WXAppExtendObject appdata = new WXAppExtendObject();
		// The file content from Util.readFromFile is sent inside the message as fileData.
		appdata.fileData = Util.readFromFile(filePath, 0, -1);
		appdata.extInfo = extInfo;

		byte[] imgbytes = null;
		try {
			// The thumbnail is extracted from the shared file itself at thumbSize by thumbSize.
			// Failures are swallowed without a stack trace.
			Bitmap bmp = Util.extractThumbNail(filePath, thumbSize, thumbSize, true);
			imgbytes = Util.bmpToByteArray(bmp, true);
		} catch (Exception e) {
		}
		share("appdata", appdata, title, desc, imgbytes);
	}

	@Override
	public void unReg(Context context) {
		// Uses the wxApi created in initReg, so it must run after initReg.
		wxApi.unregisterApp();
	}

	@Override
	public void sendWebPage(Context context, String webUrl, String picUrl, String title, String desc) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webUrl;
		
		byte[] data = null;
		try {
			// The picture at picUrl is only used as the page's thumbnail.
			Bitmap bmp = BitmapFactory.decodeStream(new URL(picUrl).openStream());
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// 获取图片的高度
			if (width > 0) {
				height = (int) ((height * 1.0 * thumbSize) / width);
			}
			// 将图片宽高等比例缩小
			Bitmap thum = Bitmap.createScaledBitmap(bmp, thumbSize, height, true);
			bmp.recycle();
			data = Util.bmpToByteArray(thum, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		share("webpage", webpage, title, desc, data);
	}

}
