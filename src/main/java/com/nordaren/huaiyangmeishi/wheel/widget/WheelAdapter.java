package com.nordaren.huaiyangmeishi.wheel.widget;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	/**
	 * 获得项目数
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * 获得项目
	 * Gets a wheel item by index.
	 * @param index
	 *            the item index 项目索引
	 * @return the wheel item text
	 */
	public String getItem(int index,int Parentindex);
	
	/**
	 * 获取最大项目长度
	 * Gets maximum item length. It is used to determine the wheel width. 
	 * If -1 is returned there will be used the default wheel width.
	 * @return the maximum item length or -1
	 */
	public int getMaximumLength();







}
