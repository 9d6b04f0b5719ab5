/*
 * Lists ITitleInfo items as a title text plus an icon view that showIcon can hide. If left at 0,
 * the layout and the title view id fall back to layout_title_util and layout_title_txt; the icon
 * view id is fixed.
 */
package com.obreza.sdk.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obreza.sdk.R;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.info.ITitleInfo;

public class TitleAdapter<T extends ITitleInfo> extends BaseAdapter<T> {
	private int titleResId;
	public boolean showIcon=true;
	
	public TitleAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutId() {
		return layoutId==0?R.layout.layout_title_util:layoutId;
	}
	
	public void setTitleResId(int titleResId) {
		this.titleResId = titleResId;
	}
	@Override
	protected int[] getViewIds() {
		return new int[]{titleResId==0?R.id.layout_title_txt:titleResId,R.id.item_layout_publish_model_icon};
	}

	@Override
	protected void initView(AdapterHolder holderView, T item,int position) {
		// Takes the id from getViewIds, so the 0-means-default rule decides which view is used.
		TextView titleView=(TextView) holderView.getView(getViewIds()[0]);
		View view=holderView.getView(R.id.item_layout_publish_model_icon);
		if(item!=null){
			// Concatenation shows a null title as the text null.
			titleView.setText(""+item.getTitle());
			// GONE rather than INVISIBLE, so a hidden icon takes no space; a null item leaves the
			// visibility unchanged.
			view.setVisibility(showIcon?View.VISIBLE:View.GONE);
		}
	}

}
