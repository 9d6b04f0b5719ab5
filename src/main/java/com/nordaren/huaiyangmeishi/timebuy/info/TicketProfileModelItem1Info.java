/*
 * Holds one profile line's text and icon. The single-string constructor uses "dian" as the icon
 * value.
 */
package com.nordaren.huaiyangmeishi.timebuy.info;

public class TicketProfileModelItem1Info {
	public String value1;
	public String icon;
	public TicketProfileModelItem1Info(){
		
	}
	public TicketProfileModelItem1Info(String value){
		this("dian",value);
	}
	public TicketProfileModelItem1Info(String image,String value){
		this.icon=image;
		this.value1=value;
	}
}
