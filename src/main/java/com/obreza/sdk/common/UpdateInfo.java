/*
 * An update description built either from a JSON object or from a parsed XML node, with public
 * fields read directly; the no-argument constructor leaves the field defaults.
 */
package com.obreza.sdk.common;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateInfo implements Serializable {
	public static final String STAG = "com.obreza.sdk.common.UpdateInfo";
	private static final long serialVersionUID = 4391587030641324217L;
	public String versionCode;
	public String appName;
	public String url;
	public String updateMessage;
	public String updateTime = "";
	public long size;
	public boolean force = false;

	public UpdateInfo(JSONObject json) {
		// optString gives an empty string and optLong gives 0 for absent keys, so missing JSON
		// fields never leave nulls. updateTime is not read from JSON.
		size = json.optLong("app_size", 0);
		versionCode = json.optString("app_versioncode");
		appName = json.optString("appName");
		url = json.optString("app_url");
		updateMessage = json.optString("app_remark");
		force = json.optBoolean("force", false);
	}

	public UpdateInfo(SaxHandler.XmlNode node) {
		// The XML form uses different element names and sets no size. getString returns null for a
		// missing element, and force accepts 0/1 or true/false.
		versionCode = node.getString("version");
		appName = node.getString("name");
		url = node.getString("url");
		updateMessage = node.getString("message");
		force = node.getBoolean("force", false);
	}

	public UpdateInfo() {

	}

}
