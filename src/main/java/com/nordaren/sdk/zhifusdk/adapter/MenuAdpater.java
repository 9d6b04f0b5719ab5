/*
 * Fills each item_menu_app row from a MenuInfo, loading item.icon into the icon view through
 * setHttpImage and showing item.label as the name.
 */
package com.nordaren.sdk.zhifusdk.adapter;

import android.content.Context;

import com.nordaren.sdk.zhifusdk.R;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

public class MenuAdpater extends BaseAdapter<MenuInfo>{
	
	public MenuAdpater(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_menu_app;
	}

	@Override
	protected void initView(AdapterHolder holderView, MenuInfo item,int position) {
		holderView.setHttpImage(this,item.icon, holderView.getImageView(R.id.item_app_icon), position, position);
		holderView.setText(R.id.item_app_name,item.label);
 
	}

}
