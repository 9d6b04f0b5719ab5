/*
 * Contract for items whose image can come from a URL or from a resource id.
 */
package com.obreza.sdk.common.info;

/**
 *	PosterInfo 信息图片的接口
 */

public interface PosterInfo {
	public String getPosterUrl();
	public int getPosterResId();
}
