/*
 * Serializable store for push registration details: an app id that starts as "", a user id and a
 * channel id. The store is keyed by a tag equal to the class name.
 */
package com.obreza.sdk.common.info;

import java.io.Serializable;

/**
 *	NotifySettingInfo 百度消息推送用户设置信息
 */
public class NotifySettingInfo implements Serializable{
	
	private static final long serialVersionUID = 5037960384757437169L;
	public static final String STAG_BDPUSH = NotifySettingInfo.class.getName();
	public String appid = "";
	public String user_id;
	public String channel_id;
}
