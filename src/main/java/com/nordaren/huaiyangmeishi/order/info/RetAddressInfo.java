/*
 * Serializable holder of three public strings, P_SITE_ID, SITE_ID and SITE_NM, with a fixed
 * serialVersionUID.
 */
package com.nordaren.huaiyangmeishi.order.info;

import java.io.Serializable;

public class RetAddressInfo implements Serializable{
	private static final long serialVersionUID = -7019042086932473842L;
	public String P_SITE_ID;
	public String SITE_ID;
	public String SITE_NM;
	
	
}
