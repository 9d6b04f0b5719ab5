package com.obreza.sdk.common.info;

import android.content.Intent;
import android.os.Bundle;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 *	BrowserInfo获取自定义Uri scheme 打开browser activity 传递参数
 */

public class BrowserInfo {
	public String packageName;//包名
	public String activityName;//新打开的Activity
	public String action;//跳转打开包名新页面的 Action
	public String url;//打开地址
	public String datatype; //dataurl 其他数据类型标识
	public String apkUrl;//apk下载地址
	/**
	 * Keeps insertion order and allows duplicate keys; lookups by key return the first match.
	 */
	public ArrayList<AppParam> paramList = new ArrayList<BrowserInfo.AppParam>();
	/**
	 * One key/value pair plus the boxed type name of the value, set together by the from* methods.
	 */
	public static class AppParam{
		public String key;
		public String className;
		public Object value;
		public void fromString(String key,String value){
			this.key = key;
			this.value = value;
			className = String.class.getName();
		}
		public void fromInt(String key,int value){
			this.key = key;
			this.value = value;
			className = Integer.class.getName();
		}
		public void fromFloat(String key,float value){
			this.key = key;
			this.value = value;
			className = Float.class.getName();
		}
		public void fromLong(String key,Long value){
			this.key = key;
			this.value = value;
			className = Long.class.getName();
		}
		public void fromDouble(String key,double value){
			this.key = key;
			this.value = value;
			className = Double.class.getName();
		}
	}
	
	public BrowserInfo(String uriString){
		this.init(uriString);
	}
	
	/**
	 * 获取Intent传递属性
	 * @param key
	 * @return
	 */
	public String getStr(String key){
		String s = null;
		if(key == null) return s;
		for(int i=0;i<paramList.size();i++){
    		if(key.equals(paramList.get(i).key)) return paramList.get(i).value + "";
    	}
		return s;
	}
	
	/*
	 * go://packageName:app-module?
	 * action=com.xes.ac.app.activity.GO&
		&dataurl="www.baidu.com"
		&datatype="mobilestorage"
		&parcelableArrayExtra=intentArrayParam.toArray()
		&serializableExtra=intentSerializableParam
		&userStr=xxx
		&userInt=xxx
		&userFloat=xxx
		&userLong=xxx
		&userDouble=xxx
	 */
	private void init(String uriString){
		if(uriString == null) return;
		try{
			String u = uriString.substring("go://".length());
			if(u.contains("?")){
				packageName = u.substring(0,u.indexOf("?"));
				if(packageName.contains(":")){
					activityName = packageName.substring(packageName.indexOf(":")+1);
					packageName = packageName.substring(0,packageName.indexOf(":"));
				}
				// Empty pieces from "&&" split to a single empty token that is neither long enough
				// nor ends with "=", so they are skipped.
				String[]params = u.substring(u.indexOf("?")+1).split("[&]");
				for(int i=0;i<params.length;i++){
				    if(params[i] == null) continue;
				    String []sps = params[i].split("[=]");
				    // "k=a=b" keeps only "a". A piece with no "=" is dropped. A value of spaces
				    // trims to "".
				    if(sps.length>1){
				        if(sps[1].length()>0){
				            this.putParam(sps[0].trim(), URLDecoder.decode(sps[1].trim(), "utf-8"));
                        }
                    }else if(params[i].endsWith("=")){
                        this.putParam(sps[0].trim(),"");
				    }
				}
				// Read after all pairs are stored; getStr returns null when a key is absent.
				this.action = getStr("action");
				this.datatype = getStr("datatype");
				this.apkUrl = getStr("apkUrl");
				this.url = getStr("dataurl");
			}else{
				packageName = u;
				if(packageName.contains(":")){
					activityName = packageName.substring(packageName.indexOf(":")+1);
					packageName = packageName.substring(0,packageName.indexOf(":"));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Every parameter is written as its string form, both as an Intent extra and into the bundle;
	 * putExtras then merges that bundle into the Intent. A caller-supplied bundle is modified.
	 */
	public void initParams(Intent intent,Bundle bundle){
		if(paramList == null) return;
		if(bundle == null) bundle = new Bundle();
		for(int i=0,l=paramList.size();i<l;i++){
			AppParam param = paramList.get(i);
			intent.putExtra(param.key, param.value+"");
			bundle.putString(param.key, param.value+"");
		}
		intent.putExtras(bundle);
	}
	
	/**
	 * Each overload appends a new entry even when the key already exists, so an earlier entry with
	 * that key still wins in getStr.
	 */
	public void putParam(String key,String value){
		AppParam param = new AppParam();
		param.fromString(key, value);
		paramList.add(param);
	}
	
	public void putParam(String key,int value){
		AppParam param = new AppParam();
		param.fromInt(key, value);
		paramList.add(param);
	}
	
	public void putParam(String key,float value){
		AppParam param = new AppParam();
		param.fromFloat(key, value);
		paramList.add(param);
	}
	
	public void putParam(String key,long value){
		AppParam param = new AppParam();
		param.fromLong(key, value);
		paramList.add(param);
	}
	
	public void putParam(String key,double value){
		AppParam param = new AppParam();
		param.fromDouble(key, value);
		paramList.add(param);
	}

}
