/*
 * Serializable holder of three public strings, P_RET_TP, RET_TP and RET_TP_NM, with a fixed
 * serialVersionUID.
 */
package com.nordaren.huaiyangmeishi.order.info;

import java.io.Serializable;

public class RetTypeInfo implements Serializable {
	private static final long serialVersionUID = -8211575164805907177L;
	public String P_RET_TP;
	public String RET_TP;
	public String RET_TP_NM;

}
