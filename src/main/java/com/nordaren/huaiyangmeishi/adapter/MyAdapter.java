/*
 * Lists MyInfo entries with userName and userPwd text and forwards a click on the layout view to
 * the item listener with the row position. A finish_cursor marker is shown only while isSelected
 * is true.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;
import android.view.View;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.MyInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

public class MyAdapter extends BaseAdapter<MyInfo> {

	public MyAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.my_laout;
	}

	@Override
	protected void initView(AdapterHolder holderView, MyInfo item, int position) {
		holderView.setText(R.id.name,item.userName);
		holderView.setText(R.id.pwd, item.userPwd);
		holderView.setViewClick(R.id.layout, new AdapterClick(this, holderView.getParentView(), position, onItemClickListener));
		// Both branches set visibility, so a recycled row never keeps the marker from an earlier
		// item.
		if(item.isSelected){
			holderView.setVisibility(R.id.finish_cursor, View.VISIBLE);
		}else{
			holderView.setVisibility(R.id.finish_cursor, View.GONE);
		}
	}

}
