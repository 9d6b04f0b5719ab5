/*
 * Holds one payment method, built from a server list entry or restored from shared storage under
 * STAG.
 */
package com.nordaren.sdk.zhifusdk;

import org.json.JSONObject;

public class PayTypeInfo {
	
	public static final String STAG = "com.nordaren.sdk.zhifusdk.PayTypeInfo.lastType";

	public String typeName;
	public String id;
	public String desc;
	public String icon;
	
	public String appKey;
	public String partnerky;
	public String appsecret;
		
	public PayTypeInfo(JSONObject json) {
		super();
		// optString yields empty strings for absent keys, so these fields are never null here.
		typeName = json.optString("PAY_TYPE_NAME");
		id = json.optString("PAY_TYPE_ID");
		desc = json.optString("PAY_TYPE_DESC");
		icon = "";
		
	}

	public PayTypeInfo() {
		super();
	}
	
}
