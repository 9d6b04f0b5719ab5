/*
 * Wraps a launcher ResolveInfo and loads its package name, label and icon on first request,
 * caching each result in a public field so later calls skip the PackageManager.
 */
package com.obreza.sdk.common.info;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 *	AppInfo应用信息
 */

public class AppInfo implements Serializable {
	
	private static final long serialVersionUID = -1291080527864971382L;
	public transient Drawable icon;//应用图标
	public String name;//应用名称
	public String packName;//应用包名
	/**
	 * Transient like icon, so only name and packName survive serialization; getters that have not
	 * yet cached a value need this info, which a deserialized copy lacks.
	 */
	public transient ResolveInfo info;
	
	public AppInfo(ResolveInfo info){
		this.info = info;
	}
	
	public String getPackageName(){
		if(packName == null){
			this.packName = info.activityInfo.packageName;
		}
		return packName;
	}
	
	public String getName(Context context){
		if(name == null){
			this.name = info.loadLabel(context.getPackageManager()).toString();
		}
		return name;
	}
	
	public Drawable getIcon(Context context){
		if(icon == null){
			this.icon = info.loadIcon(context.getPackageManager());
		}
		return icon;
	}

}
