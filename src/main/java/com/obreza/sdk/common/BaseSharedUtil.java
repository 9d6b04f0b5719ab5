/*
 * Wraps one private SharedPreferences file, storing strings directly and objects as Gson JSON
 * text. Each write opens its own editor and commits synchronously, so a call returns only after
 * the change is saved.
 */
package com.obreza.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreference工具类
 */
public class BaseSharedUtil {
	private static final String DEFAULT_FILE = "default_file";
	private SharedPreferences preferences;
	/**
	 * Uses the preferences file named default_file.
	 */
	public BaseSharedUtil(Context context){
		this(context, DEFAULT_FILE);
	}
	public BaseSharedUtil(Context context, String file){
		preferences = context.getSharedPreferences(file, 
				Context.MODE_PRIVATE);
	}
	/**
	 * put key-value and auto save<br>
	 * @param tag
	 * @param value
	 */
	public void setString(String tag, String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(tag, value);
		editor.commit();
	}
	public void removeAll(){
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	public void remove(String tag){
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(tag);
		editor.commit();
	}
	/**
	 * get value and null if not 
	 * @param tag
	 * @return
	 */
	public String getString(String tag){
		return preferences.getString(tag, null);
	}
	/**
	 * Stores obj as its Gson JSON text under tag, to be read back with getObject.
	 */
	public void setObject(String tag,Object obj){
		Gson gson=new Gson();
		setString(tag, gson.toJson(obj));
	}
	/**
	 * Returns null when the key is absent or when the stored JSON cannot be turned into kclass,
	 * because parse exceptions are swallowed.
	 */
	public <T> T getObject(String tag, Class<T> kclass){
		T t=null;
		String jsonString=getString(tag);
		if(jsonString!=null){
			try {
				Gson gson=new Gson();
				t = gson.fromJson(jsonString, kclass);
			} catch (Exception e) {
			}
		}
		return t;
	}
}
