/*
 * Checks for a newer app version and downloads and installs it. getUpdateInfo reads the installed
 * version, asks the listener for an UpdateInfo on a background thread, compares the two and posts
 * the result to handler. The handler then either shows a confirm dialog, starts the download at
 * once when the update is forced, or reports that no update applies. downLoadFile fetches the APK
 * on another thread, posting progress and finish messages, and the finish message launches the
 * package installer. The shared stop flag lets the dialogs cancel a running download, and
 * OnAfterUpdateListener supplies the data and customises both dialogs.
 */
package com.obreza.sdk.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.obreza.sdk.R;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.File;

public class ApplicationUpdater {

	/**
	 * versioncode and versionName are filled by getCurrentVersion from the installed package.
	 */
	private int versioncode;
	public String versionName;
	private String packageName;
	public Activity activity;
	public UpdateInfo updateInfo;
	public final int WHAT_UPDATE_INFO = 10005;
	public final int WHAT_DOWNLOAD_PROGRESS = 10006;
	public final int WHAT_DOWNLOAD_FINISH = 100007;
	/**
	 * Created in the constructor with the no-argument Handler constructor, so it binds to the
	 * constructing thread's Looper; construct this class on the main thread so that dialog work
	 * runs there.
	 */
	public Handler handler;
	/**
	 * When null, downLoadFile fills in a default path on external storage.
	 */
	public String apkPath = null;
	private AdapterHolder progressHolder;
	private Dialog progressDialog;
	/**
	 * Written by the dialog cancel paths and read by the download thread on each progress
	 * callback.
	 */
	public boolean stop = false;
	private OnAfterUpdateListener onAfterUpdateListener;

	private Dialog dialog;
	
	public ApplicationUpdater(Activity activity){
		this.activity = activity;
		handler = getDefaultHandler();
	}
	
	public void setOnAfterUpdateListener(OnAfterUpdateListener onAfterUpdateListener) {
		this.onAfterUpdateListener = onAfterUpdateListener;
	}
	
	public OnAfterUpdateListener getOnAfterUpdateListener(){
		return onAfterUpdateListener;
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
	
	public void getUpdateInfo() {
		// The version is read synchronously before the thread starts, so the comparison sees
		// current values.
		getCurrentVersion();
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				msg.what = WHAT_UPDATE_INFO;
				try{
					updateInfo = null;
					if(onAfterUpdateListener != null){
						updateInfo = onAfterUpdateListener.getInfo();
					}
					String currentCode = versioncode+"";
					// The comparison uses versionName when there is no listener or the listener
					// asks for it; otherwise it uses the numeric code as a string, e.g. "12".
					if(onAfterUpdateListener == null || onAfterUpdateListener.isByVersionName()){
						currentCode = versionName;
					}
					// Missing info, a missing version or a URL that is not http or https yields
					// -1.
					if(updateInfo == null || updateInfo.versionCode == null || !URLUtil.isNetworkUrl(updateInfo.url)){
						//getVersionError
						msg.obj = -1;
					}else{
						int result = compareVersion(updateInfo.versionCode, currentCode);
						// A server version older than the installed one is clamped to 0, so only
						// errors produce -1.
						if(result < 0){
							result = 0;
						}
						msg.obj = result;
					}
				}catch(Exception e){
					e.printStackTrace();
					msg.obj = -1;
				}
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Compares dot-separated numeric parts from the left. "1.2.10" against "1.2.9" gives 10-9=1.
	 * When the shared parts are equal, the part counts decide: "1.2" against "1.2.0" gives 2-3=-1.
	 * A non-numeric part throws NumberFormatException, which getUpdateInfo turns into -1.
	 */
	int compareVersion(String newVersion, String oldVersion){
		if(newVersion == null || oldVersion == null){
			return 0;
		}
		if(newVersion.equals(oldVersion)){
			return 0;
		}
		String[] newArrays = newVersion.split("[.]");
		String[] oldArrays = oldVersion.split("[.]");
		int length = Math.min(newArrays.length, oldArrays.length);
		boolean fullEqual = true;
		int result = 0;
		for(int i=0; i<length; i++){
			if(Integer.valueOf(newArrays[i])
					.intValue() != Integer.valueOf(oldArrays[i]).intValue()){
				fullEqual = false;
				result = Integer.valueOf(newArrays[i]).intValue() - Integer.valueOf(oldArrays[i]).intValue();
				break;
			}
		}
		if(fullEqual){
			result = (newArrays.length - oldArrays.length);
		}
		return result;
	}

	void getCurrentVersion(){
		if(activity == null){
			return;
		}
		packageName = activity.getPackageName();
		PackageManager packageManager = activity.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(packageName,0);
			versionName = packInfo.versionName;
			versioncode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// On failure the version fields keep their previous values.
			onAfterGetInfo();
		}
	}

	/**
	 * Any open confirm dialog is dismissed first. The listener may customise the view before the
	 * two buttons are wired up. Cancelling the dialog counts as choosing "later".
	 */
	void showUpdateDialog(){
		if(activity == null){
			return;
		}
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (v.getId() == R.id.update_update_btn) {// 立即更新
					downLoadFile();
				} else if (v.getId() == R.id.update_update_later_btn) {
					toast(R.string.update_update_later_hint);
					onDenyUpdate();
				}
			}
		};
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new Dialog(activity, R.style.dialog_mine);
		View contentView = activity.getLayoutInflater().inflate(R.layout.updater_confirm_dialog, null);
		
