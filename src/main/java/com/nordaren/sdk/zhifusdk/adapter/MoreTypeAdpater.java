/*
 * Fills each item_more_app row with only the MenuInfo label.
 */
package com.nordaren.sdk.zhifusdk.adapter;

import android.content.Context;

import com.nordaren.sdk.zhifusdk.R;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

public class  MoreTypeAdpater extends BaseAdapter<MenuInfo>{
	public MoreTypeAdpater(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_more_app;
	}

	@Override
	protected void initView(AdapterHolder holderView, MenuInfo item,int position) {
		holderView.setText(R.id.item_app_name,item.label);
	}
}
