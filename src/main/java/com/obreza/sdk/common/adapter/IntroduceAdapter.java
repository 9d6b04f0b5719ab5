/*
 * Pages of an introduction pager. Each AppIntroduceInfo page shows an image from a drawable
 * resource or a URL. The last page can also show an enter button when showEnterBtn is set. On
 * every page, whether the button is shown or not, the button view is wired to the item click
 * listener.
 */
package com.obreza.sdk.common.adapter;

import android.content.Context;
import android.view.View;

import com.obreza.sdk.R;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BasePagerAdapter;
import com.obreza.sdk.common.info.AppIntroduceInfo;

public class IntroduceAdapter<T extends AppIntroduceInfo> extends BasePagerAdapter<T>{
	public boolean showEnterBtn=false;
	public IntroduceAdapter(Context context) {
		super(context);
	}
	
	public void setShowEnterBtn(boolean showEnterBtn) {
		this.showEnterBtn = showEnterBtn;
	}
	
	public boolean isShowEnterBtn() {
		return showEnterBtn;
	}
	@Override
	public int getLayoutResId() {
		// A layoutResId of 0 selects item_app_introduce.
		return layoutResId==0?R.layout.item_app_introduce:layoutResId;
	}

	@Override
	public int[] getHolderResIds() {
		return new int[]{R.id.item_app_instroduce_img,R.id.item_app_instroduce_btn_view};
	}
	
	public boolean isLast(int position){
		// With 4 pages only position 3 is last. With no pages the target is -1, which no position
		// matches.
		return position==getCount()-1;
	}

	@Override
	protected void initViews(AdapterHolder view, T item,int position) {
		if(item!=null){
			if(item.isFromRes()){
				view.setImageRes(R.id.item_app_instroduce_img, item.imageResId);
			}else{
				view.setHttpImg(context, R.id.item_app_instroduce_img, item.imageUrl,R.drawable.translation);
			}
			
			// Both conditions must hold for the button to show; any other page gets GONE, so the
			// button takes no space there.
			view.setVisibility(R.id.item_app_instroduce_btn_view,(isLast(position) && showEnterBtn)?View.VISIBLE:View.GONE);
			view.setViewClick(R.id.item_app_instroduce_btn_view, new AdapterClick(this,view.getParentView(),position, onItemClickListener));
		}
	}
	
}
