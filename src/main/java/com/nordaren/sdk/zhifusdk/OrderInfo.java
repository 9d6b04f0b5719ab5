/*
 * Serializable order that holds commodities keyed by id, plus a payId.
 */
package com.nordaren.sdk.zhifusdk;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单
 * @description 携带所有需要支付的商品数据
 */
public class OrderInfo implements Serializable{
	
	private static final long serialVersionUID = -6645494650254613239L;
	
	/**
	 * 商品列表
	 */
	public ArrayList<CommodityInfo> commodityList;
	/**
	 * 服务器生成的ID
	 */
	public String payId;
	
	public OrderInfo(){
		commodityList=new ArrayList<CommodityInfo>();
	}
	
	
	public CommodityInfo getCommodity(int position){
		// Out-of-range positions at the top end return null; a negative position throws.
		if(position>=commodityList.size())
			return null;
		return commodityList.get(position);
	}
	
	
	public void addBus(CommodityInfo commodity){
		
		for (int i=0;i<commodityList.size();i++) {
			CommodityInfo info=commodityList.get(i);
			
			// An entry with the same id is replaced in place, keeping its position; otherwise the
			// commodity is appended. So entries added through addBus stay unique by id, and a
			// stored null id throws here.
			if(info.id.equals(commodity.id)){
				commodityList.set(i, commodity);
				return;
			}
		}
		commodityList.add(commodity);
	}
}
