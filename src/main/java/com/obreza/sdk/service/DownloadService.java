/*
 * Background service that turns each start intent into a task and runs it on a five-thread pool.
 * The bundle's action picks the task: the download action builds a DownloadTask, while any other
 * action loads the class named by the class extra through its (Context, Bundle) constructor. Tasks
 * wait in taskMap under their name until onEnd removes them, and a stop action looks up the task
 * of the same name there to stop it.
 */
package com.obreza.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.obreza.sdk.service.tasks.DownloadTask;
import com.obreza.sdk.service.tasks.PublicTask;
import com.obreza.sdk.util.threadpool.BaseTask;
import com.obreza.sdk.util.threadpool.ITaskListener;
import com.obreza.sdk.util.threadpool.ThreadPool;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;

public class DownloadService extends Service implements ITaskListener{
	
	public static final String DOWNLOAD_FILE="download_task";//下载任务
	
	public HashMap<String,BaseTask> taskMap=new HashMap<String,BaseTask>();
	
	private ThreadPool threadPool;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initPool();
	}
	private void initPool(){
		// Only the first call builds the pool; later calls from onStartCommand keep the existing
		// one.
		if(threadPool==null){
			threadPool=ThreadPool.getInstance(5);
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null){
			Bundle bundle=intent.getExtras();
			if(bundle!=null){
				String action=bundle.getString("action");
				System.out.println("action:"+action);
				if(DOWNLOAD_FILE.equalsIgnoreCase(action)){
					DownloadTask downloadTask=new DownloadTask(this, bundle);
					initPool();
					taskMap.put(downloadTask.getTaskName(), downloadTask);
					threadPool.addTask(downloadTask);
				}else{
					try {
						String className=bundle.getString("class", PublicTask.class.getName());
						// The class must extend PublicTask; otherwise asSubclass throws, the catch
						// prints it and no task runs.
						Class<? extends PublicTask> clasz=Class.forName(className, false, DownloadService.class.getClassLoader()).asSubclass(PublicTask.class);
						Constructor<? extends PublicTask> constructor=clasz.getConstructor(Context.class,Bundle.class);//构造函数
						PublicTask task=constructor.newInstance(this, bundle);
						task.setTaskListener(this);
						// For stop, the new task only supplies the name; the stored task of that
						// name is the one stopped.
						if("stop".equalsIgnoreCase(action)){
							PublicTask baseTask=(PublicTask) taskMap.get(task.getTaskName());
							baseTask.stop();
						}else{
							initPool();
							taskMap.put(task.getTaskName(), task);
							threadPool.addTask(task);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		// Compatibility form of sticky restart; a restart may arrive with a null intent, which the
		// check above ignores.
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public <T extends BaseTask> void onStart(T task, Date date) {
		
	}

	@Override
	public <T extends BaseTask> void onProgress(T task, int max, int position,Date date) {
		
	}

	@Override
	public <T extends BaseTask> void onEnd(T task, Date date) {
		taskMap.remove(task.getTaskName());
	}
}
