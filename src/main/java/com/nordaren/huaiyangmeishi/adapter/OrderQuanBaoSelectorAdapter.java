/*
 * Shows selectable coupons for an order and reports which ones are marked. initView draws each
 * QuanBaoInfo with its selected flag on the selection icon and its name, date and amount as text.
 * It then sets backgrounds and stamps by APP_TYPE and STATUS. getSelectedIds reads the same
 * selected flags back across all items.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.QuanBaoInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

public class OrderQuanBaoSelectorAdapter extends BaseAdapter<QuanBaoInfo> {

	public OrderQuanBaoSelectorAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_order_quan_bao_selector;
	}
	
	/**
	 * Joins the TICKET_ID of every selected item with commas and no quotes, in list order. With
	 * items 3, 5 and 8 where 3 and 8 are selected, it gives "3,8"; with none selected, an empty
	 * string.
	 */
	public String getSelectedIds(){
		StringBuilder stringBuilder = new StringBuilder();
		for(int i=0;i<getCount();i++){
			QuanBaoInfo quanBaoInfo = getItem(i);
			if(quanBaoInfo.selected){
				// A comma is added only when the builder already holds text, so no comma leads the
				// result.
				if(stringBuilder.length()>0){
					stringBuilder.append(",");
				}
				stringBuilder.append(quanBaoInfo.TICKET_ID);
			}
		}
		return stringBuilder.toString();
	}
	@Override
	protected void initView(AdapterHolder holderView, QuanBaoInfo item, int position) {
		if(item !=null){
			// Selection state and text are set before the type check, so they are filled even when
			// APP_TYPE or STATUS matches no branch; the backgrounds and icons then keep the
			// recycled row's values.
			holderView.setSelected(R.id.item_quan_bao_selected_icon, item.selected);
			holderView.setText(R.id.ticket_name, item.RET_NM);
			holderView.setText(R.id.ticket_date, item.YX_DT);
			holderView.setText(R.id.ticket_money, item.TICKET_CHAR);
			// APP_TYPE "1" is compared case-sensitively and "2" case-insensitively; for these
			// digit strings both comparisons give the same result.
			if ("1".equals(item.APP_TYPE)) {
				// Within each type, STATUS "1" gets the type's own background, while "0" and "-1"
				// share the grey one and differ only in the stamp image.
				if ("1".equalsIgnoreCase(item.STATUS)) {
					holderView.setBackgroundResource(R.id.item_layout, R.drawable.yellow_bg);
					holderView.setImageRes(R.id.liwu_icon, R.drawable.summer);
					holderView.setImageRes(R.id.quanbao_money, R.drawable.youxiao);
					holderView.setBackgroundResource(R.id.item_seconde_line, R.drawable.dotted_line);

				} else if ("0".equalsIgnoreCase(item.STATUS)) {
					holderView.setBackgroundResource(R.id.item_layout, R.drawable.hui_bg);
					holderView.setImageRes(R.id.liwu_icon, R.drawable.summer);
					holderView.setImageRes(R.id.quanbao_money, R.drawable.yishiyong);
					holderView.setBackgroundResource(R.id.item_seconde_line, R.drawable.dotted_line);
				} else if ("-1".equalsIgnoreCase(item.STATUS)) {
					holderView.setBackgroundResource(R.id.item_layout, R.drawable.hui_bg);
					holderView.setImageRes(R.id.liwu_icon, R.drawable.summer);
					holderView.setImageRes(R.id.quanbao_money, R.drawable.guoqi);
					holderView.setBackgroundResource(R.id.item_seconde_line, R.drawable.dotted_line);
				}
			} else if ("2".equalsIgnoreCase(item.APP_TYPE)) {
				if ("1".equalsIgnoreCase(item.STATUS)) {

					holderView.setBackgroundResource(R.id.item_layout, R.drawable.blue_bg);
					holderView.setImageRes(R.id.liwu_icon, R.drawable.star);
					holderView.setImageRes(R.id.quanbao_money, R.drawable.youxiao);
					holderView.setBackgroundResource(R.id.item_seconde_line, R.drawable.dotted_line);

				} else if ("0".equalsIgnoreCase(item.STATUS)) {

					holderView.setBackgroundResource(R.id.item_layout, R.drawable.hui_bg);
					holderView.setImageRes(R.id.liwu_icon, R.drawable.star);
					holderView.setImageRes(R.id.quanbao_money, R.drawable.yishiyong);
					holderView.setBackgroundResource(R.id.item_seconde_line, R.drawable.dotted_line);
				} else if ("-1".equalsIgnoreCase(item.STATUS)) {

					holderView.setBackgroundResource(R.id.item_layout, R.drawable.hui_bg);
					holderView.setImageRes(R.id.liwu_icon, R.drawable.star);
					holderView.setImageRes(R.id.quanbao_money, R.drawable.guoqi);
					holderView.setBackgroundResource(R.id.item_seconde_line, R.drawable.dotted_line);
				}
			}

		}
	}

}
