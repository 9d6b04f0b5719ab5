/*
 * Base activity that routes its network calls through one HttpUtil helper. onCreate creates the
 * helper and registers the activity as its after-request, dialog, decode and save-data listener,
 * then reads the base URL and namespace strings. Every request method here is a thin wrapper: the
 * fixed-type getters fill in GET, an empty body and a request type constant, then pass through
 * httpRequest to HttpUtil. Subclasses change behavior by overriding the listener callbacks, such
 * as isSaveData, getSharedName and onDecode.
 */
package com.obreza.sdk.common;

import android.os.Bundle;
import android.os.Handler;

import com.obreza.sdk.R;
import com.obreza.sdk.util.HttpResponseValue;
import com.obreza.sdk.util.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * <h5>描述:</h5>
 * 包含网络数据处理的Activity
 * </p>
 */
public abstract class HttpActivity extends BaseActivity implements
		HttpUtil.OnAfterRequestListener, HttpUtil.OnDecodeListener,
		HttpUtil.OnSaveDataListener, HttpUtil.OnDialogFactoryListener {
	/**
	 * 文本请求类型
	 */
	protected static final int REQUEST_TYPE_TEXT = 4;
	/**
	 * 文件请求类型
	 */
	protected static final int REQUEST_TYPE_FILE = 3;
	/**
	 * XML请求类型
	 */
	protected static final int REQUEST_TYPE_XML = 2;
	/**
	 * Json请求类型
	 */
	protected static final int REQUEST_TYPE_JSON = 1;

	/**
	 * 进度结果类型
	 */
	protected static final int RESULT_TYPE_PROGRESS = 2;

	/**
	 * 错误结果
	 */
	protected static final int RESULT_ERROR = -1;
	/**
	 * 成功结果
	 */
	protected static final int RESULT_SUCCESS = 1;

	/**
	 * 当前Post结果的进度
	 */
	public static final String KEY_RESULT_PROGRESS = "progress";
	/**
	 * 当前文件的大小
	 */
	public static final String KEY_RESULT_SIZE = "size";
	/**
	 * 请求类型键值
	 */
	protected static final String KEY_REQUEST_TYPE = "request_type";

	/**
	 * 请求的tag
	 */
	protected static final String KEY_TAG = "tag";
	/**
	 * 请求码
	 */
	protected static final String KEY_REQUEST_CODE = "request_code";

	protected HttpUtil httpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The helper is created and wired before super.onCreate, so it and the URL fields are
		// already set while BaseActivity.onCreate runs.
		httpUtil = new HttpUtil(this);
		httpUtil.setOnAfterRequestListener(this);
		httpUtil.setOnDialogFactoryListener(this);
		httpUtil.setOnDecodeListener(this);
		httpUtil.setOnSaveDataListener(this);
		// getIdentifier returns 0 when the app defines no app_base_url string, and then baseUrl
		// stays null. nameSpace has no such fallback and comes from the SDK's own resource.
		int str_id = getResources().getIdentifier("app_base_url", "string",
				getPackageName());
		if (str_id != 0) {
			baseUrl = getString(str_id);
		}
		nameSpace = getString(R.string.app_name_space);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取是否保存请求的参数
	 */
	@Override
	public boolean isSaveData() {
		// Returns false by default; subclasses override it to change what HttpUtil is told.
		return false;
	}

	public String baseUrl;
	public String nameSpace;

	/**
	 * 获取共享文件名
	 * 
	 * @return
	 */
	@Override
	public String getSharedName() {
		// The name is per class. For example, com.example.MainActivity gives
		// com.example.MainActivity.url, so each activity subclass gets its own store.
		return this.getClass().getName() + ".url";
	}

	/**
	 * 去除结果首尾空白
	 * @param value
	 * @return
	 */
	@Deprecated
	public String onDecode(String value) {
		// Null passes through unchanged; otherwise leading and trailing whitespace is removed.
		if (value != null) {
			value = value.trim();
		}
		return value;
	}

	@Override
	public String onDecode(String str, String key) {
		// The key is ignored, so overriding the one-argument form changes decoding for every
		// request.
		return onDecode(str);
	}

	/**
	 * 获取Json方法
	 * 
	 * @param url
	 *            地址
	 * @param request_code
	 *            请求码
	 * @param tag
	 *            附带的标记
	 */
	protected final void getJson(String url, int request_code, Serializable tag) {
		// getJson, getNetFile, getXml and getRequest each send a GET (first argument true) with no
		// body. They differ only in the request type they pass.
		httpRequest(true, url, null, request_code, REQUEST_TYPE_JSON, tag);
	}

	protected final void getNetFile(String url, int request_code,
			Serializable tag) {
		httpRequest(true, url, null, request_code, REQUEST_TYPE_FILE, tag);
	}

	protected final void getXml(String url, int request_code, Serializable tag) {
		httpRequest(true, url, null, request_code, REQUEST_TYPE_XML, tag);
	}

	protected void callWebService(String namespace, String methodName,
			HashMap<String, Object> param, int requestCode, int type,
			Serializable tag) {
		httpUtil.callWebService(namespace, methodName, param, requestCode,
				type, tag);
	}

	protected void callWebService(String namespace, String methodName,
			ArrayList<HttpUtil.Params> param, int requestCode, int type,
			Serializable tag) {
		httpUtil.callWebService(namespace, methodName, param, requestCode,
				type, tag);
	}



	protected final void getRequest(String url, int request_code,
			int request_type, Serializable tag) {
		httpRequest(true, url, null, request_code, request_type, tag);
	}

	@Override
	public Handler getHandler() {
		// Returns the helper's handler, so it is usable only after onCreate has created httpUtil.
		return httpUtil.mHandler;
	}

	protected final void httpRequest(boolean get, String url, String data,
			int request_code, int request_type, Serializable tag,
			String... addition_key) {
		// addition_key is forwarded to HttpUtil unchanged.
		httpUtil.httpRequest(get, url, data, request_code, request_type, tag,
				addition_key);
	}

	public void setShowProgress(boolean showProgress) {
		 httpUtil.setShowProgress(showProgress);
	}
	
	protected final void httpRequest(HttpResponseValue.HttpParameter httpParameter,
			int request_code, int request_type, Serializable tag,
			String... addition_key) {
		httpUtil.httpRequest(httpParameter, request_code, request_type, tag,
				addition_key);
	}
	
	protected void cancelDownLoadFile() {
		httpUtil.cancelDownLoadFile();
	}
}
