/*
 * Lays out time slots as clickable text cells that pass clicks to the shared item listener with
 * the row position. A slot shows as selected only when both isSelected and enableSelected are
 * true. Disabled slots get a plain grey background instead of the selector drawable.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;
import android.graphics.Color;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.TimeInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

public class TimeSelectAdapter extends BaseAdapter<TimeInfo> {
	Context mcontext;
	public TimeSelectAdapter(Context context) {
		super(context);
		mcontext = context;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.time_select_adapter;
	}
	@Override
	protected void initView(AdapterHolder holderView, TimeInfo item, int position) {
		holderView.setText(R.id.time_text, item.time);
		holderView.setViewClick(R.id.time_text, new AdapterClick(this, holderView.getParentView(), position, onItemClickListener));
		if(item.isSelected&&item.enableSelected){
			holderView.setSelected(R.id.time_text, true);
		}else{
			holderView.setSelected(R.id.time_text, false);
		}
		if(item.enableSelected){
			// The selector drawable is set again on every bind, so a cell that was grey on a
			// recycled row gets its state styling back.
			holderView.setBackgroundDrawable(R.id.time_text, mcontext.getResources().getDrawable(R.drawable.time_select_selector));
		}else{
			holderView.setBackgroundColor(R.id.time_text, Color.GRAY);
		}
		
	}

}
