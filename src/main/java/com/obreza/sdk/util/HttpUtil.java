/*
 * Runs HTTP GET/POST and SOAP calls for Android callers and hands each reply back on the thread
 * that built this object. Every request method may show a progress dialog on the calling thread,
 * then starts a new Thread that fetches the reply. On that thread it optionally passes the reply
 * through OnDecodeListener, stores it or falls back to a stored copy keyed by URL, and parses it
 * into a JSON value, an XML root, trimmed text or a downloaded file path. It then posts a Message
 * to mHandler, which closes the dialog and forwards the result to OnAfterRequestListener. The
 * dialog and the showProgress and dismissDialog flags are shared by all requests on one instance.
 */
package com.obreza.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.obreza.sdk.R;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.SaxHandler;
import com.obreza.sdk.util.HttpResponseValue.HttpParameter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HttpUtil {

	/**
	 * Used to build the default dialog, to read resources in the constructor, and to open the
	 * shared store for cached replies.
	 */
	Context context;
	
	protected static final String KEY_TAG = "tag";
	/**
	 * 返回值key
	 */
	protected static final String KEY_RESULT_DATE = "result_data";
	/**
	 * 返回值类型---错误,成功,下载进度
	 */
	protected static final String KEY_RESULT_TYPE = "result_type";
	protected static final String KEY_REQUEST_TYPE = "request_type";
	/**
	 * Filled only in download progress messages; the handler reads both keys with a default of -1,
	 * so other messages report -1 for each.
	 */
	public static final String KEY_RESULT_PROGRESS = "progress";
	public static final String KEY_RESULT_SIZE = "size";
	/**
	 * 返回值类型:json
	 */
	protected static final int REQUEST_TYPE_JSON = 1;
	/**
	 * 返回值类型:xml
	 */
	protected static final int REQUEST_TYPE_XML = 2;
	/**
	 * 返回值类型:文件
	 */
	protected static final int REQUEST_TYPE_FILE = 3;
	/**
	 * 返回值类型:文本
	 */
	protected static final int REQUEST_TYPE_TEXT = 4;

	/**
	 * 返回值类型:错误
	 */
	protected static final int RESULT_ERROR = -1;
	/**
	 * 返回值类型:成功
	 */
	protected static final int RESULT_SUCCESS = 1;
	/**
	 * 返回值类型:下载进度
	 */
	protected static final int RESULT_TYPE_PROGRESS = 2;

	/**
	 * Copied unchanged into every result bundle, so one listener can tell apart the replies of
	 * several requests.
	 */
	protected static final String KEY_REQUEST_CODE = "request_code";

	/**
	 * Read from a resource in the constructor. Used as the HTTP and SOAP transport timeout, and
	 * copied into parameter.timeout only in the JSON branch of the HttpParameter request.
	 */
	private final int DEFAULT_TIME_OUT;

	/**
	 * Used only as the timeout for file downloads, in place of DEFAULT_TIME_OUT.
	 */
	private final int DOWNLOAD_FILE_TIME_OUT;

	
	/**
	 * Charset name passed to the URL-based gethttp/postHttp calls. The constructor replaces "GBK"
	 * when the app defines a string resource named url_code.
	 */
	protected String URL_CODE = "GBK";
	
	/**
	 * Default download folder: the external storage root plus the package name. Files land here
	 * under a name built by parseUrl, unless a path is passed in params[0].
	 */
	private String dir;

	/**
	 * Endpoint for every SOAP call, and the URL passed to OnDecodeListener for SOAP replies. It
	 * stays null if the app has no app_base_url string resource.
	 */
	public String baseUrl;
	
	/**
	 * Filled from a resource, but callWebService takes its own nameSpace argument, which shadows
	 * this field inside those methods.
	 */
	public String nameSpace;

	public void setOnSaveDataListener(OnSaveDataListener onSaveDataListener) {
		this.onSaveDataListener = onSaveDataListener;
	}

	protected OnSaveDataListener onSaveDataListener;

	/**
	 * When set and isSaveData() returns true, each successful HTTP reply is stored under its URL.
	 * A null reply is then replaced by the last stored copy.
	 */
	public interface OnSaveDataListener {
		String getSharedName();
		boolean isSaveData();
	}
	
	/**
	 * Opens the store named by the listener on each call and returns the value saved under this
	 * URL. Returns null when no listener is set or saving is off.
	 */
	public String getSavedData(String url){
		if(onSaveDataListener != null && onSaveDataListener.isSaveData()){
			BaseSharedUtil su = new BaseSharedUtil(context, onSaveDataListener.getSharedName());
			return su.getString(url);
		}
		return null;
	}
	
	/**
	 * Writes the reply under its URL, so a later call with the same URL overwrites it. Does
	 * nothing unless a listener is set and saving is on.
	 */
	public void saveData(String url, String data){
		if(onSaveDataListener != null && onSaveDataListener.isSaveData()){
			BaseSharedUtil su = new BaseSharedUtil(context, onSaveDataListener.getSharedName());
			su.setString(url, data);
		}
	}
	
	/**
	 * Applied to the raw reply before caching and parsing. The second argument is the request URL
	 * for HTTP calls and baseUrl for SOAP calls.
	 */
	public interface OnDecodeListener {
		String onDecode(String data, String url);
	}
	
	private OnDecodeListener onDecodeListener;
	
	public void setOnDecodeListener(OnDecodeListener onDecodeListener) {
		this.onDecodeListener = onDecodeListener;
	}

	/**
	 * Receives every result and progress message on the handler's thread. values holds the
	 * progress and then the size, each -1 outside download progress messages.
	 */
	public interface OnAfterRequestListener {
		void onAfterRequest(Object result, HttpParameter parameter,
				int resultType, int request_code, Serializable tag, int... values);
	}

	private OnAfterRequestListener onAfterRequestListener;

	public void setOnAfterRequestListener(
			OnAfterRequestListener onAfterRequestListener) {
		this.onAfterRequestListener = onAfterRequestListener;
	}

	/**
	 * Does nothing without a listener, so results are dropped silently until
	 * setOnAfterRequestListener has been called.
	 */
	public void onAfterRequest(Object result, HttpParameter parameter,
			int resultType, int request_code, Serializable tag, int... values) {
		if (onAfterRequestListener != null) {
			onAfterRequestListener.onAfterRequest(result, parameter,
					resultType, request_code, tag, values);
		}
	}

	/**
	 * GET with no body, routed through the URL-based httpRequest; the reply arrives as a
	 * JSONObject in msg.obj.
	 */
	protected final void getJson(String url, int request_code, Serializable tag) {
		httpRequest(true, url, null, request_code, REQUEST_TYPE_JSON, tag);
	}

	protected final void getNetFile(String url, int request_code,
			Serializable tag) {
		httpRequest(true, url, null, request_code, REQUEST_TYPE_FILE, tag);
	}

	protected final void getXml(String url, int request_code, Serializable tag) {
		httpRequest(true, url, null, request_code, REQUEST_TYPE_XML, tag);
	}

	/**
	 * Runs a SOAP call on a new thread and posts the parsed reply to mHandler. Unlike httpRequest,
	 * it neither caches replies nor resets dismissDialog.
	 */
	public void callWebService(final String nameSpace, final String methodName, final HashMap<String, Object> params, 
			final int request_code, final int request_type, final Serializable tag){
		if (showProgress) {
			showProgress();
		}
		Thread t = new Thread() {
			@Override
			public void run() {
				Message mes = new Message();
				Bundle b = new Bundle();
				b.putInt(KEY_REQUEST_CODE, request_code);
				b.putInt(KEY_REQUEST_TYPE, request_type);
				b.putSerializable(KEY_TAG, tag);
				int resultType = RESULT_ERROR;
				// For REQUEST_TYPE_FILE and unknown types, nothing is fetched: the message is sent
				// with a null obj.
				switch (request_type) {
				case REQUEST_TYPE_JSON:
					try {
						String result = getWebService(nameSpace, methodName, params);
						if(onDecodeListener != null){
							result = onDecodeListener.onDecode(result, baseUrl);
						}
						// Tries an object first; if that fails it tries an array. If both fail,
						// the outer catch leaves obj null. For example, "[1,2]" becomes a
						// JSONArray and "ok" becomes null.
						Object json = null;
						try{
							json = new JSONObject(result);
						}catch(Exception e){
							e.printStackTrace();
							json = new JSONArray(result);
						}
						mes.obj = json;
					} catch (Exception e) {
						e.printStackTrace();
						mes.obj = null;
					}
					break;
				case REQUEST_TYPE_XML:
					try {
						String result = getWebService(nameSpace, methodName, params);
						if(onDecodeListener != null){
							result = onDecodeListener.onDecode(result, baseUrl);
						}
						// The reply is parsed with SaxHandler, and its root object becomes the
						// result. On any exception obj stays null.
						SaxHandler handler = new SaxHandler();
						handler.parseStr(result);
						mes.obj = handler.getRoot();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case REQUEST_TYPE_TEXT:
					try {
						String result = getWebService(nameSpace, methodName, params);
						if(onDecodeListener != null){
							result = onDecodeListener.onDecode(result, baseUrl);
						}
						mes.obj = result.trim();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case REQUEST_TYPE_FILE:
					break;
				default:
					break;
				}

				b.putInt(KEY_RESULT_TYPE, resultType);
				mes.setData(b);
				mHandler.sendMessage(mes);
			}
		};
		t.start();
	}
	
	/**
	 * Same flow as the map overload, but the properties come from an ordered list of Params, so
	 * repeated keys and their order are kept.
	 */
	public void callWebService(final String nameSpace, final String methodName, final ArrayList<Params> params, 
			final int request_code, final int request_type, final Serializable tag){
		if (showProgress) {
			showProgress();
		}
		Thread t = new Thread() {
			@Override
			public void run() {
				Message mes = new Message();
				Bundle b = new Bundle();
				b.putInt(KEY_REQUEST_CODE, request_code);
				b.putInt(KEY_REQUEST_TYPE, request_type);
				b.putSerializable(KEY_TAG, tag);
				int resultType = RESULT_ERROR;
				switch (request_type) {
				case REQUEST_TYPE_JSON:
					try {
						String result = getWebService(nameSpace, methodName, params);
						if(onDecodeListener != null){
							result = onDecodeListener.onDecode(result, baseUrl);
						}
						Object json = null;
						try{
							json = new JSONObject(result);
						}catch(Exception e){
							e.printStackTrace();
							json = new JSONArray(result);
						}
						mes.obj = json;
					} catch (Exception e) {
						mes.obj = null;
						e.printStackTrace();
					}
					break;
				case REQUEST_TYPE_XML:
					try {
						String result = getWebService(nameSpace, methodName, params);
						if(onDecodeListener != null){
							result = onDecodeListener.onDecode(result, baseUrl);
						}
						SaxHandler handler = new SaxHandler();
						handler.parseStr(result);
						mes.obj = handler.getRoot();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case REQUEST_TYPE_TEXT:
					try {
						String result = getWebService(nameSpace, methodName, params);
						if(onDecodeListener != null){
							result = onDecodeListener.onDecode(result, baseUrl);
						}
						mes.obj = result.trim();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case REQUEST_TYPE_FILE:
					break;
				default:
					break;
				}

				b.putInt(KEY_RESULT_TYPE, resultType);
				mes.setData(b);
				mHandler.sendMessage(mes);
			}
		};
		t.start();
	}

	/**
	 * Builds a SOAP 1.1 request whose action is the namespace followed by the method name, joined
	 * with no separator. For example, "ns/" plus "Login" gives "ns/Login", so the namespace must
	 * supply any trailing slash.
	 */
	private String getWebService(String nameSpace, String methodName, ArrayList<Params> params) throws IOException, Exception {
		String SOAP_ACTION = nameSpace + methodName;
		String response = "";
		SoapObject request = new SoapObject(nameSpace, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// A null or empty list sends the method element with no properties.
		if(params != null && !params.isEmpty()){
			for (Params param : params) {
				request.addProperty(param.key, param.value);
			}
		}
		envelope.bodyOut = request;
		System.out.println("soap request params:" + request);
		// Posts to baseUrl, so the constructor must have found app_base_url before any SOAP call.
		HttpTransportSE se = new HttpTransportSE(baseUrl, DEFAULT_TIME_OUT);
		try {
			se.call(SOAP_ACTION, envelope);
			// 获取服务器响应返回的SoapObject
			Object temp = envelope.getResponse();
			// A null SOAP response gives an empty string rather than null. The JSON branch then
			// fails to parse it, and the text branch returns "".
			if(temp != null){
				response = temp.toString();	
			}
			
			System.out.println("soap request result:" + response);
			return response;
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception ex) {
			throw ex;
		}

	}

	/**
	 * Same as the list overload, except that properties come from a HashMap, so their order on the
	 * wire follows the map's iteration order.
	 */
	private String getWebService(String nameSpace, String methodName,
			HashMap<String, Object> params) throws IOException, Exception {
		String SOAP_ACTION = nameSpace + methodName;
		String response = "";
		SoapObject request = new SoapObject(nameSpace, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		if(params != null && !params.isEmpty()){
			for (Map.Entry<String, Object> e : params.entrySet()) {
				// Calls toString on each key and value, so a null value throws. The whole call
				// then fails, and the caller gets a null result.
				request.addProperty(e.getKey().toString(), e.getValue().toString());
			}
		}
		envelope.bodyOut = request;
		System.out.println("soap request params:" + request);
		HttpTransportSE se = new HttpTransportSE(baseUrl, DEFAULT_TIME_OUT);
		try {
			se.call(SOAP_ACTION, envelope);
			// 获取服务器响应返回的SoapObject
			Object temp = envelope.getResponse();
			if(temp != null){
				response = temp.toString();	
			}
			
			System.out.println("soap request result:" + response);
			return response;
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception ex) {
			throw ex;
		}

	}

	/**
	 * GET with a caller-chosen result type. REQUEST_TYPE_FILE downloads into dir under the name
	 * made by parseUrl.
	 */
	protected final void getRequest(String url, int request_code,
			int request_type, Serializable tag) {
		httpRequest(true, url, null, request_code, request_type, tag);
	}

	/**
	 * Created once, on the first showProgress call, and then reused by every later request on this
	 * instance.
	 */
	protected Dialog dialog;

	/**
	 * Lets the app supply its own dialog and react when it is shown or closed. getDialog is asked
	 * only once, because the result is kept in dialog.
	 */
	public interface OnDialogFactoryListener {
		Dialog getDialog();

		void onShowProgress(Dialog dialog);

		void onCloseProgress(Dialog dialog);
	}

	private OnDialogFactoryListener onDialogFactoryListener;

	public void setOnDialogFactoryListener(
			OnDialogFactoryListener onDialogFactoryListener) {
		this.onDialogFactoryListener = onDialogFactoryListener;

	}

	/**
	 * Must run on the UI thread, as it does when called from a request method before its worker
	 * thread starts. Exceptions from show(), for instance when the window is gone, are only
	 * printed.
	 */
	private void showProgress() {
		if (dialog == null) {
			if (onDialogFactoryListener != null) {
				dialog = onDialogFactoryListener.getDialog();
			} else {
				// Fallback dialog from the SDK's own style and layout. It cannot be cancelled, so
				// it stays up until a result message closes it.
				dialog = new Dialog(context, R.style.dialog_mine);
				dialog.setContentView(R.layout.dialog_progress);
				dialog.setCancelable(false);
			}
		}
		// Skips show() when the dialog is already visible, so overlapping requests share one
		// dialog. The first result to arrive closes it.
		if (!dialog.isShowing()) {
			try {
				dialog.show();
				if (onDialogFactoryListener != null) {
					onDialogFactoryListener.onShowProgress(dialog);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called only from mHandler, on the handler's thread. The factory callback runs only after a
	 * dismiss that did not throw.
	 */
	private void closeProgress() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				if (onDialogFactoryListener != null) {
					onDialogFactoryListener.onCloseProgress(dialog);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String parseUrl(String url) {
		if(url == null || url.length() == 0){
			return url;
		}
		return url.replaceAll("[:/?]", "_");
	}

	/**
	 * Reads all settings from resources. The optional ones are looked up by name, so a missing
	 * app_base_url or url_code leaves the default in place.
	 */
	public HttpUtil(Context context) {
		this.context = context;
		dir = Environment.getExternalStorageDirectory() + "/"
				+ context.getPackageName();

		// getIdentifier returns 0 when no resource has that name. That is why 0 is the test for
		// absence here.
		final int baseUrlResId = context.getResources().getIdentifier(
				"app_base_url", "string", context.getPackageName());
		if(baseUrlResId != 0){
			baseUrl = context.getString(baseUrlResId);
		}
		nameSpace = context.getString(R.string.app_name_space);

		DEFAULT_TIME_OUT = context.getResources().getInteger(
				R.integer.default_time_out);
		
		final int urlCodeResId = context.getResources().getIdentifier("url_code", "string", context.getPackageName());
		if(urlCodeResId != 0){
			URL_CODE = context.getString(urlCodeResId);
		}
		
		DOWNLOAD_FILE_TIME_OUT = context.getResources().getInteger(
				R.integer.default_downfile_time_out);
	}

	/**
	 * Created without an explicit Looper, so it is bound to the thread that constructs HttpUtil.
	 * That thread must have a Looper, usually the main thread, for messages to be delivered.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Progress messages arrive while dismissDialog is false, so the dialog stays up during
			// a download. The final message is sent after the flag is set back to true.
			if (dismissDialog && showProgress) {
				closeProgress();
			}
			// Messages from httpRequest(HttpParameter, ...) carry the parameter object itself, and
			// the parsed value sits in parameter.object. All other paths put the value directly in
			// msg.obj. Progress messages put the download's file path there.
			if (msg.obj instanceof HttpParameter) {
				HttpParameter parameter = (HttpParameter) msg.obj;
				onAfterRequest(parameter.object, parameter,
						b.getInt(KEY_RESULT_TYPE), b.getInt(KEY_REQUEST_CODE), b.getSerializable(KEY_TAG), 
						b.getInt(KEY_RESULT_PROGRESS, -1), b.getInt(KEY_RESULT_SIZE, -1));
			} else {
				onAfterRequest(msg.obj, null, b.getInt(KEY_RESULT_TYPE),
						b.getInt(KEY_REQUEST_CODE), b.getSerializable(KEY_TAG),
						b.getInt(KEY_RESULT_PROGRESS, -1), b.getInt(KEY_RESULT_SIZE, -1));
			}

		}
	};

	/**
	 * 默认为true,点击提交后显示,请求完后隐藏
	 */
	protected boolean showProgress = true;
	/**
	 * 默认为true,请求完后隐藏,如果为false则不隐藏
	 */
	public boolean dismissDialog = true;

	/**
	 * Affects only requests started after the call, because each request method checks the flag
	 * once, before its thread starts.
	 */
	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	

	public void cancelDownLoadFile() {

	}
	
	/**
	 * A single SOAP property for the list form of callWebService. The value is passed to
	 * addProperty as it is, without conversion.
	 */
	public static class Params{
		public String key;
		public String value;
		public Params(String key, String value){
			this.key = key;
			this.value = value;
		}
		public Params(){
			
		}
	}

	/**
	 * Runs a request described by HttpParameter. The fetch functions write the reply into
	 * parameter.result, and the parsed value goes into parameter.object. The message then carries
	 * the parameter itself so that the handler can pass it on.
	 */
	public final void httpRequest(final HttpParameter parameter,
			final int request_code, final int request_type,
			final Serializable tag, final String... params) {
		if (showProgress) {
			showProgress();
		}
		// Resets the flag at the start of each request, so a download left with the flag false
		// cannot stop a later result from closing the dialog.
		dismissDialog = true;
		Thread t = new Thread() {
			@Override
			public void run() {
				Message mes = new Message();
				Bundle b = new Bundle();
				b.putInt(KEY_REQUEST_CODE, request_code);
				b.putInt(KEY_REQUEST_TYPE, request_type);
				b.putSerializable(KEY_TAG, tag);
				int resultType = RESULT_ERROR;
				switch (request_type) {
				case REQUEST_TYPE_JSON:
					try {
						// Only this branch copies the default timeout into the parameter; the XML
						// and text branches leave parameter.timeout as the caller set it.
						parameter.timeout = DEFAULT_TIME_OUT;
						String result;
						if(parameter.get){
							HttpResponseValue.gethttp(parameter);
							result = parameter.result;
						}else{
							
							// For POST requests, the init-file hook runs first, but only when both
							// info and the listener are set.
							if(parameter.info != null && parameter.onInitFileListener != null){
								parameter.onInitFileListener.onInitFile(parameter, parameter.info);
							}
							HttpResponseValue.postHttp(parameter);
							result = parameter.result;
						}
						if(onDecodeListener != null){
							result = onDecodeListener.onDecode(result, parameter.url);
						}
						
						
						// A successful reply overwrites the stored copy. A null reply falls back
						// to the stored copy, so a failed request can still show old data.
						if(onSaveDataListener != null && onSaveDataListener.isSaveData()){
							if(result == null){
								result = getSavedData(parameter.url);
							}else{
								saveData(parameter.url, result);
							}
						}
						
						// A failure here still sends the parameter, with object set to null,
						// because mes.obj is assigned after the try block.
						Object json = null;
						try{
							json = new JSONObject(result);
						}catch(Exception e){
							e.printStackTrace();
							json = new JSONArray(result);
						}
						parameter.object = json;
					} catch (Exception e) {
						e.printStackTrace();
						parameter.object = null;
					}
					mes.obj = parameter;
					break;
				case REQUEST_TYPE_XML:
					try {
						
						String result;
						// Unlike the JSON branch, an exception here leaves mes.obj null. The
						// handler then reports a null result with a null parameter instead of the
						// parameter object.
						if(parameter.get){
							HttpResponseValue.gethttp(parameter);
							result = parameter.result;
						}else{
							if(parameter.info != null && parameter.onInitFileListener != null){
								parameter.onInitFileListener.onInitFile(parameter, parameter.info);
							}
							HttpResponseValue.postHttp(parameter);
							result = parameter.result;
						}
						if(onDecodeListener != null){
							result = onDecodeListener.onDecode(result, parameter.url);
						}
						
						if(onSaveDataListener != null && onSaveDataListener.isSaveData()){
							if(result == null){
								result = getSavedData(parameter.url);
							}else{
								saveData(parameter.url, result);
							}
						}
						
						SaxHandler handler = new SaxHandler();
						handler.parseStr(result);
						parameter.object = handler.getRoot();
						mes.obj = parameter;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case REQUEST_TYPE_TEXT:
					try {
						
						String result;
						if(parameter.get){
							HttpResponseValue.gethttp(parameter);
							result = parameter.result;
						}else{
							if(parameter.info != null && parameter.onInitFileListener != null){
								parameter.onInitFileListener.onInitFile(parameter, parameter.info);
							}
							HttpResponseValue.postHttp(parameter);
							result = parameter.result;
						}
						if(onDecodeListener != null){
							result = onDecodeListener.onDecode(result, parameter.url);
						}
						if(onSaveDataListener != null && onSaveDataListener.isSaveData()){
							if(result == null){
								result = getSavedData(parameter.url);
							}else{
								saveData(parameter.url, result);
							}
						}
						
						parameter.object = result;
						mes.obj = parameter;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case REQUEST_TYPE_FILE:
					try {
						// The target path comes from params[0] when given; otherwise it is dir
						// plus the name from parseUrl.
						String localFile = dir + "/" + parseUrl(parameter.url);
						if(params != null && params.length > 0){
							localFile = params[0];	
						}
						// Records showProgress before the download and writes it back afterwards,
						// keeping the value seen when the download started.
						boolean savedShowProgress = showProgress;
						// Keeps the intermediate progress messages from closing the dialog. The
						// flag is restored after getFile returns or throws, before the final
						// message is sent.
						dismissDialog = false;
						// getFile blocks this worker thread until the download ends. Its return
						// value is the final result: non-null is reported as success, null as
						// error.
						HttpResponseValue hrv = new HttpResponseValue();
						String result = hrv.getFile(parameter.url,
								DOWNLOAD_FILE_TIME_OUT, localFile,
								new HttpResponseValue.OnDownLoadFileProgressChangedListener() {

									@Override
									public void onProgressChanged(int size,
											int progress, String filePath) {
										// Each progress update is sent as its own message, with
										// the file path in obj and the type set to
										// RESULT_TYPE_PROGRESS. A listener therefore sees several
										// progress calls before the final result.
										Message mes = new Message();
										mes.obj = filePath;
										Bundle b = new Bundle();
										b.putInt(KEY_REQUEST_CODE,
												request_code);
										b.putInt(KEY_REQUEST_TYPE,
												request_type);
										b.putInt(KEY_RESULT_TYPE,
												RESULT_TYPE_PROGRESS);
										b.putInt(KEY_RESULT_PROGRESS, progress);
										b.putInt(KEY_RESULT_SIZE, size);
										b.putSerializable(KEY_TAG, tag);

										mes.setData(b);
										mHandler.sendMessage(mes);
									}
								});
						// Reached only if getFile returns. If it throws, the catch sets
						// dismissDialog to true so that the final message still closes the dialog.
						showProgress = savedShowProgress;
						dismissDialog = true;
						mes.obj = result;
						resultType = result != null ? RESULT_SUCCESS : RESULT_ERROR;
					} catch (Exception e) {
						e.printStackTrace();
						dismissDialog = true;
					}
					break;
				default:
					break;
				}

				b.putInt(KEY_RESULT_TYPE, resultType);
				mes.setData(b);
				mHandler.sendMessage(mes);
			}
		};
		t.start();
	}

	/**
	 * @param params
	 *            可选,params[0]为下载文件的保存路径
	 */
	public final void httpRequest(final boolean get, final String url,
			final String data, final int request_code, final int request_type,
			final Serializable tag, final String... params) {
		// The dialog is shown on the calling thread before the worker starts. For downloads,
		// params[0] can give the save path.
		if (showProgress) {
			showProgress();
		}
		dismissDialog = true;
		Thread t = new Thread() {
			@Override
			public void run() {
				Message mes = new Message();
				Bundle b = new Bundle();
				b.putInt(KEY_REQUEST_CODE, request_code);
				b.putInt(KEY_REQUEST_TYPE, request_type);
				b.putSerializable(KEY_TAG, tag);
				int resultType = RESULT_ERROR;
				switch (request_type) {
				case REQUEST_TYPE_JSON:
					try {
						String result;
						if(get){
							result = HttpResponseValue.gethttp(url, URL_CODE,
									DEFAULT_TIME_OUT);
						}else{
							result = HttpResponseValue.postHttp(url, data, URL_CODE,
									DEFAULT_TIME_OUT);
						}
						if(onDecodeListener != null){
							result = onDecodeListener.onDecode(result, url);
						}
						
						
						if(onSaveDataListener != null && onSaveDataListener.isSaveData()){
							if(result == null){
								result = getSavedData(url);
							}else{
								saveData(url, result);
							}
						}
						
						// This overload accepts only a JSON object. An array or invalid text
						// throws, and the message is sent with a null obj.
						mes.obj = new JSONObject(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case REQUEST_TYPE_XML:
					try {
						String result;
						if(get){
							result = HttpResponseValue.gethttp(url,  URL_CODE,
									DEFAULT_TIME_OUT);
						}else {
							result = HttpResponseValue.postHttp(url, data,  URL_CODE,
									DEFAULT_TIME_OUT);
						}
						
						if(onDecodeListener != null){
							result = onDecodeListener.onDecode(result, url);
						}
						
						if(onSaveDataListener != null && onSaveDataListener.isSaveData()){
							if(result == null){
								result = getSavedData(url);
							}else{
								saveData(url, result);
							}
						}
						
						SaxHandler handler = new SaxHandler();
						handler.parseStr(result);
						mes.obj = handler.getRoot();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case REQUEST_TYPE_TEXT:
					try {
						String result;
						if(get){
							result = HttpResponseValue.gethttp(url,  URL_CODE,
									DEFAULT_TIME_OUT);
						}else{
							result = HttpResponseValue.postHttp(url, data,  URL_CODE,
									DEFAULT_TIME_OUT);
						}
						
						if(onDecodeListener != null){
							result = onDecodeListener.onDecode(result, url);
						}
						
						if(onSaveDataListener != null && onSaveDataListener.isSaveData()){
							if(result == null){
								result = getSavedData(url);
							}else{
								saveData(url, result);
							}
						}
						
						// A null reply with no cached copy throws on trim(), and the result is
						// then null.
						mes.obj = result.trim();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case REQUEST_TYPE_FILE:
					// Set before the try block; the catch sets it back to true, so the final
					// message closes the dialog even if the download throws.
					dismissDialog = false;
					try {
						// Without params[0], two URLs that differ only in ':', '/' or '?' map to
						// the same local file.
						String localFile = dir + "/" + parseUrl(url);
						if(params != null && params.length > 0){
							localFile = params[0];	
						}
						boolean savedShowProgress = showProgress;
						HttpResponseValue hrv = new HttpResponseValue();        
						// Same download flow as the HttpParameter overload, reusing this request's
						// code, type and tag in every progress message.
						String result = hrv.getFile(url,
								DOWNLOAD_FILE_TIME_OUT, localFile,
								new HttpResponseValue.OnDownLoadFileProgressChangedListener() {

									@Override
									public void onProgressChanged(int size,
											int progress, String filePath) {
										Message mes = new Message();
										mes.obj = filePath;
										Bundle b = new Bundle();
										b.putInt(KEY_REQUEST_CODE,
												request_code);
										b.putInt(KEY_REQUEST_TYPE,
												request_type);
										b.putInt(KEY_RESULT_TYPE,
												RESULT_TYPE_PROGRESS);
										b.putInt(KEY_RESULT_PROGRESS, progress);
										b.putInt(KEY_RESULT_SIZE, size);
										b.putSerializable(KEY_TAG, tag);

										mes.setData(b);
										mHandler.sendMessage(mes);
									}
								}); 
						showProgress = savedShowProgress;
						dismissDialog = true;
						mes.obj = result;
						resultType = result != null ? RESULT_SUCCESS : RESULT_ERROR;
					} catch (Exception e) {
						e.printStackTrace();
						dismissDialog = true;
					}
					break;
				default:
					break;
				}

				// The result type is written last, just before sending, and then one final message
				// goes to mHandler. This happens after every branch, including branches that
				// failed.
				b.putInt(KEY_RESULT_TYPE, resultType);
				mes.setData(b);
				mHandler.sendMessage(mes);
			}
		};
		t.start();
	}
}
