/*
 * Activity base class that owns an HttpUtil and forwards all GET, web-service and file requests to
 * it, with itself as the completion listener. Results are reported through the HttpUtil handler
 * that getHandler exposes. Requests need onCreate to have run, since httpUtil is created there.
 */
package com.obreza.sdk.common.news;

import android.os.Bundle;
import android.os.Handler;

import com.obreza.sdk.R;
import com.obreza.sdk.util.HttpResponseValue;
import com.obreza.sdk.util.HttpUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 *	HttpFragmentActivity  支持http通讯的 BaseFragmentActivity
 */

public abstract class HttpFragmentActivity extends BaseFragmentActivity 
implements HttpUtil.OnAfterRequestListener {
	
	public String baseUrl;
	public String nameSpace;
	protected HttpUtil httpUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created and wired before super.onCreate so httpUtil already exists while the parent
		// onCreate chain runs.
		httpUtil = new HttpUtil(this);
		httpUtil.setOnAfterRequestListener(this);
		// getIdentifier returns 0 when no app_base_url string exists, and baseUrl then stays null.
		int baseUrlId = this.getResources().getIdentifier("app_base_url","string",this.getPackageName());
		if(baseUrlId!=0){
			baseUrl = this.getString(baseUrlId);
		}
    	nameSpace = getString(R.string.app_name_space);
		super.onCreate(savedInstanceState);
	}
	/**
	 * Request type codes passed through to HttpUtil with each request.
	 */
	protected static final int REQUEST_TYPE_JSON = 1;
	protected static final int REQUEST_TYPE_XML = 2;
	protected static final int REQUEST_TYPE_FILE = 3;
	protected static final int REQUEST_TYPE_TEXT = 4;
	/**
	 * Result codes and extra keys for reporting the outcome and progress of a request.
	 */
	protected static final int RESULT_SUCCESS = 1;
	protected static final int RESULT_ERROR = -1;
	protected static final int RESULT_TYPE_PROGRESS = 2;
	protected static final String KEY_TAG = "tag";
    protected static final String KEY_REQUEST_TYPE = "request_type";
    protected static final String KEY_REQUEST_CODE = "request_code";
	public static final String KEY_RESULT_SIZE = "size";
	public static final String KEY_RESULT_PROGRESS = "progress";
	/**
	 * The GET helpers send null params with a fixed request type and pass requestCode and tag
	 * through so the result can be matched to its request.
	 */
	protected final void getJson(String url,int requestCode,Serializable tag){
		httpRequest(true,url,null,requestCode,REQUEST_TYPE_JSON,tag);
	}
	protected final void getNetFile(String url,int requestCode,Serializable tag){
		httpRequest(true, url, null, requestCode, REQUEST_TYPE_FILE, tag);
	}
	protected final void getXml(String url,int requestCode,Serializable tag){
		httpRequest(true,url,null,requestCode,REQUEST_TYPE_XML,tag);
	}
	protected void callWebService(final String nameSpace,final String methodName,final HashMap<String,Object> params,int requestCode,int requestType,Serializable tag){
	    httpUtil.callWebService(nameSpace, methodName, params, requestCode, requestType, tag);
	}
	protected final void getRequest(String url,int requestCode,int requestType,Serializable tag){
		httpRequest(true,url,null,requestCode,requestType,tag);
	}
	@Override
	public Handler getHandler() {
		return httpUtil.mHandler;
	}
	/**
	 * filePaths is a varargs list forwarded unchanged, so it may be empty.
	 */
	protected final void httpRequest(boolean isGet,String url,String params,int requestCode,int requestType,Serializable tag,String... filePaths){
		httpUtil.httpRequest(isGet, url, params, requestCode, requestType, tag, filePaths);
	}
	protected final void httpRequest(HttpResponseValue.HttpParameter httpParameter,int requestCode,int requestType,Serializable tag,String... filePaths){
		httpUtil.httpRequest(httpParameter, requestCode, requestType, tag, filePaths);
	}
    /**
     * Delegates to HttpUtil to stop a file download it is running.
     */
    protected void cancelDownLoadFile() {
        httpUtil.cancelDownLoadFile();
    }
}
