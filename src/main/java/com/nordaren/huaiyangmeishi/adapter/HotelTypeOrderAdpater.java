/*
 * Lists RetTypeInfo entries by reusing the item_more_app row layout and writing only each entry's
 * RET_TP_NM into its item_app_name text view, with no click handling or other fields bound.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.order.info.RetTypeInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

public class HotelTypeOrderAdpater extends BaseAdapter<RetTypeInfo> {

	public HotelTypeOrderAdpater(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_more_app;
	}

	@Override
	protected void initView(AdapterHolder holderView, RetTypeInfo item, int position) {
		holderView.setText(R.id.item_app_name, item.RET_TP_NM);
	}

}
