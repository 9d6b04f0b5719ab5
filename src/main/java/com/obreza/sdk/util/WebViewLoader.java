/*
 * Configures a WebView and loads a url, routing its events to an OnWebViewLoadListener. loadUrl
 * enables JavaScript and takes the cache mode from the listener. It hands downloads, and any link
 * starting with a prefix from R.array.webview_js_call, to an ACTION_VIEW intent. Every other link
 * is reported through onUrlChanged and loaded in the same view. Load errors go through handler to
 * onError, and title and progress come through the chrome client.
 */
package com.obreza.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obreza.sdk.R;

public class WebViewLoader {
	protected WebChromeClient client;
	protected WebView webview;
	protected Context context;
	protected String url;
	protected OnWebViewLoadListener onWebViewLoadListener;

	protected final int WHAT_ERROR = 1;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs the loader, and onError runs there.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_ERROR:
				// The error code arrives in arg1 and is passed on as a string; for example, -2
				// becomes "-2".
				onWebViewLoadListener.onError(webview, (String) msg.obj, msg.arg1 + "");
				break;
			default:
				break;
			}
		}
	};

	public WebViewLoader(Context context) {
		super();
		this.context = context;
	}

	public static interface OnWebViewLoadListener {
		public int getCacheMode();
		public void onProgressChanged(WebView webView, int newProgress);

		public void onRicieveTitle(String title);


		public void onError(WebView webView, String url, String error);

		public void onUrlChanged(WebView webView, String url);

		/**
		 * Returning false leaves the view configured but unloaded.
		 */
		public boolean loadUrlNow(WebView webView, String url);
	}
	
	 public void setOnWebViewLoadListener(OnWebViewLoadListener onWebViewLoadListener) {
			this.onWebViewLoadListener=onWebViewLoadListener;
	 }

	@SuppressLint("SetJavaScriptEnabled")
	public void loadUrl(WebView webView, String Url, OnWebViewLoadListener onWebViewLoadListener) {
		this.onWebViewLoadListener = onWebViewLoadListener;
		this.webview = webView;

		this.url = Url;
		webview = webView;
		webview.setWebChromeClient(new WebChromeClient());
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				try {
					// The url goes to whatever app handles ACTION_VIEW, and a failure to start one
					// is only printed.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		webview.getSettings().setCacheMode(onWebViewLoadListener.getCacheMode());
		webview.setWebViewClient(new WebViewClient() {

			public String[] webViewArray = null;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlLoad) {

				// Always returns true, so the WebView never follows a link by itself. Matching
				// links leave the view, all others are loaded explicitly through view.loadUrl, and
				// a null url is swallowed.
				if (urlLoad != null) {

					if (isHtmlCall(urlLoad)) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLoad));
						try {
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						WebViewLoader.this.onWebViewLoadListener.onUrlChanged(view, urlLoad);
						view.loadUrl(urlLoad);
					}
				}
				return true;

			}

			// A link counts as external if it starts with any prefix in the resource array.
			public boolean isHtmlCall(String url) {
				boolean isCall = false;
				String[] callPrefixes = getWebViewArray();
				for (int i = 0; i < callPrefixes.length; i++) {
					if (url.startsWith(callPrefixes[i])) {
						isCall = true;
						break;
					}
				}
				return isCall;
			}

			protected final String[] getWebViewArray() {
				// The prefix array is read from resources once per client and then kept.
				if (webViewArray == null) {
					webViewArray = context.getResources().getStringArray(R.array.webview_js_call);

				}
				return webViewArray;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				System.out.println("eorr:" + errorCode);
				view.stopLoading();
				view.clearView();
				Message msg = handler.obtainMessage();
				msg.what = WHAT_ERROR;
				// Reports the url given to loadUrl, not failingUrl, so a failure on a later page
				// still names the starting one.
				msg.obj = url;
				msg.arg1 = errorCode;
				handler.sendMessage(msg);
			}

		});
		client = new WebChromeClient() {

			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				
				System.out.println("upload:file#type=" + acceptType + "#capture=" + capture);
			}

			// The shorter overloads fill missing arguments with null and delegate to the
			// three-argument one, which only prints them.
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
				openFileChooser(uploadFile, acceptType, null);
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				openFileChooser(uploadFile, null, null);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Reads the loader's current listener field, so a later setOnWebViewLoadListener
				// redirects titles and progress.
				WebViewLoader.this.onWebViewLoadListener.onRicieveTitle(title);
			}

			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				WebViewLoader.this.onWebViewLoadListener.onProgressChanged(webView, newProgress);
				super.onProgressChanged(webView, newProgress);

			}

		};
		webview.setWebChromeClient(client);
		// The load happens only when a listener is present and its loadUrlNow returns true.
		if(onWebViewLoadListener!=null&&onWebViewLoadListener.loadUrlNow(webView, Url)){
			webview.loadUrl(Url);
		}
	}

	/**
	 * Listener that disables the cache, drives an optional progress bar and always loads at once.
	 */
	public static class DefaultLoader implements OnWebViewLoadListener{

		public WebView webView;
		public String url;
		public ProgressBar progressBar;
		
		public DefaultLoader(WebView webView,String url){
			this(webView,url,null);
		}
		public DefaultLoader(WebView webView,String url,ProgressBar progressBar){
			this.webView=webView;
			this.progressBar=progressBar;
			this.url=url;
		}
		@Override
		public int getCacheMode() {
			return WebSettings.LOAD_NO_CACHE;
		}

		@Override
		public void onProgressChanged(WebView webView, int newProgress) {

			if (this.progressBar != null) {
				System.out.println("loading....more.." + newProgress);
				// At 100 the bar is hidden, and any lower value makes it visible again, so a new
				// load shows it once more.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setMax(newProgress);
					progressBar.setProgress(newProgress);
				}
			}
			
		}

		@Override
		public void onRicieveTitle(String title) {
			
			
		}

		@Override
		public void onError(WebView webView, String url, String error) {
			
			
		}

		@Override
		public void onUrlChanged(WebView webView, String url) {
			
			
		}


		@Override
		public boolean loadUrlNow(WebView webView, String url) {
			
			return true;
		}
		
	}
	

}
