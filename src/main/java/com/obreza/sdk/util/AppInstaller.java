/*
 * Asks the user to confirm, downloads an APK on a background thread behind a progress dialog, then
 * opens the system package installer. setAppInfo decides whether the given URL is the APK itself
 * or a version endpoint whose JSON, read by UpdateInfo, supplies it. start() shows the prompt and
 * downLoadFile() does the work. The worker thread reports through the handler made in the
 * constructor, which updates the dialog and, on finish, installs if the file at apkPath exists.
 */
package com.obreza.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obreza.sdk.common.UpdateInfo;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class AppInstaller {
	public Activity activity;
	/**
	 * 目录
	 */
	public String apkDir;
	/**
	 * 文件路径
	 */
	public String apkPath;

	/**
	 * 版本升级信息路径
	 */
	public String versionUrl;
	/**
	 * 文件下载路径
	 */
	public String appUrl;

	public String appName;

	/**
	 * 下载进度对话框
	 */
	private ProgressDialog progressDialog;

	/**
	 * Progress snapshot carried in msg.obj; appSize and progress are the listener's length and
	 * progress, which the handler formats with toM.
	 */
	public static class AppInfo implements Serializable{
		private static final long serialVersionUID = -5044016411282401056L;
		public String appName;
		public int appSize;
		public int progress;
		public long time;
	}

	public void setOnAfterListener(OnAfterListener onAfterListener) {
		this.onAfterListener = onAfterListener;
	}

	private OnAfterListener onAfterListener;
	public interface OnAfterListener{
		public void onAfterInstalled();
	}

	public final int WHAT_DOWNLOAD_PROGRESS = 10006;
	public final int WHAT_DOWNLOAD_FINISH = 100007;
	public Handler handler;

	/**
	 * The no-argument Handler binds to the constructing thread's looper, so this must be built on
	 * a thread that has one. apkDir becomes external storage, then the package name, then a
	 * trailing slash.
	 */
	public AppInstaller(Activity act) {
		apkDir = Environment.getExternalStorageDirectory()+"/";
		this.activity=act;
		apkDir+=act.getPackageName()+"/";
		handler = getDefaultHandler();
	}
	public void setAppInfo(String appName, String appUrl) {
		this.appName = appName;
		// A non-.apk URL leaves appUrl null; the download thread later resolves the APK URL and
		// apkPath from the version JSON.
		if (appUrl.endsWith(".apk")) {
			initAppUrl(appUrl);
		} else {
			this.versionUrl = appUrl;
			this.appUrl = null;
		}
	}

	private void initAppUrl(String appUrl) {
		this.appUrl = appUrl;
		// apkDir already ends in a slash, so the path holds a double slash, such as
		// <storage>/com.example.app//Demo.apk for appName Demo.
		apkPath = apkDir + "/" + appName + ".apk";
	}

	public void start() {
		if (activity != null) {
			DialogInterface.OnClickListener onclickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the positive button downloads; the neutral button just closes the
					// dialog.
					if (which == AlertDialog.BUTTON_POSITIVE) {
						downLoadFile();
					}
					dialog.dismiss();
				}
			};
			AlertDialog.Builder adb = new AlertDialog.Builder(activity);
			adb.setTitle(appName + "安装提示：");
			adb.setMessage("你确定要下载并安装" + appName + "吗？");
			adb.setPositiveButton("确定", onclickListener);
			adb.setNeutralButton("取消", onclickListener);
			adb.show();
		}
	}

	public void downLoadFile() {
		if (activity != null) {
			// The dialog is created once and reused, and the user cannot cancel it while the
			// download runs.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setTitle(appName + "下载");
				progressDialog.setCancelable(false);
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						// Resolves the APK URL and apkPath from the version endpoint's JSON when
						// setAppInfo got a non-.apk URL.
						if (appUrl == null) {
							String result = HttpResponseValue.gethttp(
									versionUrl, "utf-8", 3000);
							JSONObject json = new JSONObject(result.trim());
							UpdateInfo updateInfo = new UpdateInfo(json);
							initAppUrl(updateInfo.url);
						}

						HttpResponseValue util = new HttpResponseValue();
						util.getFile(appUrl, 1800000, apkPath,
								new HttpResponseValue.OnDownLoadFileProgressChangedListener() {

									@Override
									public void onProgressChanged(int length,
											int progress, String filePath) {
										Message msg = new Message();
										msg.what = WHAT_DOWNLOAD_PROGRESS;
										AppInfo appInfo = new AppInfo();
										appInfo.appName = appName;
										appInfo.appSize = length;
										appInfo.progress = progress;
										appInfo.time = new Date().getTime();
										msg.obj = appInfo;
										handler.sendMessage(msg);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent whether or not an exception occurred; the handler judges success only
					// by whether the file exists.
					Message msg = new Message();
					msg.what = WHAT_DOWNLOAD_FINISH;
					handler.sendMessage(msg);
				}

			};
			thread.start();
		}
	}

	public String toM(long size) {
		// Treats the count as bytes, so 1572864 gives "1.50MB"; the decimal separator follows the
		// default locale.
		double result = size * 1.0 / 1024 / 1024;
		return String.format("%.2fMB", result);
	}

	public boolean isCurrentApp(String path){
		PackageManager pm=activity.getPackageManager();
		PackageInfo info=pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		if(info!=null){
			String packageName=info.applicationInfo.packageName;
			// Package names are compared case-insensitively, and an archive that cannot be read
			// yields false.
			if(packageName!=null && packageName.equalsIgnoreCase(activity.getPackageName())){
				return true;
			}
		}
		return false;
	}
	
	void installApk() {
		if (activity != null) {
			// The check runs before the installer is launched; when the APK is this app's own
			// package, the activity is finished afterwards.
			boolean iscurrentApp=isCurrentApp(apkPath);
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(new File(apkPath));
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			activity.startActivity(intent);
			if(iscurrentApp){
				activity.finish();
			}
		}
	}
	
	public Handler getDefaultHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_DOWNLOAD_PROGRESS:
					if (progressDialog != null && progressDialog.isShowing()) {
						AppInfo appInfo = (AppInfo) msg.obj;
						progressDialog.setMessage("总大小：" + toM(appInfo.appSize)
								+ "\n" + "已下载：" + toM(appInfo.progress));
					}
					break;
				case WHAT_DOWNLOAD_FINISH:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// A missing or never-resolved apkPath shows a failure toast instead of
					// installing.
					if (apkPath != null && new File(apkPath).exists()) {
						installApk();
					} else {
						Toast.makeText(activity, "应用下载失败!",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
	}
}
