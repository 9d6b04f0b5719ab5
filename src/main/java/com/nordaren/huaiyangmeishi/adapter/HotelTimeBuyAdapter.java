/*
 * Declares a BaseAdapter for GroupBuyInfo items whose getLayoutId returns 0 and whose initView
 * writes nothing to the row.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;

import com.nordaren.huaiyangmeishi.info.GroupBuyInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

public class HotelTimeBuyAdapter extends BaseAdapter<GroupBuyInfo>{

	public HotelTimeBuyAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initView(AdapterHolder holderView, GroupBuyInfo item,
			int position) {
		
	}

}
