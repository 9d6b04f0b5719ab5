/*
 * Binds each TicketProfileModelItem1Info to an item_groupbuy_detial row: its icon is loaded over
 * HTTP and value1 is shown as text. getDefaultImg returns R.drawable.dian for every request,
 * whatever the resource id, position or tag.
 */
package com.nordaren.huaiyangmeishi.timebuy.info;

import android.content.Context;
import android.widget.ImageView;

import com.nordaren.huaiyangmeishi.R;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

import java.io.Serializable;

public class GroupBuyAdapter extends BaseAdapter<TicketProfileModelItem1Info> {

	public GroupBuyAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_groupbuy_detial;
	}

	@Override
	public int getDefaultImg(int resId, int position, Serializable tag) {
		return R.drawable.dian;
	}

	@Override
	protected void initView(AdapterHolder holderView,
			TicketProfileModelItem1Info objItem, int position) {
		// Null items are skipped, which leaves the row's views as they were.
		if (objItem == null)
			return;
		ImageView icon = holderView.getImageView(R.id.item_groupbuy_icon);
		// The position is passed twice, filling the last two arguments of setHttpImage.
		holderView.setHttpImage(this, objItem.icon, icon, position, position);
		holderView.setText(R.id.item_groupbuy_text, objItem.value1);

	}

}
