package com.nordaren.huaiyangmeishi.util;

/**
 * 非空校验
 * 
 */
public class NullCheckUtil {
	/**
	 * 校验字符串是否为空
	 * 
	 * @param str
	 *            字符串
	 * @return 非空返回true，否则false
	 */
	public static boolean isNotNull(String str) {
		// Only null and "" count as empty; a string of spaces returns true.
		if (str != null && !str.equals("")) {
			return true;
		} else {
			return false;
		}
	}
}
