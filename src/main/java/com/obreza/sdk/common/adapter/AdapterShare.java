/*
 * Binds ShareInfo items into item_share rows, showing each item's app name and the icon it returns
 * for the adapter's context.
 */
package com.obreza.sdk.common.adapter;

import android.content.Context;

import com.obreza.sdk.R;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.share.ShareInfo;

public class AdapterShare extends BaseAdapter<ShareInfo>{

	public AdapterShare(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_share;
	}

	@Override
	protected int[] getViewIds() {
		return new int[]{R.id.item_share_layout,R.id.item_share_icon,R.id.item_share_name};
	}

	@Override
	protected void initView(AdapterHolder holderView, ShareInfo item,int position) {
		// A null item skips binding, so the row keeps whatever its views already show.
		if(item!=null){
			holderView.setText(R.id.item_share_name, item.appName);
			holderView.setImageDrawable(R.id.item_share_icon,item.getIcon(context));
		}
		
	}

}
