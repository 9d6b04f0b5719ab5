/*
 * Share target that sends Android intents to one fixed component, named by packageName and
 * className in the construction Bundle. ShareParam.share calls initReg, then shareText or
 * shareImagePath, and both route to share, which builds the intent and opens a chooser titled with
 * hint.
 */
package com.obreza.sdk.common.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

/**
 *调用系统分享功能类
 * 安卓 的部分
 *
 */
public class SystemShare extends ShareInfo {
	private static final long serialVersionUID = -8671838532650641506L;
	/**
	 * 应用的包名
	 */
	public String packageName;

	/**
	 * 应用入口activity
	 */
	public String className;
	/**
	 * 选择器标题，默认提示安装应用
	 */
	public String hint;

	/**
	 * super(data) runs first, so appName is already read when the hint default is built from a
	 * fixed prefix followed by appName.
	 */
	public SystemShare(Bundle data) {
		super(data);
		packageName = data.getString("packageName");
		className = data.getString("className");
		hint = data.getString("hint", "请安装" + appName);
	}

	/**
	 * Nothing is set up here; ShareParam.share calls this before every dispatch.
	 */
	@Override
	public void initReg(Context context) {

	}

	@Override
	public void unReg(Context context) {

	}

	public void share(Context context, boolean isText, String path, String title, String desc, String type) {
		// isText picks ACTION_SEND; otherwise ACTION_SEND_MULTIPLE is used, with the single file
		// wrapped in an ArrayList because that action takes a list stream.
		Intent intent = new Intent(isText ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		if (!isText && path != null) {
			ArrayList<Uri> dataList = new ArrayList<Uri>();
			dataList.add(Uri.fromFile(new File(path)));
			intent.putExtra(Intent.EXTRA_STREAM, dataList);
		}
		// setClassName directs the intent to that one component, so packageName and className must
		// both come from the Bundle.
		intent.setClassName(packageName, className);
		intent.putExtra(Intent.EXTRA_TEXT, desc);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, hint));
	}

	@Override
	public void shareText(Context context,String body, String title, String des) {
		share(context, true, null, title, des, "text/*");
	}

	@Override
	public void shareImagePath(Context context,String path, String title, String des) {
		share(context, false, path, title, des, "image/*");
	}

	@Override
	public void shareImageUrl(Context context,String url, String title, String des) {
	}

	@Override
	public void shareMusicUrl(Context context,String musicUrl, String picUrl, String title, String des) {
	}

	@Override
	public void shareVideoUrl(Context context,String videoUrl, String picUrl, String title, String des) {
	}

	@Override
	public void shareImageRes(Context context,int imageResId, String title, String explain) {
	}

	@Override
	public void shareMusicLowBandUrl(Context context,String musicPath, String picUrl, String title, String explain) {
	}

	@Override
	public void shareVideoLowBandUrl(Context context,String videoPath, String picUrl, String title, String explain) {
	}

	@Override
	public void sendAppFile(Context context,String actionUrl, String extInfo, String title, String explain) {
	}

	@Override
	public void sendWebPage(Context context,String musicUrl, String picUrl, String title, String explain) {
	}

}
