/*
 * Lists payment types in item_pay_type_layout rows and marks one as selected by its list position.
 */
package com.nordaren.sdk.zhifusdk.adapter;

import android.content.Context;

import com.nordaren.sdk.zhifusdk.PayTypeInfo;
import com.nordaren.sdk.zhifusdk.R;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

import java.util.ArrayList;

public class PayTypeAdapter extends BaseAdapter<PayTypeInfo> {
	/**
	 * Position of the selected type, or -1 for none; initIndex sets it and initView compares each
	 * row's position with it.
	 */
	public int selectedIndex = -1;
	public PayTypeAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_pay_type_layout;
	}
	/**
	 * Finds the first entry with the same id, e.g. id "2" at position 1 gives 1; a null info or
	 * id, or no match, leaves -1. It reads the current list, so call it after the data is set.
	 */
	public void initIndex(PayTypeInfo selectedInfo){
		selectedIndex=-1;
		if(selectedInfo==null||selectedInfo.id==null){
			return;
		}
		ArrayList<PayTypeInfo> listObj = getListObj();
		for (int i=0;i<listObj.size();i++) {
			PayTypeInfo pti = listObj.get(i);
			if(selectedInfo.id.equals(pti.id)){
				selectedIndex=i;
				break;
			}
		}
	}
	
	@Override
	protected void initView(AdapterHolder holderView, PayTypeInfo item,int position) {
		if(item!=null){
			holderView.setText(R.id.item_pay_type_title, item.typeName);
			holderView.setText(R.id.item_pay_type_desc, item.desc);
			// Ids "1" to "3" get a fixed image name, also stored in item.icon; other ids keep
			// their icon and get no image.
			if("1".equals(item.id)){
				//微信支付
				holderView.setHttpImage(this, "pay_type_wx", holderView.getImageView(R.id.item_pay_type_icon), position, position);
				item.icon="pay_type_wx";
			}else if("2".equals(item.id)){
				//支付宝支付
				holderView.setHttpImage(this, "pay_type_zfb", holderView.getImageView(R.id.item_pay_type_icon), position, position);
				item.icon="pay_type_zfb";
			}else if("3".equals(item.id)){
				//银行卡支付
				holderView.setHttpImage(this, "pay_type_yhk", holderView.getImageView(R.id.item_pay_type_icon), position, position);
				item.icon="pay_type_yhk";
			}
			
			holderView.setSelected(R.id.item_pay_type_selected_icon, selectedIndex==position);
		}
	}
}
