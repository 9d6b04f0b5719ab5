/*
 * Binds home-page activity cards into a waterfall layout. Each card shows its name, type and
 * favourites count and loads a picture from PIC_URL. A tap anywhere on the card is passed as a row
 * click to the adapter's item listener.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.HomePBInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

import java.io.Serializable;

public class HomePBAdapter extends BaseAdapter<HomePBInfo> {
	public HomePBAdapter(Context _context) {
		super(_context);
	}

	public int width = 0;

	/**
	 * Stores the width in the public field; no method here reads it back.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.waterfallitem;
	}

	@Override
	protected int[] getViewIds() {
		return new int[] { R.id.waterfall_image,
				R.id.waterfall_item_layout,
				R.id.waterfall_type_text, R.id.address, R.id.item_shoucang,
				R.id.shoucang_count, R.id.item_check, R.id.cai_detil };
	}

	@Override
	protected void initView(AdapterHolder holderView, HomePBInfo item, int position) {
		if (item != null) {
			if (item.ACT_TP_ID==1) {
				holderView.setText(R.id.waterfall_type_text, "欢迎光临本餐厅");
			} else if (item.ACT_TP_ID==2) {
				holderView.setText(R.id.waterfall_type_text, "这是本餐厅的特色菜");
			}else if(item.ACT_TP_ID==3){
				holderView.setText(R.id.waterfall_type_text, "这是本餐厅的热卖菜");
			}

			holderView.setText(R.id.waterfall_type_text, item.ACT_NM);
			holderView.setText(R.id.cai_detil, item.ACT_TP_NM);
			holderView.setText(R.id.shoucang_count, item.FAVORITES_COUNT);
			
			// The whole item layout is the click target, and AdapterClick carries the row position
			// to onItemClickListener.
			holderView.setViewClick(R.id.waterfall_item_layout, new AdapterClick(this,holderView.getParentView(),position,onItemClickListener));
			
			// The image loads with no tag. The jiazai placeholder from getDefaultImg is the
			// fallback for every image.
			setHttpImage(item.PIC_URL, (ImageView) holderView.getView(R.id.waterfall_image), position,null);
		}
	}

	@Override
	public int getDefaultImg(int id, int position, Serializable tag) {
		return R.drawable.jiazai;
	}

}
