/*
 * Background task that reads the cached UserLoginInfo, NotifySettingInfo and UserInfo objects,
 * builds a form body whose values are each encrypted with TDESEncodeUtilsData, and posts it to the
 * app server. A response containing "1" counts as success. Every exception inside work is
 * swallowed, and super.work() runs afterwards in all cases.
 */
package com.nordaren.huaiyangmeishi.task;

import android.content.Context;
import android.os.Bundle;

import com.td.encrypt.TDESEncodeUtilsData;
import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.huaiyangmeishi.info.UserLoginInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.info.NotifySettingInfo;
import com.obreza.sdk.service.tasks.PublicTask;
import com.obreza.sdk.util.HttpResponseValue;

import java.util.HashMap;
import java.util.Map;

public class BindBDTask extends PublicTask {

	public BindBDTask(Context context, Bundle data) {
		super(context, data);

	}

	/**
	 * If encryption throws, the stack trace is printed and the plain input is returned, so that
	 * value is sent unencrypted and the request still goes ahead.
	 */
	public String onEncode(String value) {
		String tempValue = value;
		try {
			tempValue = TDESEncodeUtilsData.encrypt(value);
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return tempValue;
	}

	@Override
	public void work() {
		boolean bool = false;
		try {
			BaseSharedUtil tempUtil = new BaseSharedUtil(context);
			UserLoginInfo mUerLoginInfo = tempUtil.getObject("com.nordaren.huaiyangmeishi.info.UserLoginInfo", UserLoginInfo.class);
			NotifySettingInfo notifySettingInfo = tempUtil.getObject(NotifySettingInfo.STAG_BDPUSH, NotifySettingInfo.class);
			UserInfo tempUserInfo =  tempUtil.getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
			// 绑定百度推送
			Map<String, String> param = new HashMap<String, String>();
			// If any cached object read above is null, this dereference throws and the empty catch
			// below ends the attempt.
			System.out.println("notifySettingInfo.channel_id=" + notifySettingInfo.channel_id+ "# notifySettingInfo.user_id=" + notifySettingInfo.user_id);
			param.put("configNumber", "50");
			param.put("userId", tempUserInfo.USER_ID);
			param.put("channelId", notifySettingInfo.channel_id);
			param.put("appId", "HY101");
			param.put("userType", "2");
			param.put("bdUserId", notifySettingInfo.user_id);
			Map<String, String> mrequestParms = new HashMap<String, String>();
			if(mrequestParms ==null){
				mrequestParms = new HashMap<String, String>();
			}
			String url= context.getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
			StringBuilder params = new StringBuilder();
			int count =0;
			// Joins entries as key=value pairs separated by '&'. count only suppresses the
			// separator before the first pair. The order of the pairs follows HashMap iteration
			// and is not fixed.
			for (Map.Entry<String, String> item : param.entrySet()) {
				if(count>0){
					params.append("&");
				}
				count++;
				params.append(item.getKey()+"="+onEncode(item.getValue()));
			}
			// Posts as UTF-8 with a timeout argument of 10000. If the result is null, contains
			// throws and the silent catch takes over.
			String result  = HttpResponseValue.postHttp(url, params.toString(), "utf-8", 10000);
			// Any response holding the character 1 anywhere counts as success, for example "1" or
			// "10".
			if(result.contains("1")){
				bool =  true;
			}
			if(bool){
				UserLoginInfo mbbUserLoginInfo = new UserLoginInfo();
				mbbUserLoginInfo.userId=tempUserInfo.USER_ID;
				mbbUserLoginInfo.channelId=notifySettingInfo.channel_id;
				mbbUserLoginInfo.appId="HY101";
				mbbUserLoginInfo.bdUserId=notifySettingInfo.user_id;
			}
		
		} catch (Exception e) {
		}
		// Runs whether or not binding succeeded, because every exception is caught above.
		super.work();
	}
}
