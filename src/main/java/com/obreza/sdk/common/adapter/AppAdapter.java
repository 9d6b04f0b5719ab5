/*
 * A ModelInfo list adapter configured at run time. The caller sets the icon and name view ids, an
 * optional default icon, and the layout's resource name, which is looked up in the app's own
 * package. Each row shows a title from a string resource or plain text, and an icon from a
 * drawable resource or from a URL through the base adapter.
 */
package com.obreza.sdk.common.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.info.ModelInfo;

public class AppAdapter extends BaseAdapter<ModelInfo>{
	public int iconId;
	public int nameId;
	public String layoutResName;
	public int defualtIconId;
	public AppAdapter(Context context) {
		super(context);
	}
	/**
	 * These setters return this so calls can be chained; setLayoutResName does not.
	 */
	public AppAdapter setIconId(int iconId) {
		this.iconId = iconId;
		return this;
	}

	public AppAdapter setNameId(int nameId) {
		this.nameId = nameId;
		return this;
	}
	

	public AppAdapter setDefualtIconId(int defualtIconId) {
		this.defualtIconId = defualtIconId;
		return this;
	}
	public void setLayoutResName(String layoutResName) {
		this.layoutResName = layoutResName;
	}

	@Override
	protected int getLayoutId() {
		// getIdentifier returns 0 when no layout of that name exists in the package.
		return context.getResources().getIdentifier(layoutResName, "layout",
				context.getPackageName());
	}

	@Override
	protected int[] getViewIds() {
		// A nameId of 0 means the row has no text view: only the icon id goes to the holder, and
		// initView skips the title.
		return nameId==0? new int[]{iconId}:new int[]{nameId,iconId};
	}

	@Override
	public int getDefaultImg(int resId) {
		// With defualtIconId set, a request for iconId gets that drawable; any other id, or a
		// default of 0, falls back to the base adapter.
		return (defualtIconId!=0 && resId==iconId)?defualtIconId:super.getDefaultImg(resId);
	}
	
	@Override
	protected void initView(AdapterHolder holderView, ModelInfo item,
			int position) {
        ImageView iconView=(ImageView) holderView.getView(iconId);
        TextView nameTxt=null;
        if(nameId!=0){
        	nameTxt=(TextView) holderView.getView(nameId);
        }
        if(item!=null){
        	if(nameTxt!=null){
				// A non-zero string resource takes precedence over titleName.
				if(item.titleResId!=0){
					nameTxt.setText(item.titleResId);
				}else{
					nameTxt.setText(item.titleName);
				}
        	}
			// A drawable resource also takes precedence; only when iconResId is 0 is the URL
			// passed to setHttpImg.
			if(item.iconResId!=0){
				iconView.setImageResource(item.iconResId);
			}else{
				setHttpImg(item.iconUrl, iconView);
			}
        }
	}

}
