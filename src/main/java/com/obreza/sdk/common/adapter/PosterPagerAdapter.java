/*
 * Poster pages for a pager. Each PosterInfo shows either a drawable resource or an image loaded
 * from its URL through the holder, with this adapter passed as the loader's IGetImage callback. A
 * default poster drawable can be set; it replaces the base default only for the poster image view.
 * When an item click listener exists, the whole page is made clickable.
 */
package com.obreza.sdk.common.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.obreza.sdk.R;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BasePagerAdapter;
import com.obreza.sdk.common.info.PosterInfo;
import com.obreza.sdk.util.ImageLoader;

import java.io.Serializable;

public class PosterPagerAdapter<T extends PosterInfo> extends BasePagerAdapter<T> implements ImageLoader.IGetImage{
	private int defaultPosterIcon;
	/**
	 * This initializer runs after the superclass constructor and reads this same field while it is
	 * still 0. As a result it starts as R.id.layout_poster_icon until setPosterIconResId changes
	 * it.
	 */
	private int posterIconResId=getPosterIconResId();
	
	public PosterPagerAdapter(Context context) {
		super(context);
	}
	
	public void setDefaultPosterIcon(int defaultPosterIcon) {
		this.defaultPosterIcon = defaultPosterIcon;
	}
	
	public int getPosterIconResId() {
		return posterIconResId==0 ? R.id.layout_poster_icon : posterIconResId;
	}
	
	@Override
	public int getLayoutResId() {
		return layoutResId==0 ? R.layout.layout_poster_item : layoutResId;
	}
	
	@Override
	public int getDefaultImg(int resId) {
		// If defaultPosterIcon is 0, or resId is some other view, the base adapter's default is
		// used.
		return (defaultPosterIcon!=0 && resId==posterIconResId) ? defaultPosterIcon : super.getDefaultImg(resId);
	}
	
	public void setPosterIconResId(int posterIconResId) {
		this.posterIconResId = posterIconResId;
	}
	
	@Override
	public int[] getHolderResIds() {
		return new int[]{posterIconResId};
	}
	@Override
	protected void initViews(AdapterHolder holder, T item, int position) {
		ImageView postImg=(ImageView) holder.getView(posterIconResId);
		// Clicks are wired only when a listener is already set at the time the page is bound.
		if(onItemClickListener!=null){
			holder.getParentView().setClickable(true);
			holder.getParentView().setOnClickListener(new AdapterClick(this,holder.getParentView(),position, onItemClickListener));
		}
		if(item!=null){
			String posterUrl=item.getPosterUrl();
			System.out.println("poster:"+posterUrl);
			int postResId=item.getPosterResId();
			// A non-zero resource id takes precedence; only when it is 0 is the URL loaded, with
			// the position and a null tag.
			if(postResId!=0){
				postImg.setImageResource(postResId);
			}else{
				holder.setHttpImage(this, posterUrl,postImg,position,null);
			}
		}
	}

	@Override
	public int getDefaultImg(int resId, int position, Serializable tag) {
		// Follows the same rule as the one-argument form; position and tag are not used.
		return (defaultPosterIcon!=0 && resId==posterIconResId) ? defaultPosterIcon : super.getDefaultImg(resId);
	}

	@Override
	public void onAfterLoad(ImageLoader.ImageLoaderTag tag) {
		
	}
	

}
