/*
 * Shows IKeyValueInfo items as two text views whose ids the caller sets. The layout is the base
 * adapter's layoutId, so both ids and that layout must be set before rows are built.
 */
package com.obreza.sdk.common.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.info.IKeyValueInfo;

public class KeyValueAdapter<T extends IKeyValueInfo> extends BaseAdapter<T> {
	private int keyViewId;
	private int valueViewId;
	
	public KeyValueAdapter(Context context) {
		super(context);
	}

	public void setKeyViewId(int keyViewId) {
		this.keyViewId = keyViewId;
	}

	public void setValueViewId(int valueViewId) {
		this.valueViewId = valueViewId;
	}
	

	@Override
	protected int getLayoutId() {
		return layoutId;
	}

	@Override
	protected int[] getViewIds() {
		return new int[]{keyViewId,valueViewId};
	}

	@Override
	protected void initView(AdapterHolder holderView, T item,int position) {
		TextView keyText=(TextView) holderView.getView(keyViewId);
		TextView valueText=(TextView) holderView.getView(valueViewId);
		if(item!=null){
			// String concatenation shows a null key or value as the word null instead of throwing.
			keyText.setText(""+item.getKey());
			valueText.setText(""+item.getValue());
		}else{
			// A null item clears both views, so neither keeps earlier text.
			keyText.setText("");
			valueText.setText("");
		}
	}

}
