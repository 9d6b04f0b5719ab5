/*
 * Downloads one file described by a Bundle holding the url, path, name, icon, layout, target and
 * id, and reports progress as ACTION_DOWNLOAD broadcasts. work() runs the blocking
 * HttpResponseValue.getFile call, which calls back onProgressChanged. That callback throttles
 * reports to whole-percent steps and feeds them into send(), as does the final success or failure
 * report. When showInNotification is on, send() also posts to a NotifyHandler on the main looper,
 * which first builds the Notification and then updates it.
 */
package com.obreza.sdk.service.tasks;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obreza.sdk.R;
import com.obreza.sdk.common.NotificationUtil;
import com.obreza.sdk.util.HttpResponseValue;
import com.obreza.sdk.util.threadpool.BaseTask;

import java.io.File;

public class DownloadTask extends BaseTask implements HttpResponseValue.OnDownLoadFileProgressChangedListener {
	public static final String ACTION_DOWNLOAD = "com.obreza.sdk.service.tasks.DownloadTask.file_download";
	public static final String ACTION_CLICK = "com.obreza.sdk.service.tasks.DownloadTask.file_task_click";
	private String fileName, type, path;
	private Context context;
	private String fileUrl;
	private Handler handler;
	
	private NotificationUtil notifyUtil;
	private int iconId,view;
	private String targetActivity;
	private int notifyId=0;
	/**
	 * Message codes read by NotifyHandler; WHAT_SHOW must come before any progress or finish
	 * message, because those reuse the Notification it creates.
	 */
	private final int WHAT_PROGRESS = 2, WHAT_FINISH = 3, WHAT_SHOW = 4;
	public DownloadTask(final Context context,Bundle data) {
		this.context=context;
		path = data.getString("path");
		fileName = data.getString("name");
		fileUrl = data.getString("url");
		iconId = data.getInt("icon",R.drawable.translation);
		view = data.getInt("view", R.layout.notify_download_progress);
		targetActivity=data.getString("target");
		showInNotification = data.getBoolean("show", false);
		// Whatever the "show" extra says, notifications start off; only
		// setShowInNotification(true) before work() turns them on.
		showInNotification=false;
		type = data.getString("type");
		notifyId=data.getInt("id",0);
	}



	private Notification notify;
	private boolean showInNotification;
	@Override
	public void work() {
		//使用通知栏显示
		if(showInNotification){
			// The handler is created only here, so send() can post to it only when the flag was
			// already true at this point.
			handler=new NotifyHandler();
			notifyUtil = new NotificationUtil(context, iconId, view, fileName, targetActivity,notifyId);
			Message msg = new Message();
			msg.what = WHAT_SHOW;
			handler.sendMessage(msg);
		}
		HttpResponseValue util = new HttpResponseValue();
		String filePath = util.getFile(fileUrl, 3600000, path, this);
		// Success means a non-null result and an existing file at the configured path. The final
		// report then gives the file length as both size and progress, which is 100%, while -1/-1
		// marks failure.
		File file = new File(path);
		if (filePath != null && file.exists()) {
			send(file.length(), file.length(),filePath,true);
		} else {
			send(-1,-1,filePath,true);
		}
	}
	
	public void setShowInNotification(boolean showInNotification){
		this.showInNotification=showInNotification;
	}

	@Override
	public String getTaskName() {
		return DownloadTask.class.getName();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DownloadTask) {
			DownloadTask task = (DownloadTask) o;
			// A task with a null URL equals nothing, not even itself.
			if(this.fileUrl!=null && task.fileUrl!=null){
				return this.fileUrl.equals(task.fileUrl);
			}
		}
		return false;
	}
	private void send(long length,long progress,String filePath,boolean finish){
		Intent intent = new Intent(ACTION_DOWNLOAD);
		Bundle data = new Bundle();
		data.putString("target", targetActivity);
		data.putString("url", fileUrl);
		data.putInt("icon", iconId);
		data.putInt("view", view);
		data.putInt("notify", notifyId);
		data.putString("path", path);
		data.putString("name", fileName);
		data.putLong("progress", progress);
		data.putLong("size", length);
		data.putBoolean("finish", finish);
		intent.putExtras(data);
		context.sendBroadcast(intent);
		
		if(showInNotification){
			System.out.println("notify:in");
			Message msg = new Message();
			msg.what = finish?WHAT_FINISH:WHAT_PROGRESS;
			if(finish){
				// Only the -1/-1 pair sent by work() marks failure; NotifyHandler unboxes obj as a
				// boolean.
				if(progress==-1 && length==-1){
					msg.obj=false;
				}else{
					msg.obj=true;
				}
			}
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
	private int lastProgress=-1;
	@Override
	public void onProgressChanged(int length, int progress, String filePath) {
		System.out.println("size#changed...="+length+"#"+progress);
		// lastProgress starts at -1, so the first callback always sends; after that only a rise in
		// whole percent does. With length 1000, progress 15 and 19 both give 1, so only the first
		// is sent.
		int pro = progress*100/length;
		if(lastProgress<pro){
			send(length,progress,filePath,false);
		}
		lastProgress=pro;
	}
	private Drawable notificationIcon;
	public class NotifyHandler extends Handler {
		// The pool thread has no running looper, so the notification is updated on the main one.
		public NotifyHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_PROGRESS:
				System.out.println("progress.in");
				Bundle data = msg.getData();
				long progress = data.getLong("progress", 0);
				// If "size" is missing, progress itself is the divisor, giving 100%, or 1 is used
				// when progress is zero.
				long size = data.getLong("size", progress>0?progress:1);
				notifyUtil.progress(notify,(int)(progress*100/size));
				break;
			case WHAT_FINISH:
				System.out.println("finish.in");
				boolean success= (boolean) msg.obj;
				notifyUtil.onFinish(notify, success?"100% 下载完成":"下载失败");
				break;
			case WHAT_SHOW:
				System.out.println("show.in");
				notify=notifyUtil.showNotification();
				break;
			}
		}
	}
}
