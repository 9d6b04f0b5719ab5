/*
 * Binds AppInfo items into item_app_list rows, with each row's name and icon taken from the item's
 * getName and getIcon for the adapter's context. A null item skips binding.
 */
package com.obreza.sdk.common.adapter;

import android.content.Context;

import com.obreza.sdk.R;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.info.AppInfo;

public class AppListAdapter extends BaseAdapter<AppInfo>{

	public AppListAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_app_list;
	}

	@Override
	protected int[] getViewIds() {
		return new int[]{R.id.item_app_icon,R.id.item_app_name};
	}

	@Override
	protected void initView(AdapterHolder holderView, AppInfo item,int position) {
		if(item!=null){
			holderView.setText(R.id.item_app_name, item.getName(context));
			holderView.setImageDrawable(R.id.item_app_icon,
					item.getIcon(context));
		}
	}

}
