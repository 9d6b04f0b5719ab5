/*
 * Application subclass that runs the parent setup and then initFrontiaApplication when the app is
 * created. It also holds a public stack of ActivityInfo records (tag, activity, bundle), which
 * nothing in this class fills.
 */
package com.obreza.sdk.application;

import android.os.Bundle;

import com.baidu.frontia.FrontiaApplication;
import com.obreza.sdk.common.BaseActivity;

import java.util.Stack;

public class BaseApplication extends FrontiaApplication {

	public static class ActivityInfo {
		public BaseActivity activity;
		public String tag;
		public Bundle data;
		public ActivityInfo(String tag, BaseActivity activity, Bundle data) {
			this.activity = activity;
			this.tag = tag;
			this.data = data;
		}
		
		/**
		 * The tag defaults to the activity's fully qualified class name; a null activity leaves
		 * the tag null.
		 */
		public ActivityInfo(BaseActivity activity, Bundle data) {
			this.activity = activity;
			if(activity != null){
				tag = activity.getClass().getName();
			}
			this.data = data;
		}
	}

	public Stack<BaseApplication.ActivityInfo> listActivity = new Stack<BaseApplication.ActivityInfo>();

	public void onCreate() {
        super.onCreate();
        initFrontiaApplication(this);
    } 

	
}
