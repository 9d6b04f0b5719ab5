/*
 * Contract for a serializable pair of String key and String value with getters and setters.
 */
package com.obreza.sdk.common.info;

import java.io.Serializable;

/**
 *	IKeyValueInfo 一对一的键值信息
 */

public interface IKeyValueInfo extends Serializable {

	public String getKey();
	public void setKey(String key);
	public String getValue();
	public void setValue(String value);
}
