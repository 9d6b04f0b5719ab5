/*
 * A BaseAdapter for ShareInfo that supplies no layout (id 0) and no view ids (null), and binds
 * nothing in initView.
 */
package com.obreza.sdk.common.adapter;

import android.content.Context;

import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.share.ShareInfo;

public class ShareAdapter extends BaseAdapter<ShareInfo>{

	public ShareAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected int[] getViewIds() {
		return null;
	}

	@Override
	protected void initView(AdapterHolder holderView, ShareInfo item,
			int position) {
		
	}

}
