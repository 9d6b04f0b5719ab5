/*
 * Shows each PersonNumInfo as its getLabel text in a fixed grey, #595959, inside the
 * item_time_layout row; a null item leaves the row untouched.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.PersonNumInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

public class PersonNumAdapter extends BaseAdapter<PersonNumInfo> {
	public int selected = 0;
	public PersonNumAdapter(Context context) {
		super(context);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.item_time_layout;
	}
	/**
	 * time_title is the only id listed and the only one initView writes.
	 */
	@Override
	protected int[] getViewIds() {
		return new int[]{R.id.time_title};
	}
	@Override
	protected void initView(AdapterHolder holderView, PersonNumInfo item, int position) {
		if(item!=null){
			holderView.setText(R.id.time_title, item.getLabel());
			holderView.setTextColor(R.id.time_title, "#595959");
		}
	}

}
