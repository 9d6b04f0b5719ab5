/*
 * Shows one row per restaurant address, writing each RetAddressInfo's SITE_NM into the name slot
 * of the item_more_app layout.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.order.info.RetAddressInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

public class HotelAddressOrderAdpater extends BaseAdapter<RetAddressInfo> {

    public HotelAddressOrderAdpater(Context _context) {
        super(_context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_more_app;
    }

    /**
     * Does no null check, so every list entry must be non-null for this bind to work.
     */
    @Override
    protected void initView(AdapterHolder holder, RetAddressInfo item, int position) {
        holder.setText(R.id.item_app_name, item.SITE_NM);
    }

}
