/*
 * Describes one menu entry and turns it into an Intent: label and icon are for display, while
 * action, packageName, activityName and params decide where toIntent points and which extras it
 * carries.
 */
package com.nordaren.sdk.zhifusdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MenuInfo {
	public MenuInfo(){
		
	}
	public MenuInfo(String activityName,String label,String icon,HashMap<String, Object> params){
		this.activityName=activityName;
		this.label = label;
		this.icon=icon;
		// A null map keeps the empty one made at the field, so put and clear can use params
		// directly.
		if(params!=null){
			this.params=params;
		}
	}
	
	public String label;
	public String icon;
	public String action;
	public String packageName;
	public String activityName;
	public String apkUrl;
	public  HashMap<String, Object> params = new HashMap<String, Object>();
	
	public void put(String key,Object value){
		params.put(key, value);
	}
	
	public void clear(){
		params.clear();
	}
	
	public Intent toIntent(Context ctx){
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		intent.putExtras(bd);
		if(action!=null){
			intent.setAction(action);
		}
		// Activity only resolves the class in ctx's package; package only limits the intent to
		// that package; both set an explicit component; neither leaves just the action, if any.
		if(packageName==null&&activityName!=null){
			intent.setClassName(ctx, activityName);
		}else if(packageName!=null&&activityName==null){
			intent.setPackage(packageName);
		}else if(packageName!=null){
			intent.setClassName(packageName, activityName);
		}
		
		// params is public and may have been set to null, so null and empty both give an intent
		// with no extras.
		if(params==null||params.isEmpty()){
			return intent;
		}else{
			Set<Map.Entry<String, Object>> entrySet = params.entrySet();
			for (Map.Entry<String, Object> entry : entrySet) {
				// Types are tested in this order; each value goes into bd and straight onto the
				// intent, and values matching none are skipped.
				if(entry.getValue() instanceof String){
					bd.putString(entry.getKey(), entry.getValue()+"");
					intent.putExtra(entry.getKey(), entry.getValue()+"");
				}else if(entry.getValue() instanceof Integer){
					bd.putInt(entry.getKey(), (Integer)entry.getValue());
					intent.putExtra(entry.getKey(), (Integer)entry.getValue());
				}else if(entry.getValue() instanceof Serializable){
					bd.putSerializable(entry.getKey(), (Serializable)entry.getValue());
					intent.putExtra(entry.getKey(), (Serializable)entry.getValue());
				}else if(entry.getValue() instanceof Double){
					bd.putDouble(entry.getKey(), (Double)entry.getValue());
					intent.putExtra(entry.getKey(), (Double)entry.getValue());
				}else if(entry.getValue() instanceof Long){
					bd.putLong(entry.getKey(), (Long)entry.getValue());
					intent.putExtra(entry.getKey(), (Long)entry.getValue());
				}else if(entry.getValue() instanceof Float){
					bd.putFloat(entry.getKey(), (Float)entry.getValue());
					intent.putExtra(entry.getKey(), (Float)entry.getValue());
				}
			}
			return intent;
		}
	}
}
