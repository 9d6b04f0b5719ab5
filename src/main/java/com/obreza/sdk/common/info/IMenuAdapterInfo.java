/*
 * Contract for serializable menu popup items that expose a title through two String-returning
 * methods.
 */
package com.obreza.sdk.common.info;

import java.io.Serializable;

/**
 *	IMenuAdapterInfo 菜单弹窗 数据对象interface
 */

public interface IMenuAdapterInfo extends Serializable {
	
    public String getTitle();
    
    public String setTitle();

}
