/*
 * Pads an int to at least two digits, e.g. 7 → "07", 123 → "123".
 */
package com.nordaren.huaiyangmeishi.wheel.widget;

import java.text.DecimalFormat;

/**
 * Number helper
 */
class NumberHelper {
	public static String LeftPad_Tow_Zero(int indexValue) {
		DecimalFormat formater = new java.text.DecimalFormat("00");
		return formater.format(indexValue);
	}

}
