/*
 * Holds a local password string next to a fixed tag constant that identifies it.
 */
package com.obreza.sdk.common.info;

/**
 *	LocalPwdInfo 本地密码信息
 */

public class LocalPwdInfo {
	public static final String STAG = "com.nordaren.mobilestorage.gs.info.LocalPwdInfo";
	public String pwd;
}
