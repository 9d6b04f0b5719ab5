/*
 * Wraps one parent view and caches its child views by id, so repeated calls skip findViewById
 * after the first lookup. getView is the common path: it checks viewMap, falls back to
 * parentView.findViewById, caches any hit and throws if the id is absent. parentView must
 * therefore be set before any id-based call. The text, visibility, selection, focus, background
 * and adapter setters all go through it. There are two image paths: setHttpImage queues a task on
 * the shared ImageLoader, while setHttpImg uses a per-holder AsyncImageLoader and matches each
 * result back to its view by URL tag.
 */
package com.obreza.sdk.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obreza.sdk.util.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AdapterHolder implements Serializable{

	private static final long serialVersionUID = -2723613654867175053L;

	/**
	 * Cache from view id to the child found under parentView; it is filled by getView, putView and
	 * putSelectedView and emptied only by reset or the varargs constructor.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	/**
	 * Set only by putSelectedView; the setSelected overloads do not update it.
	 */
	private View lastSelectedView;
	private Object object;

	protected AsyncImageLoader imgLoader;

	protected ImageLoader bitLoader;

	private View parentView;

	public AdapterHolder(View parentView) {
		this.parentView = parentView;
	}

	public void setVisibility(int[] viewIds, int visibity){
		if (viewIds == null || viewIds.length <= 0){
			return ;
		}
		for (int i=0; i<viewIds.length; i++){
			getView(viewIds[i]).setVisibility(visibity);
		}
	}

	public boolean requestFocus(int viewId){
		View view = getView(viewId);
		return view.requestFocus();
	}

	/**
	 * setFlags replaces the paint's flag set with strike-through alone rather than adding to it;
	 * setTextUnderLine below does the same with underline.
	 */
	public void setTextCenterLine(int textView){
		TextView text = getView(textView);
		text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
	}

	public void setTextUnderLine(int textView){
		TextView text = getView(textView);
		text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
	}

	public void setTextColor(int textView, String color){
		TextView text = getView(textView);
		text.setTextColor(Color.parseColor(color));
	}

	public void setTextColor(int textView, int color){
		TextView text = getView(textView);
		text.setTextColor(color);
	}

	/**
	 * The loader is fetched once per holder from ImageLoader.getInstance using the parent's
	 * context, and the default-image listener is installed only when the loader has none, so the
	 * first listener given wins.
	 */
	public void setHttpImage(ImageLoader.IGetImage getImageListener, String url, ImageView imgView, int position, Serializable tag){
		if(parentView == null){
			throw new NullPointerException("Set parentView for this adapter");
		}
		if(bitLoader == null){
			bitLoader = ImageLoader.getInstance(parentView.getContext());
			bitLoader.setGetDefaultImage(getImageListener);
		}
		if(bitLoader.getGetDefaultImage() == null){
			bitLoader.setGetDefaultImage(getImageListener);
		}
		ImageLoader.ImageLoaderTag param = new ImageLoader.ImageLoaderTag();
		param.imageView = imgView;
		param.position = position;
		param.url = url;
		param.tag = tag;
		bitLoader.addTask(param);
	}

	public void reverseVisibility(int[] viewIds){
		if (viewIds == null || viewIds.length <= 0){
			return ;
		}
		for (int i=0; i<viewIds.length; i++){
			View view = getView(viewIds[i]);
			// Visibility constants are VISIBLE 0, INVISIBLE 4 and GONE 8, so GONE minus the
			// current value swaps VISIBLE (8-0=8) and GONE (8-8=0), while INVISIBLE maps to itself
			// (8-4=4).
			view.setVisibility(View.GONE - view.getVisibility());
		}
	}

	public int getVisibility(int viewId){
		View view = getView(viewId);
		return view.getVisibility();
	}

	public void reverseVisibility(int viewId){
		View view = getView(viewId);
		view.setVisibility(View.GONE - view.getVisibility());
	}

	public void setProgressMax(int viewId, int max){
		ProgressBar view = getView(viewId);
		view.setMax(max);
	}

	public void setProgressProgress(int viewId, int progress){
		ProgressBar view = getView(viewId);
		view.setProgress(progress);
	}

	public void setObject(Object object){
		this.object = object;
	}

	@SuppressWarnings("unchecked")
	public <T extends Object> T getObject(){		
		return (T)object;
	}

	/**
	 * Ids are resolved eagerly through putView, so a missing id throws IllegalArgumentException
	 * here rather than on first use.
	 */
	public AdapterHolder(View parentView, int... viewKey) {
		this.parentView = parentView;
		if (viewMap == null){
			viewMap = new HashMap<Integer, View>();
		}
		viewMap.clear();
		if (viewKey == null || viewKey.length == 0){
			return ;
		}
		for (int i=0; i<viewKey.length; i++){
			this.putView(viewKey[i]);
		}
	}

	/**
	 * Disabling also clears focusability, but enabling does not restore it; call setFocusable for
	 * that.
	 */
	public void setEnable(int viewId, boolean enable){
		View view = getView(viewId);
		view.setEnabled(enable);
		if(!enable){
			view.setFocusable(false);
		}
	}

	public void setFocusable(int viewId, boolean enable){
		View view = getView(viewId);
		view.setFocusable(enable);
	}

	public void setVisibility(int viewId, int visibility){
		View view = getView(viewId);
		view.setVisibility(visibility);
	}

	public void setOnItemClickListener(int viewId, AdapterView.OnItemClickListener onItemClickListener){
		AdapterView<?> adapterView = (AdapterView<?>)getView(viewId);
		adapterView.setOnItemClickListener(onItemClickListener);
	}

	public void setSelected(int viewId, boolean selected){
		View view = getView(viewId);
		view.setSelected(selected);
	}

	/**
	 * The first view is always selected, and every other listed id is cleared; passing the same id
	 * in both places keeps it selected.
	 */
	public void setSelected(int viewForSelected, int... viewIds){
		getView(viewForSelected).setSelected(true);
		if (viewIds == null || viewIds.length <= 0){
			return ;
		}
		for (int i=0; i<viewIds.length; i++){
			if (viewForSelected != viewIds[i]){
				getView(viewIds[i]).setSelected(false);
			}
		}
	}

	public View getLastSelectedView() {
		return lastSelectedView;
	}

	public void setHttpImg(Context context, int imgView, String url, int defReourceId){
		ImageView imgV = (ImageView)getView(imgView);
		setHttpImg(context, url, imgV, defReourceId);
	}

	/**
	 * The adapter receives the AdapterView through its own setParentView before it is attached to
	 * it.
	 */
	public void setAdapter(int adapterViewId, BaseAdapter adapter){
		@SuppressWarnings("deprecation")
		AdapterView<BaseAdapter> adapterView = (AdapterView<BaseAdapter>)getView(adapterViewId);
		adapter.setParentView(adapterView);
		adapterView.setAdapter(adapter);
	}

	public void setHttpSwitcher(Context context, String url, ImageSwitcher imgView, int defReourceId){

	}

	/**
	 * With a null URL the default resource is shown and no load starts.
	 */
	public void setHttpImg(Context context, String url, ImageView imgView, final int defReourceId){
		if(imgLoader == null){
			imgLoader = new AsyncImageLoader();
		}
		if(url == null){
			imgView.setImageResource(defReourceId);
		}else{
			// The URL is stored as the view's tag so the async callback can find the view again
			// under parentView; if the view has since been retagged with another URL,
			// findViewWithTag misses it and the stale image is dropped.
			imgView.setTag(url);
			Drawable cachedImage = imgLoader.loadDrawable(context, url, new AsyncImageLoader.ImageCallback(){
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView)parentView.findViewWithTag(imageUrl);
					if(imageViewByTag != null){
						if(imageDrawable == null){
							imageViewByTag.setImageResource(defReourceId);
						}else{
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				}
			});
			// loadDrawable returns a drawable at once only when it is cached; otherwise the
			// default shows until the callback delivers the image.
			if(cachedImage == null){
				imgView.setImageResource(defReourceId);
			}else{
				imgView.setImageDrawable(cachedImage);
			}
		}
	}

	public void setText(int textView, String text){
		TextView textV = getView(textView);
		textV.setText(text);
	}

	public void setImageDrawable(int imageIcon, Drawable drawable){
		ImageView iconView = getView(imageIcon);
		iconView.setImageDrawable(drawable);
	}

	public void setBackgroundResource(int viewId, int backgroundResource){
		View view = getView(viewId);
		view.setBackgroundResource(backgroundResource);
	}

	public void setBackgroundDrawable(int viewId, Drawable backgroundDrawable){
		View view = getView(viewId);
		view.setBackgroundDrawable(backgroundDrawable);
	}

	public void setBackgroundColor(int viewId, int backgroundColor){
		View view = getView(viewId);
		view.setBackgroundColor(backgroundColor);
	}

	public void setViewClick(int viewId, View.OnClickListener onClickListener){
		View view = getView(viewId);
		view.setClickable(true);
		view.setOnClickListener(onClickListener);
	}

	public void setImageRes(int imageIcon, int srcId){
		ImageView iconView = getView(imageIcon);
		iconView.setImageResource(srcId);
	}

	public View getParentView(){
		return parentView;
	}

	/**
	 * Views cached from the previous parent stay in viewMap until reset is called.
	 */
	public void setParentView(View parentView){
		this.parentView = parentView;
	}
	
	public void reset(){
		viewMap.clear();
	}

	/**
	 * Selects the given view and deselects every other view already in the cache, then remembers
	 * it as lastSelectedView; views never looked up are not touched.
	 */
	public void putSelectedView(int viewKey) throws IllegalArgumentException{
		if (!viewMap.containsKey(viewKey)){
			View view = parentView.findViewById(viewKey);
			if(view == null){
				throw new IllegalArgumentException("can find view with id equal "+viewKey);
			}else{
				viewMap.put(viewKey, view);
			}
		}
		Set<Entry<Integer, View>> entryMapSet = viewMap.entrySet();
		for (Entry<Integer, View> viewEntry : entryMapSet){
			if (viewEntry.getKey() == viewKey){
				viewEntry.getValue().setSelected(true);
				continue;
			}
			viewEntry.getValue().setSelected(false);
		}
		lastSelectedView = viewMap.get(viewKey);
	}

	public void putView(int viewKey) throws IllegalArgumentException{
		if (!viewMap.containsKey(viewKey)){
			View view = parentView.findViewById(viewKey);
			if(view == null){
				throw new IllegalArgumentException("can find view with id equal R.id."+parentView.getContext().getResources().getResourceName(viewKey));
			}else{
				viewMap.put(viewKey, view);
			}
		}
	}

	public void setTextSize(int viewKey, int dizmenId){
		TextView text = getView(viewKey);
		// The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so the resource value
		// is not scaled a second time.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getResources().getDimension(dizmenId));
	}

	public ImageView getImageView(int viewKey){
		return (ImageView)getView(viewKey);
	}

	/**
	 * Returns the text with surrounding whitespace trimmed.
	 */
	public String getValue(int textView){
		TextView title = (TextView) getView(textView);
		return title.getText().toString().trim();
	}

	public TextView getTextView(int viewKey){
		return (TextView)getView(viewKey);
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseAdapter> T getAdapter(int viewKey){
		AdapterView<?> view = (AdapterView<?>)getView(viewKey);
		return (T) view.getAdapter();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewKey){
		T result = (T)viewMap.get(viewKey);
		if (result == null){
			result = (T)parentView.findViewById(viewKey);
			if(result == null){
				// getResourceName turns the id into its resource name for the message.
				throw new NullPointerException("Can't find its child with id equals R.id."+parentView.getContext().getResources().getResourceName(viewKey));
			}else{
				viewMap.put(viewKey, result);
			}
		}
		return result;
	}
	

}
