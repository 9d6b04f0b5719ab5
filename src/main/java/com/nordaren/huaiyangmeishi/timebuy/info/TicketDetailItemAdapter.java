/*
 * Binds TicketDetailModelItem1Info rows into a table row layout and picks one of two looks from
 * the item's type. An "info_table_tr2" item shows three columns, with the first at weight 1 and a
 * divider line. Any other type shows two columns, with the first at weight 2 in red.
 */
package com.nordaren.huaiyangmeishi.timebuy.info;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaren.huaiyangmeishi.R;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

public class TicketDetailItemAdapter extends
		BaseAdapter<TicketDetailModelItem1Info> {

	public TicketDetailItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_ticket_detail_mode_1_tr2_layout;
	}

	@Override
	protected void initView(AdapterHolder holderView,
			TicketDetailModelItem1Info objItem, int position) {
		holderView.setText(R.id.ticket_detail_mode_1_value_1, objItem.value1);
		TextView tv2 = holderView.getTextView(R.id.ticket_detail_mode_1_value_2);
		
		TextView v1 = holderView.getTextView(R.id.ticket_detail_mode_1_value_1);
		// Assumes the first text view sits in a LinearLayout. Its params are changed in place and
		// set back on the view at the end, so the new weight takes effect.
		LinearLayout.LayoutParams params =(android.widget.LinearLayout.LayoutParams) v1.getLayoutParams();
		if("info_table_tr2".equals(objItem.type)){
			tv2.setVisibility(View.VISIBLE);
			tv2.setText(objItem.value3);
			
			// This id is tv2's own, so the second column ends up showing value2, while value3 goes
			// to the third.
			holderView.setText(R.id.ticket_detail_mode_1_value_2, objItem.value2);
			holderView.setText(R.id.ticket_detail_mode_1_value_3, objItem.value3);
			v1.setTextColor(context.getResources().getColor(R.color.color_m_desc));
			holderView.setVisibility(R.id.item_ticket_detail_mode_1_line_2, View.VISIBLE);
			params.weight=1;
		}else{
			// In the two-column case value2 goes to the third column, because the second is hidden
			// with GONE and takes no space.
			params.weight=2;
			holderView.setVisibility(R.id.item_ticket_detail_mode_1_line_2, View.INVISIBLE);
			holderView.setText(R.id.ticket_detail_mode_1_value_3, objItem.value2);
			v1.setTextColor(context.getResources().getColor(R.color.color_m_red));
			tv2.setVisibility(View.GONE);
		}
		v1.setLayoutParams(params);
	}

}
