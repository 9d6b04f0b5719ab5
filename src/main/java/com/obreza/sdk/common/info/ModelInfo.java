/*
 * Serializable description of a feature module: title and icon given as resource ids, text or URL.
 * It also holds an id, a counter, a category flag, the class it manages and nested child modules.
 */
package com.obreza.sdk.common.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 模块功能资源信息映射对象
 */

public class ModelInfo implements Serializable {
	
	private static final long serialVersionUID = 8784881296605748510L;
	public int titleResId;
	public int iconResId;
	public String titleName;
	public String modelId;// 模块唯一标识
	public int count = 0;// 统计模块信息数量
	public boolean isCategory = false;//是否是分类任务
	public Class tClass;// 管理的窗体对象
	public String iconUrl;// 模块图标显示
	/**
	 * Starts empty rather than null, so children can be added right away.
	 */
	public ArrayList<ModelInfo> chirldren = new ArrayList<ModelInfo>();
}
