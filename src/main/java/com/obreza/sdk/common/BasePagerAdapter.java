/*
 * Base ViewPager adapter that inflates one layout per item and hands each new page to initViews
 * through an AdapterHolder built from getHolderResIds. The returned page view is itself the pager
 * key, so isViewFromObject and destroyItem work on the view directly. Subclasses fill pages in
 * initViews, using setHttpImg for images and loadWebUrl for web content. Image callbacks find
 * their target view inside the ViewPager passed to setParentView by its URL tag.
 */
package com.obreza.sdk.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obreza.sdk.R;
import com.obreza.sdk.util.WebViewLoader;

import java.util.ArrayList;

/**
 * pagerAdapter基类
 * @param <T>数据类型
 */
public class BasePagerAdapter<T> extends PagerAdapter{
	
	/**
	 * Read once in the constructor through getLayoutResId; an override of that getter runs before
	 * subclass constructors, so it must return a value that needs no subclass field.
	 */
	protected int layoutResId;
	protected Context context;
	private ArrayList<T> listObject;
	
	/**
	 * Searched by tag when an image finishes loading, so it must be set before any asynchronous
	 * image callback arrives.
	 */
	private ViewPager parentView;// 父View
	private AsyncImageLoader imgLoader;
	protected OnItemClickListener onItemClickListener;
	protected WebViewLoader webViewLoader;
	
	public void setParentView(ViewPager parentView) {
		this.parentView = parentView;
	}

	public BasePagerAdapter(Context context){
		this.context = context;
		this.layoutResId = getLayoutResId();
	}

	/**
	 * A null URL shows the placeholder from getDefaultImg. Otherwise the view is tagged with the
	 * URL, a drawable the loader returns at once is used, and the placeholder stays until the
	 * callback delivers one. A view retagged with another URL is not found by the old URL, so a
	 * late image cannot land on the wrong page.
	 */
	protected void setHttpImg(String url, ImageView imgView){
		if(imgLoader == null){
			imgLoader = new AsyncImageLoader();
		}
		if(url == null) {
			imgView.setImageResource(getDefaultImg(imgView.getId()));
		} else {
			imgView.setTag(url);// 利用tag防止下载错乱
			Drawable drawable = imgLoader.loadDrawable(context, url, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable drawable, String imageUrl) {
					ImageView imgView = (ImageView)parentView.findViewWithTag(imageUrl);
					if (imgView != null) {
						if(drawable == null){
							imgView.setImageResource(getDefaultImg(imgView.getId()));
						} else {
							imgView.setImageDrawable(drawable);
						}							
					}
				}
			});
			if(drawable == null){
				imgView.setImageResource(getDefaultImg(imgView.getId()));
			} else {
				imgView.setImageDrawable(drawable);
			}
		}
	}
	/**
	 * Returns the same drawable for every view id; the id argument lets an override choose a
	 * placeholder per view.
	 */
	public int getDefaultImg(int resId){
		return R.drawable.translation;
	}
	protected void loadWebUrl(WebView webView, String url, ProgressBar progressBar){
		loadWebUrl(webView, url, new WebViewLoader.DefaultLoader(webView, url, progressBar));
	}
	/**
	 * Creates a new WebViewLoader on each call and keeps only the latest one in webViewLoader.
	 */
	protected void loadWebUrl(WebView webView, String url, WebViewLoader.OnWebViewLoadListener onWebViewLoadListener){
		webViewLoader = new WebViewLoader(context);
		webViewLoader.loadUrl(webView, url, onWebViewLoadListener);
	}
	public void setListObject(ArrayList<T> listObject) {
		this.listObject = listObject;
	}
	public void setLayoutResId(int layoutResId) {
		this.layoutResId = layoutResId;
	}
	public int getLayoutResId(){
		return this.layoutResId;
	}
	@Override
	public int getCount() {
		// A null list gives zero pages, and getItem then returns null for any position.
		return listObject != null ? listObject.size() : 0;
	}
	
	public T getItem(int position){
		return listObject != null ? listObject.get(position) : null;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// A new page is inflated on every call, and destroyItem only removes it from the
		// container.
		View view = LayoutInflater.from(context).inflate(layoutResId, null);
		AdapterHolder holder = new AdapterHolder(view, getHolderResIds());
		initViews(holder, getItem(position), position);
		// Returning the inflated view makes it the key that isViewFromObject compares by identity
		// and destroyItem removes.
		container.addView(view);
		return view;
	}

	/**
	 * Subclasses override this to supply the ids passed to each AdapterHolder; the default passes
	 * null.
	 */
	public int[] getHolderResIds(){
		return null;
	}
	protected void initViews(AdapterHolder view, T item, int position){
		
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	/**
	 * Click listener bound to one page. It records the adapter, page view and position at creation
	 * and reports them with the clicked child view; with a null listener the click is ignored.
	 */
	public static class AdapterClick implements View.OnClickListener {
		// 当前点击的view标识
		private int position;
		private View itemView;
		private BasePagerAdapter<? extends Object> adapter;
		private OnItemClickListener onItemClickListener;
		/**
		 * @param adapter
		 *            所属的适配器
		 * @param itemView
		 *            条目的view
		 * @param position
		 *            该view在适配器内的位置
		 * @param onItemClickListener
		 *            点击回调
		 */
		public AdapterClick(BasePagerAdapter<? extends Object> adapter, View itemView, int position, OnItemClickListener onItemClickListener) {
			this.adapter = adapter;
			this.position = position;
			this.onItemClickListener = onItemClickListener;
			this.itemView = itemView;
		}
		@Override
		public void onClick(View v) {
			if(onItemClickListener != null){
				onItemClickListener.onItemClick(this.adapter, itemView, v, position);
			}
		}
	}
	public interface OnItemClickListener {
		public void onItemClick(BasePagerAdapter<? extends Object> adapter, View itemView, View view, int position);
	}
	/**
	 * Listener whose callbacks do nothing, whose loadUrlNow always returns false, and which asks
	 * for no caching.
	 */
	public static class PagerAdapterWebViewLoader implements WebViewLoader.OnWebViewLoadListener{
		public ProgressBar progressBar;
		public int position = 0;
		@Override
		public void onProgressChanged(WebView webView, int newProgress) {
		}
		@Override
		public void onRicieveTitle(String title) {
		}
		@Override
		public boolean loadUrlNow(WebView webView, String url) {
			return false;
		}
		@Override
		public void onError(WebView view, String url, String errorCode) {
		}
		@Override
		public void onUrlChanged(WebView webView, String url) {
		}
		@Override
		public int getCacheMode() {
			return WebSettings.LOAD_NO_CACHE;
		}
	}
}
