/*
 * Plain holder for one calendar entry's year, day, time and week strings, plus two tag constants.
 */
package com.nordaren.huaiyangmeishi.order.info;

public class OrderCalendarInfo {
	public static final String TAG = "OrderCalendarInfo";
	public static final String TAG1 = "OrderCalendarInfos";
	public String year;
	public String day;
	public String time;
	public String week;
}
