/*
 * Contract for serializable objects that carry a readable and writable title.
 */
package com.obreza.sdk.common.info;

import java.io.Serializable;

/**
 *	ITitleInfo 具有标题的信息
 */

public interface ITitleInfo extends Serializable {
	
	public String getTitle();
	public void setTitle(String title);

}
