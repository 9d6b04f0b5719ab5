/*
 * Serializable data holder for one commodity: its id, unit price, total, quantity and title.
 */
package com.nordaren.sdk.zhifusdk;

import java.io.Serializable;

/**
 * 商品数据对象
 */
public class CommodityInfo implements Serializable{
	
	private static final long serialVersionUID = 4197002863138341267L;
	
	/**
	 * 商品ID
	 */
	public String id;
	
	/**
	 * 价格
	 */
	public double price;
	
	/**
	 * 总价
	 */
	public double cost;

	/**
	 * 数量
	 */
	public int count;
	

	/**
	 * 名字/标题
	 */
	public String title;
}
