/*
 * Serializable holder for an introduction image given either as a resource id or as a URL.
 */
package com.obreza.sdk.common.info;

import java.io.Serializable;

/**
 *	AppIntroduceInfo
 */

public class AppIntroduceInfo implements Serializable {
	
	private static final long serialVersionUID = -84998904323870809L;
	public int imageResId;
	public String imageUrl;
	
	/**
	 * Returns true without looking at imageResId or imageUrl.
	 */
	public boolean isFromRes(){
		return true;
	}
}
