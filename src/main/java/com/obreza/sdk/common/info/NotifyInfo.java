/*
 * Push message model whose JSON body is flattened into a string map. The map drives the start mode
 * and two ways to open the message: an explicit view Intent, or a broadcast that carries the
 * target as extras. The three-argument constructor must run initBody before startMode is read,
 * because startMode comes from that map.
 */
package com.obreza.sdk.common.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obreza.sdk.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 *	NotifyInfo 推送消息对象
 */

public class NotifyInfo implements Serializable {
    
    private static final long serialVersionUID = -322504640056587011L;
    public static final String STAG_NOTIFY = "stag_notify";
	public static final String START_MODE_AUTO = "auto";
	public static final String START_MODE_ACTIVITY = "activity";
	public static final String START_MODE_BROADCAST = "broadcast";
	public static final String ACTION_NOTIFY = "com.obreza.sdk.ACTION.common.info.ACTION_NOTIFY";
    public String msg;// msg_id,
    public String title;
    public String body;
    public String startMode = START_MODE_AUTO;
    public HashMap<String, String> data = new HashMap<String, String>();
	/**
	 * Uses containsKey, so a key stored with a null value returns null rather than the default.
	 */
	public String getValue(String key,String defaultValue){
		return data.containsKey(key) ? data.get(key) : defaultValue;
	}
	public NotifyInfo(){
		
	}
	public NotifyInfo(String title,String msg,String body){
		this.body = body;
		this.msg = msg;
		this.title = title;
		this.initBody();
		this.startMode = getValue("startMode", START_MODE_AUTO);
	}
	
	/**
	 * The target package defaults to the app's own package. The activity comes from the "activity"
	 * key or else the bd_push_click_activity string, where an empty string counts as none.
	 * Example: data {"activity":"Detail"} sets the class name to (own package, "Detail").
	 */
	public Intent getIntent(Context context){
		Intent i = new Intent(Intent.ACTION_VIEW);
		Bundle bundle = new Bundle();
		String packages = getValue("packages",context.getPackageName() + "");
		String activity = getValue("activity",null);
		if(activity==null){
			activity = context.getString(R.string.bd_push_click_activity);
			if(activity==null || activity.length() <= 0) activity = null;
		}
		// Every data entry goes both into the extras directly and into the bundle merged below.
		for(Map.Entry<String, String> entry : data.entrySet()){
			bundle.putString(entry.getKey(), entry.getValue());
			i.putExtra(entry.getKey(), entry.getValue());
		}
		if(packages!=null && activity!=null){
			i.setClassName(packages, activity);
		}else if(packages!=null){
			i.setPackage(packages);
		}else if(activity!=null){
			i.setClassName(context, activity);
		}
		i.putExtras(bundle);
		return i;
	}
    /**
     * Builds the same target and extras as getIntent, but with a fixed custom action. The package
     * and activity are added as "packages" and "activity" extras rather than set as a component. A
     * receiver can then choose how to start them.
     */
    public Intent getBroadCastIntent(Context context){
        Intent i = new Intent(ACTION_NOTIFY);
        Bundle bundle = new Bundle();
        String packages = getValue("packages",context.getPackageName() + "");
        String activity = getValue("activity",null);
        if(activity==null){
            activity = context.getString(R.string.bd_push_click_activity);
            if(activity==null || activity.length() <= 0) activity = null;
        }
        for(Map.Entry<String, String> entry : data.entrySet()){
            bundle.putString(entry.getKey(), entry.getValue());
            i.putExtra(entry.getKey(), entry.getValue());
        }
        // Written after the data copy, so these resolved values replace any "packages" or
        // "activity" entries copied from data.
        if(packages!=null && activity!=null){
            bundle.putString("activity", activity);
            i.putExtra("activity", activity);
            bundle.putString("packages", packages);
            i.putExtra("packages", packages);
        }else if(packages!=null){
            bundle.putString("packages", packages);
            i.putExtra("packages", packages);
        }else if(activity!=null){
            bundle.putString("activity", activity);
            i.putExtra("activity", activity);
        }
        i.putExtras(bundle);
        return i;
    }
    
    /**
     * Clears data first, so a second call replaces rather than merges. Each top-level JSON key is
     * stored as optString's text. Invalid JSON is swallowed, leaving data empty or partly filled.
     */
    public void initBody(){
    	data.clear();
    	try{
	        if (body != null) {
	            JSONObject json = new JSONObject(this.body);
	            Iterator<String> iterable = json.keys();
	            while (iterable.hasNext()) {
	                String key = iterable.next();
	                if(key == null) continue;
	                String value = json.optString(key,null);
	                if(value!=null) this.data.put(key, value);
	            }
	        }
    	}catch(Exception e){}
    }
}
