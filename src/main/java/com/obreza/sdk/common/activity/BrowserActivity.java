/*
 * Opens a web page in the app_browser layout on top of the base browser activity, whose webview
 * and progressBar fields the getters fill from the layout on first use and reuse afterwards. Going
 * back is allowed unless getData's canBack value says otherwise.
 */
package com.obreza.sdk.common.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obreza.sdk.R;

public class BrowserActivity extends BaseBrowserActivity{
 
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.app_browser;
	}

	@Override
	protected void initViews() {

	}
	@Override
	protected void setViewData() {

	}
	@Override
	public WebView getWebView() {
		if(webview==null){
			webview=(WebView) getView(R.id.webview_webview);
		}
		return webview;
	}
	
	@Override
	public ProgressBar getProgressBar() {
		if(progressBar==null){
			progressBar=(ProgressBar) getView(R.id.webview_progress);
		}
		return progressBar;
	}
	@Override
	public void onError(String url, int errorCode) {
	
	}
	
	@Override
	public String getUrl() {
		// Sources are tried in order: getData's value for url, then the url intent extra, then the
		// intent's data URI. If none is set, the result is null.
		String url=getData("url",null);
		if(url==null){
			url=getIntent().getStringExtra("url");
		}
		if(url==null && getIntent().getData()!=null){
			url=getIntent().getData().toString();
		}
		return url;
	}
	
	@Override
	public boolean isCanGoBack() {
		return getData("canBack",true);
	}
}
