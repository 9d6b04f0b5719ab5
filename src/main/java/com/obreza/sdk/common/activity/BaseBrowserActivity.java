/*
 * Base browser activity: subclasses supply the WebView, progress bar and URL, and onCreate wires
 * them up through initWebView. Page loads may first pass a HEAD status check on a background
 * thread. The result comes back through the handler, and doLoad then loads the page on the main
 * thread. Errors also go through the handler to onError, which sets isError and hides the progress
 * bar. Progress callbacks drive the bar and a single pending timeout runnable. The page's
 * file-upload callback is kept in mUploadFiles until a camera, picture or file pick is answered in
 * onActivityResult.
 */
package com.obreza.sdk.common.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obreza.sdk.R;
import com.obreza.sdk.common.HttpActivity;
import com.obreza.sdk.common.adapter.AppListAdapter;
import com.obreza.sdk.common.info.AppInfo;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class BaseBrowserActivity  extends HttpActivity{
	protected WebView webview;
	protected ProgressBar progressBar;
	protected WebChromeClient client;
	
	/**
	 * WHAT_VALID and GO_CAPUTRE are both 2, but they never collide: one is a handler message code
	 * and the other an activity request code.
	 */
	protected final int WHAT_ERROR=1,WHAT_VALID=2; 
	protected final int GO_CAPUTRE=2,GO_SELECT_PICTURE=3,GO_SELECT_FILE=4; 
	protected AppListAdapter adapter;
	/**
	 * Built without a Looper on the activity's thread, so messages sent from the status-check
	 * thread run doLoad and onError on the UI thread. For WHAT_VALID, arg1 greater than 0 means
	 * the check passed.
	 */
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_VALID:
				boolean isVAlid=msg.arg1>0;
				doLoad((String)(msg.obj),isVAlid);
				break;
			case WHAT_ERROR:
				onError((String)(msg.obj),msg.arg1);
				break;
			default:
				break;
			}
		}
	};
	protected boolean isError=false;
	public boolean backEnable=true;
	public String[] webViewArray=null;
	public String  picPath=null;
	/**
	 * 0 when no timeout is pending, 1 when one is posted. This lets addTask post at most one at a
	 * time.
	 */
	public int time=0;
	/**
	 * Fires when a load has not reached 100% within getTimeOut, reporting the WebView's current
	 * URL with code 0.
	 */
	public Runnable timeOut=new Runnable() {
		@Override
		public void run() {
			onError(webview.getUrl(), 0);
		}
	};
	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,
			int resultType, int requestCode, Serializable tag,int... progressParams) {
		
	}
	
	public abstract WebView getWebView();
	
	protected  void captureWeb(Handler handler,final int WHAT_SUCCESS,final String fileName){
		capture(getWebView(), handler, WHAT_SUCCESS, fileName);
	}
	public abstract ProgressBar getProgressBar();
	public abstract String getUrl();
	protected String url;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the url field is refreshed here; no page load is started.
		url=getUrl();
	}
	
	public void onError(String url, int code) {
		isError=true;
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWebView();
	}
	public void onLoadTitle(String title){
		
	}
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Web history is used only when backEnable, taken from isCanGoBack at init, allows it.
		if(webview!=null&&backEnable&&webview.canGoBack()){
			webview.goBack();
		}else{
			super.onBackPressed();
		}
	}
	
	public boolean isCanGoBack(){
		return true;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or one without data, answers the page with null, so it may ask again.
		if(requestCode==GO_CAPUTRE){
			System.out.println("onActivityResultstr:"+data);
			// Clearing the callback after answering lets showFileSelector accept the next upload
			// request.
			if (mUploadFiles != null ) {
				mUploadFiles.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null); 
		       	mUploadFiles = null;
		       	
		       }
		}else if(requestCode==GO_SELECT_PICTURE){
			System.out.println("onActivityResultstr:"+data);
			if (mUploadFiles != null ) {
				mUploadFiles.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null); 
		       	mUploadFiles = null;
		       }
		}else if(requestCode==GO_SELECT_FILE){
			System.out.println("str:"+data);
			if (mUploadFiles != null ) {
				mUploadFiles.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null); 
		       	mUploadFiles = null;
		       }
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	public int getCacheMode(){
		return WebSettings.LOAD_NO_CACHE;
	}
	
	// Sends a HEAD request first and loads the page with the result of the status check
	private void validStatusCode(final String url){
		new Thread(){
			public void run() {
				Message msg=new Message();
				// arg1 starts at 0, so any exception during the HEAD request counts as a failed
				// check. The page is still loaded, but through doLoad's failure path. For example,
				// 404 gives "404", which starts with "4", so arg1 stays 0; 302 gives 1.
				msg.arg1=0;
				msg.what=WHAT_VALID;
				msg.obj=url;
				try {
					HttpClient client=new DefaultHttpClient();
					HttpHead httpHead=new HttpHead(url);
					HttpResponse response=client.execute(httpHead);
					int code=response.getStatusLine().getStatusCode();
					String code_=String.valueOf(code);
					if(code_.startsWith("4")||code_.startsWith("5")){
						msg.arg1=0;
					}else{
						msg.arg1=1;
					}
				} catch (Exception e) {
				}
				// Always sent, even after an exception, so every check ends in a doLoad call.
				handler.sendMessage(msg);
				super.run();
			};
		}.start();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		 webview =getWebView();
		 progressBar=getProgressBar();
		 progressBar.setVisibility(View.GONE);
		 backEnable=isCanGoBack();
		 url=getUrl();
		 // Temporary: replaced by the custom chrome client set further down.
		 webview.setWebChromeClient(new WebChromeClient());
		 webview.getSettings().setJavaScriptEnabled(true);//支持javaScript
		 webview.setDownloadListener(new DownloadListener() {
			 
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					try {
						Uri uri = Uri.parse(url);
						// Downloads are handed to whatever app views the URL. Failures, such as no
						// matching app, are only printed.
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		 });
		 
		 
		 webview.getSettings().setCacheMode(getCacheMode());
		 webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url!=null){
					if(isHtmlCall(url)){
						try {
							// The URL is UTF-8 decoded before parsing. If starting the intent
							// throws, onNotInstall gets the undecoded URL.
							Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(URLDecoder.decode(url, "utf-8")));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							onNotInstall(view,url);
						}
					}else if(!onUrlChanged(url)){
						validStatusCode(url);
					}
				}
				return true;
			}
			// True when the URL starts with any prefix from the webview_js_call string array.
			public boolean isHtmlCall(String url){
				boolean result=false;
				String[] array=getWebViewArray();
				for(int i=0;i<array.length;i++){
					if(url.startsWith(array[i])){
						result=true;
						break;
					}
				}
				return result;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				System.out.println("eorr:"+errorCode);
				view.stopLoading();
				view.clearView();
				// Reports the activity's url field, meaning the last URL recorded, and not
				// failingUrl.
				Message msg=handler.obtainMessage();
				msg.what=WHAT_ERROR;
				msg.obj=BaseBrowserActivity.this.url;
				msg.arg1=errorCode;
				handler.sendMessage(msg);
			}
			 
		 });
		 
		 // The two shorter openFileChooser overloads forward to the three-argument form with null
		 // for each missing argument.
		 client=new WebChromeClient(){
			 @SuppressLint("NewApi")
			public void openFileChooser(ValueCallback<Uri> uploadFile,String acceptType, String capture) {
				System.out.println("upload:file#type="+acceptType+"#capture="+capture);
				showFileSelector(uploadFile, acceptType, capture);
			}
			public void openFileChooser(ValueCallback<Uri> uploadFile,String acceptType) {
				openFileChooser(uploadFile, acceptType, null);
			}
			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				openFileChooser(uploadFile, null,null);
			}
			private RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		            	 android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				onLoadTitle(title);
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The activity's progress handling runs before the base chrome client's.
				onProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
			
		 };
		 webview.setWebChromeClient(client);
		 // isValidUrl chooses between the background status check and a direct load.
		 // reload(String) makes the same choice.
		 if(isValidUrl()){
			 validStatusCode(url);
		 }else{
			 doLoad(url, true);
		 }
	}
	protected void onNotInstall(WebView view,String url){
		// Only "geo" links get a message; any other unhandled link fails silently.
		if(url.startsWith("geo")){
			toast("请安装地图工具");
		}
		
	}
	
	/**
	 * The page is loaded either way. On failure, onError(url, -1) then sets isError and hides the
	 * progress bar.
	 */
	private void doLoad(String url,boolean success){
		if(success){
			webview.loadUrl(url);
		}else{
			webview.loadUrl(url);
			onError(url, -1);
		}
	}
	public void reload(String url) {
		if(isValidUrl()){
			 validStatusCode(url);
		 }else{
			 doLoad(url, true);
		 }
	}
	public boolean isValidUrl(){
		return true;
	}
	public void reload(){
		// Clearing isError lets onProgress show the bar and arm the timeout again for the reloaded
		// page.
		isError=false;
		reload(webview.getUrl());
	}
	protected final String[] getWebViewArray(){
		// Read from resources once and cached for later URL checks.
		if(webViewArray==null){
			webViewArray=getResources().getStringArray(R.array.webview_js_call);
		}
		return webViewArray;
	}
	public boolean onUrlChanged(String url){
		System.out.println("url:changed:"+url);
		// The URL is recorded before routing, so a later WebView error reports this URL.
		this.url=url;
		boolean ischanged=false;
		if (url.startsWith("go://")) {
			goActivityUrl(url);
			ischanged=true;
		}
		return ischanged;
	}
	public void onLoadingVideo(String url){
		
	}
	public void onLoadLive(String url){
		
	}
	public String getToday(){
		// Year, month and day, a dash, then hour, minute and second. Used to name capture files.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd-HHmmss");
		return sdf.format(new Date());
	}
	
	protected int getTimeOut(){
		return 10*1000;
	}
	public void addTask(){
		// Repeated progress callbacks below 100 do not stack timeouts; removeTask cancels the
		// pending one and resets the flag.
		if(time==0){
			handler.postDelayed(timeOut, getTimeOut());
			time=1;
		}
	}
	public void removeTask(){
		time=0;
		handler.removeCallbacks(timeOut);
	}
	public void onProgress(int newProgress){
		 // After an error, the bar is only hidden; the timeout is neither armed nor cancelled
		 // here.
		 if(isError){
			 if(progressBar.getVisibility()!=View.GONE){
				 progressBar.setVisibility(View.GONE);
			 }
		 }else{
			 if(progressBar!=null){
				 if(newProgress==100){
					 progressBar.setVisibility(View.GONE);
					 removeTask();
				 }else{
					 addTask();
					 if(progressBar.getVisibility()==View.GONE){
						 progressBar.setVisibility(View.VISIBLE);
					 }
					 progressBar.setProgress(newProgress);
				 }
			 }
			 
			 // Also drives the activity-level showProgress and closeProgress. For example,
			 // progress 40 arms the timeout once and shows 40 on the bar; progress 100 hides the
			 // bar and cancels the timeout.
			 if(newProgress==100){
				 closeProgress();
				 removeTask();
			 }else{
				 addTask();
				 showProgress();
			 }
		 } 
	}
	/**
	 * The page's pending upload callback. While it is non-null, showFileSelector ignores new
	 * chooser requests.
	 */
	public ValueCallback<Uri> mUploadFiles;
	public void getFilesFrom(String type,int requestCode) {
		if(type==null||type.length()<0){
			type="*/*";
		}
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(type);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			PackageManager packageManager=getPackageManager();
			// If apps can handle the pick, the dialog is shown and the method returns with the
			// callback still pending. The answer then comes in onActivityResult.
			List<ResolveInfo> activityList=packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
			if(activityList!=null&&activityList.size()>0){
				showDialog("请选择", activityList,intent,requestCode);
				return;
			}else{
				toast("请安装相应应用");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Nothing to pick from: the page's upload is answered, so it may ask again.
		if(mUploadFiles!=null){
			mUploadFiles.onReceiveValue(null);
			mUploadFiles = null;
		}
	}
	
	/**
	 * Wraps each ResolveInfo in an AppInfo, in order. Null or empty input gives an empty list.
	 */
	protected ArrayList<AppInfo> getAppList(List<ResolveInfo> activityList){
		ArrayList<AppInfo> data=new ArrayList<AppInfo>();
		if(activityList==null||activityList.size()==0){
			return data;
		}
		int size=activityList.size();
		for(int i=0;i<size;i++){
			data.add(new AppInfo(activityList.get(i)));
		}
		return data;
	}
	/**
	 * A tap pins the pick intent to the chosen app's package and starts it for a result with the
	 * given request code. It then dismisses the dialog through tempDialog. The adapter field is
	 * replaced on each call.
	 */
	private void showDialog(String title,List<ResolveInfo> activityList,final Intent intent,final int requestCode) {
		
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(title);
		ListView listView = new ListView(this);
		adapter = new AppListAdapter(this);
		adapter.setListObj(getAppList(activityList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				AppInfo info = (AppInfo) parent.getAdapter().getItem(position);
				intent.setPackage(info.getPackageName());
				startActivityForResult(intent, requestCode);
				if(tempDialog!=null&&tempDialog.isShowing()){
					tempDialog.dismiss();
				}
			}
		});
		listView.setAdapter(adapter);
		adb.setView(listView);
		tempDialog=adb.show();
	}

	private Dialog tempDialog=null;
	private void showFileSelector(ValueCallback<Uri> uploadFile,String acceptType,String capture){
		if(mUploadFiles==null){
			if(acceptType==null||acceptType.length()==0){
				acceptType="*/*";
			}
			mUploadFiles=uploadFile;
			// Capture mode, matched case-insensitively, saves a timestamped jpg under a capture
			// folder in external storage named after the package. Accept types containing "image"
			// use the picture request code; all others use the file code.
			if(capture!=null&&"capture".equalsIgnoreCase(capture)){
				picPath=Environment.getExternalStorageDirectory()+"/"+getPackageName()+"/capture/"+getToday()+".jpg";
				goCapture(GO_CAPUTRE, picPath);
			}else if(acceptType!=null&&acceptType.contains("image")){
				getFilesFrom(acceptType,GO_SELECT_PICTURE);
			}else{
				getFilesFrom(acceptType,GO_SELECT_FILE);
			}
		}
	}
}
