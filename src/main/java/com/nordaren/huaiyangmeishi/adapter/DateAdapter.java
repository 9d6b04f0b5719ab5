/*
 * Binds DateInfo rows to a date-and-weekday item layout. Every row gets the same grey text colour
 * on both labels.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.DateInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

public class DateAdapter extends BaseAdapter<DateInfo> {
	public int selected = 0;

	public DateAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_date_layout;
	}

	@Override
	protected int[] getViewIds() {
		return new int[] { R.id.date_title, R.id.date_week, R.id.wheel_layout };
	}

	@Override
	protected void initView(AdapterHolder holderView, DateInfo item, int position) {
		if (item != null) {
			holderView.setText(R.id.date_title, item.getDateStr());
			holderView.setText(R.id.date_week, item.getWeek());
			// The colour is set on each bind whatever the row, so a recycled view never keeps a
			// colour that was set elsewhere.
			holderView.setTextColor(R.id.date_title, "#595959");
			holderView.setTextColor(R.id.date_week, "#595959");
		}
	}

}
