/*
 * Shows coupon rows whose look depends on two string codes. APP_TYPE picks the gift icon and the
 * background for a STATUS of "1": "1" gives summer on yellow, "2" gives star on blue. STATUS picks
 * the stamp image, and "0" and "-1" share the grey background. A per-item CHOOSEN flag switches
 * the choice icon between quan_down and quan_up. A GONE flag, set on all items at once by
 * changeStatus, hides that icon. getViewTypeCount also runs a tally of STATUS "1" items whose
 * result is logged.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.QuanBaoInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

import java.util.ArrayList;

public class JuanBaoAdapter extends BaseAdapter<QuanBaoInfo> {
	private boolean show;
	private int position=0;
	public JuanBaoAdapter(Context context) {
		super(context);
	}
	private int count=0;
	/**
	 * Walks the loaded list, adding one for each item whose STATUS equals "1", then logs the list
	 * size and the count. STATUS.equals is called on each item, so a null STATUS throws a
	 * NullPointerException.
	 */
	private int getStatus_1Count(){
		ArrayList<QuanBaoInfo> list = getListObj();
		for(int i =0;i<list.size();i++){
			if(list.get(i).STATUS.equals("1")){
				count++;
			}
		}
		Log.d("info01", list.size()+"");
		Log.d("info02", count+"");
		return count;
	}
	/**
	 * Always reports a single view type; the tally is run only for its logging and its result is
	 * discarded.
	 */
	@Override
	public int getViewTypeCount() {
		getStatus_1Count();
		return 1;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.list_item;
	}
	/**
	 * Every view id that initView writes appears in this array.
	 */
	@Override
	protected int[] getViewIds() {
		return new int[]{R.id.youhuiquan,R.id.money,R.id.date,R.id.list_item,R.id.choose,R.id.liwu,R.id.lv_line,R.id.stuate};
	}
	
	/**
	 * Sets GONE on every loaded item; nothing in this method refreshes the rows, so the change
	 * appears only when rows are bound again.
	 */
	public void changeStatus(boolean gone) {
		ArrayList<QuanBaoInfo> list = getListObj();
		for (QuanBaoInfo info:list) {
			info.GONE = gone;
		}
	}
	@Override
	protected void initView(AdapterHolder holderView, QuanBaoInfo item,
			int position) {
		// A null item leaves the recycled row exactly as its previous bind left it.
		if(item!=null){
			// An APP_TYPE other than "1" or "2", or a STATUS outside "1", "0" and "-1", skips
			// every text and image setter here, so the row keeps whatever a recycled view last
			// showed. Only the choice icon below is set on every non-null bind.
			if("1".equalsIgnoreCase(item.APP_TYPE)){
				
				if("1".equalsIgnoreCase(item.STATUS)){
					holderView.setText(R.id.youhuiquan, item.RET_NM);
					holderView.setText(R.id.date, item.YX_DT);
					holderView.setText(R.id.money, item.TICKET_CHAR);
					holderView.setBackgroundResource(R.id.list_item, R.drawable.yellow_bg);
					holderView.setImageRes(R.id.lv_line, R.drawable.dotted_line);
					holderView.setImageRes(R.id.liwu, R.drawable.summer);
					holderView.setImageRes(R.id.stuate, R.drawable.youxiao);
				}
				else if("0".equalsIgnoreCase(item.STATUS)){
					holderView.setBackgroundResource(R.id.list_item, R.drawable.hui_bg);
					holderView.setText(R.id.money, item.TICKET_CHAR);
					holderView.setText(R.id.youhuiquan, item.RET_NM);
					holderView.setText(R.id.date, item.YX_DT);
					holderView.setImageRes(R.id.lv_line, R.drawable.dotted_line);
					holderView.setImageRes(R.id.liwu, R.drawable.summer);
					holderView.setImageRes(R.id.stuate, R.drawable.yishiyong);
				}
				else if("-1".equalsIgnoreCase(item.STATUS)){
					holderView.setBackgroundResource(R.id.list_item, R.drawable.hui_bg);
					holderView.setText(R.id.money, item.TICKET_CHAR);
					holderView.setText(R.id.youhuiquan, item.RET_NM);
					holderView.setText(R.id.date, item.YX_DT);
					holderView.setImageRes(R.id.lv_line, R.drawable.dotted_line);
					holderView.setImageRes(R.id.liwu, R.drawable.summer);
					holderView.setImageRes(R.id.stuate, R.drawable.guoqi);
                 }
             }
			else if("2".equalsIgnoreCase(item.APP_TYPE)){
				if("1".equalsIgnoreCase(item.STATUS)){
					holderView.setText(R.id.youhuiquan, item.RET_NM);
					holderView.setText(R.id.date, item.YX_DT);
					holderView.setText(R.id.money, item.TICKET_CHAR);
					holderView.setBackgroundResource(R.id.list_item, R.drawable.blue_bg);
					holderView.setImageRes(R.id.lv_line, R.drawable.dotted_line);
					holderView.setImageRes(R.id.liwu, R.drawable.star);
					holderView.setImageRes(R.id.stuate, R.drawable.youxiao);
				}
				else if("0".equalsIgnoreCase(item.STATUS)){
					holderView.setBackgroundResource(R.id.list_item, R.drawable.hui_bg);
					holderView.setText(R.id.money, item.TICKET_CHAR);
					holderView.setText(R.id.youhuiquan, item.RET_NM);
					holderView.setText(R.id.date, item.YX_DT);
					holderView.setImageRes(R.id.lv_line, R.drawable.dotted_line);
					holderView.setImageRes(R.id.liwu, R.drawable.star);
					holderView.setImageRes(R.id.stuate, R.drawable.yishiyong);
				}else if("-1".equalsIgnoreCase(item.STATUS)){
					holderView.setBackgroundResource(R.id.list_item, R.drawable.hui_bg);
					holderView.setText(R.id.money, item.TICKET_CHAR);
					holderView.setText(R.id.youhuiquan, item.RET_NM);
					holderView.setText(R.id.date, item.YX_DT);
					holderView.setImageRes(R.id.lv_line, R.drawable.dotted_line);
					holderView.setImageRes(R.id.liwu, R.drawable.star);
					holderView.setImageRes(R.id.stuate, R.drawable.guoqi);
				}
			}
			// The background of the choice view is quan_up for every row, while the image on top
			// of it switches with CHOOSEN.
			holderView.setBackgroundResource(R.id.choose, R.drawable.quan_up);
			if(item.CHOOSEN){
				holderView.setImageRes(R.id.choose, R.drawable.quan_down);
				}
			else {
				holderView.setImageRes(R.id.choose, R.drawable.quan_up);
					}
			if(item.GONE){
			holderView.setVisibility(R.id.choose, View.GONE);
			}else {
				holderView.setVisibility(R.id.choose, View.VISIBLE);
			}
		}
	}
	
}
