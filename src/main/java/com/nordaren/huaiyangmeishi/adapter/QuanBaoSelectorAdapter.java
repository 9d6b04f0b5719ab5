/*
 * Shows selectable coupons and turns the marked ones into a quoted, comma-separated id list.
 * initView first sets the selection flag and the name, amount and date. It then sets background,
 * gift icon and stamp by APP_TYPE and STATUS. getSelectedIds scans every item's selected flag in
 * list order, so its output follows list position, not the order in which items were picked.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.QuanBaoInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

public class QuanBaoSelectorAdapter extends BaseAdapter<QuanBaoInfo> {
	public QuanBaoSelectorAdapter(Context context) {
		super(context);
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_quan_bao_selector;
	}
	
	/**
	 * The first selected id opens with a quote and later ids are appended after the trailing
	 * quote-comma-quote, for example "'1','2'"; "" when nothing is selected.
	 */
	public String getSelectedIds(){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<getCount();i++){
			QuanBaoInfo quanBaoInfo = getItem(i);
			if(quanBaoInfo.selected){
				// An empty builder marks the first selected id; both branches then add the same
				// tail, so only the leading quote differs.
				if(sb.length()==0){
					sb.append("\'");
					sb.append(quanBaoInfo.TICKET_ID);
					sb.append("\'"+",");
					sb.append("\'");
				}
				else {
					sb.append(quanBaoInfo.TICKET_ID);
					sb.append("\'"+",");
					sb.append("\'");
				}
			}
		}
		// The trailing ",'" after the last id is cut.
		if(sb.length()>0){
			// With one selected id 7, the builder holds "'7','" and cutting two characters leaves
			// "'7'".
			sb=new StringBuilder(sb.toString().substring(0, sb.length()-2));
		}
		
		return sb.toString();
	}
	
	@Override
	protected void initView(AdapterHolder holderView, QuanBaoInfo item, int position) {
		// A null item leaves the recycled row untouched.
		if(item != null){
			holderView.setSelected(R.id.item_quan_bao_selected_icon, item.selected);
			holderView.setText(R.id.ticket_name, item.RET_NM);
			holderView.setText(R.id.ticket_money, item.TICKET_CHAR);
			holderView.setText(R.id.ticket_date, item.YX_DT);
			// An unknown APP_TYPE or STATUS leaves the background, gift icon and stamp unset, so
			// they keep the previous row's resources.
			if ("1".equals(item.APP_TYPE)) {
				if ("1".equalsIgnoreCase(item.STATUS)) {
					holderView.setBackgroundResource(R.id.quanbaoselect, R.drawable.yellow_bg);
					holderView.setImageRes(R.id.liwu_img, R.drawable.summer);
					holderView.setImageRes(R.id.quanbao_money, R.drawable.youxiao);
					holderView.setBackgroundResource(R.id.line, R.drawable.dotted_line);

				} else if ("0".equalsIgnoreCase(item.STATUS)) {
					holderView.setBackgroundResource(R.id.quanbaoselect, R.drawable.hui_bg);
					holderView.setImageRes(R.id.liwu_img, R.drawable.summer);
					holderView.setImageRes(R.id.quanbao_money, R.drawable.yishiyong);
					holderView.setBackgroundResource(R.id.line, R.drawable.dotted_line);
				} else if ("-1".equalsIgnoreCase(item.STATUS)) {
					holderView.setBackgroundResource(R.id.quanbaoselect, R.drawable.hui_bg);
					holderView.setImageRes(R.id.liwu_img, R.drawable.summer);
					holderView.setImageRes(R.id.quanbao_money, R.drawable.guoqi);
					holderView.setBackgroundResource(R.id.line, R.drawable.dotted_line);
				}
			} else if ("2".equalsIgnoreCase(item.APP_TYPE)) {
				if ("1".equalsIgnoreCase(item.STATUS)) {
					holderView.setBackgroundResource(R.id.quanbaoselect, R.drawable.blue_bg);
					holderView.setImageRes(R.id.liwu_img, R.drawable.star);
					holderView.setImageRes(R.id.quanbao_money, R.drawable.youxiao);
					holderView.setBackgroundResource(R.id.line, R.drawable.dotted_line);

				} else if ("0".equalsIgnoreCase(item.STATUS)) {
					holderView.setBackgroundResource(R.id.quanbaoselect, R.drawable.hui_bg);
					holderView.setImageRes(R.id.liwu_img, R.drawable.star);
					holderView.setImageRes(R.id.quanbao_money, R.drawable.yishiyong);
					holderView.setBackgroundResource(R.id.line, R.drawable.dotted_line);
				} else if ("-1".equalsIgnoreCase(item.STATUS)) {
					holderView.setBackgroundResource(R.id.quanbaoselect, R.drawable.hui_bg);
					holderView.setImageRes(R.id.liwu_img, R.drawable.star);
					holderView.setImageRes(R.id.quanbao_money, R.drawable.guoqi);
					holderView.setBackgroundResource(R.id.line, R.drawable.dotted_line);
				}
			}
		}
	}

}
