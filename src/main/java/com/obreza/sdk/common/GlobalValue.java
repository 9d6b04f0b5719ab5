/*
 * Holds process-wide static settings: two fixed log switches, a changeable project name and tag,
 * and a charset name.
 */
package com.obreza.sdk.common;

public class GlobalValue {
	public static final boolean SHOW_JAVA_LOG = true;
	public static final boolean SHOW_ANDROID_LOG = true;
	public static String PROJECT_NAME = "";
	public static String TAG = "";
	public static String CODING_STYLE = "UTF-8";
}
