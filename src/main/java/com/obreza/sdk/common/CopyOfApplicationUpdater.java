/*
 * Checks for a newer app version, asks the user or forces the update, downloads the APK and
 * launches its installer. getUpdateInfo reads the installed version, then on a worker thread gets
 * UpdateInfo from the listener, compares versions and posts the result to handler. The handler
 * runs on the thread that constructed this object and either shows the dialog or calls
 * downLoadFile, whose worker thread posts progress and then a finish message that triggers
 * installApk. Outcomes reach OnAfterUpdateListener through onAfterGetInfo, onDenyUpdate and
 * onLastestVersion.
 */
package com.obreza.sdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.obreza.sdk.R;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class CopyOfApplicationUpdater {
	private int versioncode;
	public String versionName;
	private String packageName;
	public UpdateInfo updateInfo;
	private OnAfterUpdateListener onAfterUpdateListener;
	public final int WHAT_UPDATE_INFO = 10005;
	public final int WHAT_DOWNLOAD_PROGRESS = 10006;
	public final int WHAT_DOWNLOAD_FINISH = 100007;
	public String apkPath = null;
	public Handler handler;
	public Activity activity;
	private ProgressDialog progressDialog;
	
	/**
	 * Must run on a thread with a Looper, because the handler created here binds to it and every
	 * result and progress message is handled there.
	 */
	public CopyOfApplicationUpdater(Activity activity){
		this.activity = activity;
		handler = getDefaultHandler();
	}
	public void setOnAfterUpdateListener(OnAfterUpdateListener onAfterUpdateListener) {
		this.onAfterUpdateListener = onAfterUpdateListener;
	}
	public OnAfterUpdateListener getOnAfterUpdateListener() {
		return this.onAfterUpdateListener;
	}
	public void onAfterGetInfo(){
		if(onAfterUpdateListener != null){
			onAfterUpdateListener.onAfterGetInfo();
		}
	}
	public void onDenyUpdate(){
		if(onAfterUpdateListener != null){
			onAfterUpdateListener.onDenyUpdate();
		}
	}
	public void onGetVersionError(){
		if(onAfterUpdateListener != null){
			onAfterUpdateListener.onGetVersionError();
		}
	}
	public void onLastestVersion(){
		if(onAfterUpdateListener != null){
			onAfterUpdateListener.onLastestVersion();
		}
	}
	/**
	 * 获取更新信息
	 */
	public void getUpdateInfo() {
		// Filled synchronously before the thread starts, so the worker reads the current
		// versionName and versioncode.
		getCurrentVersion();
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				msg.what = WHAT_UPDATE_INFO;
				try {
					updateInfo = null;
					if(onAfterUpdateListener != null){
						updateInfo = onAfterUpdateListener.getInfo();
					}
					// The installed versionCode is compared as a string unless there is no
					// listener or isByVersionName returns true, in which case versionName is used.
					String currentVV = versioncode+"";
					if(onAfterUpdateListener == null || onAfterUpdateListener.isByVersionName()){
						currentVV = versionName;// 默认用VersionName来比较
					}
					// msg.obj becomes -1 when there is no info, no version or a non-network URL,
					// or when anything throws, including a non-numeric version part. Otherwise it
					// is the comparison result with negatives clamped to 0.
					if(updateInfo == null || updateInfo.versionCode == null 
							|| !URLUtil.isNetworkUrl(updateInfo.url)){
						msg.obj = -1;
					} else {
						int result = compareVersion(updateInfo.versionCode, currentVV);
						msg.obj = result < 0 ? 0 : result;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = -1;
				}
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	/**
	 * 比较两个版本；结果大于0时需要更新
	 * @param newVersion
	 * @param oldVersion
	 */
	int compareVersion(String newVersion, String oldVersion){
		// Compares dot-separated numeric parts from left to right and returns the first
		// difference, or the difference in part counts when one list is a prefix of the other.
		// Example: 1.2.10 against 1.2.3 gives 10 - 3 = 7, an update; 1.2 against 1.2.0 gives 2 - 3
		// = -1.
		if(newVersion == null || oldVersion == null) return 0;
		if(newVersion.equals(oldVersion)) return 0;
		String[] newArrays = newVersion.split("[.]");
		String[] oldArrays = oldVersion.split("[.]");
		int length = Math.min(newArrays.length, oldArrays.length);
		boolean isSame = true;
		int result = 0;
		for (int i = 0; i < length; i++) {
			if(!Integer.valueOf(newArrays[i]).equals(Integer.valueOf(oldArrays[i]))){
				result = Integer.valueOf(newArrays[i]) - Integer.valueOf(oldArrays[i]);
				isSame = false;
				break;
			}
		}
		if(isSame){
			result = newArrays.length - oldArrays.length;
		}
		return result;
	}
	/**
	 * 获取当前版本
	 */
	void getCurrentVersion() {
		if(activity == null) return;
		packageName = activity.getPackageName();
		PackageManager manager = activity.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(packageName, 0);
			versionName = info.versionName;
			versioncode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			onAfterGetInfo();
		}
	}
	/**
	 * 显示更新对话框
	 */
	void showUpdateDialog() {
		if(activity == null) return;
		DialogInterface.OnClickListener onclickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					downLoadFile();
				} else {
					toast(R.string.update_update_later_hint);
					onDenyUpdate();
				}
			}
		};
		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setTitle(R.string.update_dialog_title);
		// Not cancelable, so the dialog ends only through the update button, which downloads, or
		// the later button, which shows a toast and reports onDenyUpdate.
		adb.setCancelable(false);
		// The publish time is prefixed only when updateTime is non-empty; the body uses
		// updateMessage when present, else the offered version.
		String timeHint = updateInfo.updateTime.length() == 0 ? "" : "发布时间："+updateInfo.updateTime + "\n";
		if(updateInfo.updateMessage != null){
			adb.setMessage(timeHint + activity.getString(R.string.update_update_message, updateInfo.updateMessage));
		} else {
			adb.setMessage(timeHint + activity.getString(R.string.update_current_version, updateInfo.versionCode));
		}
		adb.setPositiveButton(R.string.update_update_btn, onclickListener);
		adb.setNeutralButton(R.string.update_update_later_btn, onclickListener);
		adb.show();
	}
	/**
	 * 下载更新文件
	 */
	public void downLoadFile() {
		if(activity == null) return;
		// apkPath may be set beforehand; otherwise it defaults to the package-named APK in a
		// package-named folder on external storage.
		if(apkPath == null){
			String packageName = activity.getPackageName();
			apkPath = Environment.getExternalStorageDirectory() + "/" + packageName + "/" + packageName + ".apk";
		}
		// One non-cancelable progress dialog is reused across downloads and stays up until the
		// finish message dismisses it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				HttpResponseValue util = new HttpResponseValue();
				util.getFile(updateInfo.url, 1800000, apkPath, new HttpResponseValue.OnDownLoadFileProgressChangedListener() {
					@Override
					public void onProgressChanged(int length, int progress, String filePath) {
						Message msg = new Message();
						msg.what = WHAT_DOWNLOAD_PROGRESS;
						System.out.println("length:"+length);
						// updateInfo.size is raised to the larger of the reported length and
						// progress, so the shown total never falls below the bytes received.
						if(updateInfo.size < length){
							updateInfo.size = length;
						}
						if(updateInfo.size < progress){
							updateInfo.size = progress;
						}
						msg.obj = progress;
						handler.sendMessage(msg);
					}
				});
				// Sent once getFile returns, whatever its outcome; installApk's archive check then
				// rejects a missing or foreign file.
				Message msg = new Message();
				msg.what = WHAT_DOWNLOAD_FINISH;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	/**
	 * 将long转为M
	 */
	public String toM(long byte_){
		// Example: 1572864 bytes / 1024 / 1024 = 1.5, formatted as 1.50M.
		double result = byte_*1.0 / 1024 / 1024;
		return String.format("%.2fM", result);
	}
	/**
	 * 安装Apk
	 */
	void installApk() {
		if(activity == null){
			onDenyUpdate();
			return ;
		}
		try {
			// A failed check or any exception reports onDenyUpdate instead of installing; on
			// success the installer opens and this activity finishes.
			if(!isSignedLikeCurrentPackage(apkPath)){
				onDenyUpdate();
				return ;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(new File(apkPath));
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			activity.startActivityForResult(intent, 1);
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
			onDenyUpdate();
		}
	}
	/**
	 * 校验安装包的包名与签名是否与当前应用一致
	 */
	private boolean isSignedLikeCurrentPackage(String path) {
		PackageManager manager = activity.getPackageManager();
		String currentPackage = activity.getPackageName();
		// The archive must declare this app's package name and carry signatures. The two signature
		// arrays are then compared as sets, so their order and duplicates do not matter.
		PackageInfo archiveInfo = manager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| !currentPackage.equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = manager.getPackageInfo(currentPackage, PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * toast显示信息
	 */
	public void toast(int msg_txt) {
		Toast.makeText(activity, msg_txt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 默认的消息处理handler
	 * @return
	 */
	public Handler getDefaultHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case WHAT_UPDATE_INFO:
					onAfterGetInfo();
					// A result above 0 means an update: forced updates download at once and others
					// ask first. A result of 0 or -1 reports onDenyUpdate and then
					// onLastestVersion.
					int result = (Integer) msg.obj;
					if(result > 0){
						if (updateInfo.force) {// 强制更新
							downLoadFile();
						} else {
							showUpdateDialog();
						}
					} else if(result == 0){
						onDenyUpdate();
						onLastestVersion();
					} else {
						onDenyUpdate();
						onLastestVersion();
					}
					break;
				case WHAT_DOWNLOAD_PROGRESS:
					// Progress is shown only while the dialog is up, as total size and received
					// bytes in megabytes.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.setMessage(activity.getString(R.string.update_total_size, toM(updateInfo.size),
								toM((Integer) msg.obj)));
					}
					break;
				case WHAT_DOWNLOAD_FINISH:
					// Installation runs only if the progress dialog is still showing, so a finish
					// message arriving without a shown dialog installs nothing.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						installApk();
					}
					break;
				}
			}
		};
	}
	public interface OnAfterUpdateListener{
		void onAfterGetInfo();
		void onDenyUpdate();
		void onGetVersionError();
		void onLastestVersion();
		boolean isByVersionName();
		UpdateInfo getInfo();
	}
}