		AdapterHolder holder = new AdapterHolder(contentView);
		if(onAfterUpdateListener != null){
			onAfterUpdateListener.initConfirmDialog(holder);
		}
		dialog.setContentView(contentView);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				toast(R.string.update_update_later_hint);
				onDenyUpdate();
			}
		});
		holder.setViewClick(R.id.update_update_btn, onClickListener);
		holder.setViewClick(R.id.update_update_later_btn, onClickListener);
		String message;
		// The message is built as HTML and then flattened to plain text; the release-time line
		// appears only when updateTime is non-empty.
		if(updateInfo.updateTime.length() == 0){
			message = "";
		}else{
			message = "发布时间：" + updateInfo.updateTime + "<br/>";
		}
		if(updateInfo.updateMessage != null){
			message += updateInfo.updateMessage;
		}else{
			message += activity.getString(R.string.update_current_version, updateInfo.versionCode);
		}
		holder.setText(R.id.update_update_message, Html.fromHtml(message).toString());
		dialog.show();
	}

	/**
	 * The progress dialog is built once and reused on later calls. stop is reset each time, so a
	 * fresh call restarts the download after a cancel.
	 */
	public void downLoadFile(){
		if(activity == null){
			return;
		}
		if(apkPath == null){
			String packageName = activity.getPackageName();
			apkPath = Environment.getExternalStorageDirectory()+"/"+packageName+"/"+packageName+".apk";
		}
		if(progressDialog == null){
			progressDialog = new Dialog(activity, R.style.dialog_mine);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			View contentView = activity.getLayoutInflater().inflate(R.layout.updater_progress_dialog, null);
			progressHolder = new AdapterHolder(contentView);
			if(onAfterUpdateListener != null){
				onAfterUpdateListener.initDownloadDialog(progressHolder);
			}
			progressDialog.setContentView(contentView);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					stop = true;
					toast(R.string.update_update_later_hint);
					onDenyUpdate();
				}
			});
			progressHolder.setViewClick(R.id.update_update_btn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					stop = true;
					toast(R.string.update_update_later_hint);
					onDenyUpdate();
				}
			});
		}
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
		stop = false;
		Thread thread = new Thread(){
			HttpResponseValue util;
			@Override
			public void run() {
				super.run();
				util = new HttpResponseValue();
				util.getFile(updateInfo.url, 30*60*1000, apkPath, new HttpResponseValue.OnDownLoadFileProgressChangedListener() {
					@Override
					public void onProgressChanged(int length, int currentLength, String filePath) {
						// Cancellation is noticed only when progress is reported, and it then asks
						// the downloader to stop.
						if(stop){
							util.stop();
						}else{
							Message msg = new Message();
							msg.what = WHAT_DOWNLOAD_PROGRESS;
							System.out.println("length:"+length);
							// size grows to the largest total or current length seen, so the bar's
							// maximum never falls below its progress; a reported total of 0 with
							// 500 bytes received gives size 500.
							if(updateInfo.size < length){
								updateInfo.size = length;
							}
							if(updateInfo.size < currentLength){
								updateInfo.size = currentLength;
							}
							msg.obj = currentLength;
							handler.sendMessage(msg);
						}
					}
				});
				// The finish message is posted whether or not the download was stopped; the
				// handler installs only while the progress dialog is still showing, so a cancelled
				// download is not installed.
				Message msg = new Message();
				msg.what = WHAT_DOWNLOAD_FINISH;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Bytes to mebibytes with two decimals: 1572864 gives "1.50M".
	 */
	public String toM(long length){
		double d = length * 1.0 / 1024 / 1024;
		return String.format("%.2fM", d);
	}

	/**
	 * Opens the APK with ACTION_VIEW and the package-archive MIME type, which hands it to the
	 * system installer, then finishes the activity. Any exception is reported as a denied update.
	 */
	void installApk(){
		if(activity == null){
			onDenyUpdate();
			return;
		}
		Intent intent;
		try {
			intent = new Intent();
			// 执行动作
			intent.setAction(Intent.ACTION_VIEW);
			// 执行的数据类型
			Uri data = Uri.fromFile(new File(apkPath));
			intent.setDataAndType(data, "application/vnd.android.package-archive");
			activity.startActivityForResult(intent, 1);
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
			onDenyUpdate();
		}
	}

	public void toast(int msgId){
		Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
	}

	public Handler getDefaultHandler(){
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case WHAT_UPDATE_INFO://获取到最新版本信息
					onAfterGetInfo();
					// result is -1 for an error, 0 for no newer version and positive for a newer
					// one; -1 and 0 trigger the same callbacks.
					int result = (Integer)msg.obj;
					if(result > 0){//有新版本
						// A forced update skips the confirm dialog and downloads at once.
						if(updateInfo.force){
							downLoadFile();
						}else{
							showUpdateDialog();
						}
					}else if(result == 0){
						onDenyUpdate();
						onLastestVersion();
					}else{
						onDenyUpdate();
						onLastestVersion();
					}
					break;
				case WHAT_DOWNLOAD_PROGRESS:
					if(progressDialog != null && progressDialog.isShowing()){
						// Both the text and the bar are driven by the current byte count, with
						// updateInfo.size as the maximum.
						progressHolder.setText(R.id.updater_size_progress_txt, toM((Integer)msg.obj));
						progressHolder.setText(R.id.updater_size_max_txt, toM(updateInfo.size));
						progressHolder.setProgressProgress(R.id.updater_progress, (Integer)msg.obj);
						progressHolder.setProgressMax(R.id.updater_progress, (int)updateInfo.size);
					}
					break;
				case WHAT_DOWNLOAD_FINISH:
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
						installApk();
					}
				// The finish case falls through into default, which only breaks.
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * getInfo is called on the background thread. The two init hooks receive a holder for the
	 * dialog's content view before the dialog's buttons get their click listeners.
	 */
	public static interface OnAfterUpdateListener{
		void onAfterGetInfo();
		void onDenyUpdate();
		void onLastestVersion();
		void onGetVersionError();
		boolean isByVersionName();
		UpdateInfo getInfo();
		void initConfirmDialog(AdapterHolder holder);
		void initDownloadDialog(AdapterHolder holder);
	}
}
