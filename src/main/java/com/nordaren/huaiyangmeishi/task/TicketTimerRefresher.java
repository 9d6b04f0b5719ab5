/*
 * Background task that fetches the current user's counts from the server and then pauses for two
 * seconds. work reads the cached UserInfo and sends a GET whose reqStr is a URL-encoded JSON
 * object. When RESULT_CODE is "1", it reads FAVORITES_COUNT, TICKET_COUNT and OFFER_COUNT from the
 * nested RESULT_MAP. sendAgan queues another run through DownloadService. Tasks compare equal by
 * key, and key also serves as the task name.
 */
package com.nordaren.huaiyangmeishi.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.service.DownloadService;
import com.obreza.sdk.service.tasks.PublicTask;
import com.obreza.sdk.util.HttpResponseValue;

import java.net.URLEncoder;

import org.json.JSONObject;

public class TicketTimerRefresher extends PublicTask {

	public String key="";

	public TicketTimerRefresher(Context context, Bundle data) {
		super(context, data);
		// If the Bundle has no "key" string, key becomes null and a later equals call on this task
		// throws.
		this.key = data.getString("key");
	}

	@Override
	public void work() {
		try {
			BaseSharedUtil tempUtil = new BaseSharedUtil(context);

			UserInfo mUserInfo = tempUtil.getObject(
					"com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
			String userid = mUserInfo.USER_ID;
			JSONObject postObject = new JSONObject();
			postObject.put("inteId", "3");
			postObject.put("customerId", userid);
			String request_Ip = context.getResources().getString(
					R.string.app_base_url)
					+ "InteMgrController/excuteInteMgrResult.do";
			// The JSON is URL-encoded because it travels in the query string appended below.
			String params = "reqStr="
					+ URLEncoder.encode(postObject.toString(), "utf-8");
			String result = HttpResponseValue.gethttp(request_Ip + "?" + params, "utf-8", 1000);
			JSONObject tempJSONObject = new JSONObject(result);
			String RESULT_CODE = tempJSONObject.optString("RESULT_CODE");
			if (RESULT_CODE.equals("1")) {
				TicketInfo mTicketInfo = new TicketInfo();
				JSONObject tempJSONObjectInfos = tempJSONObject
						.optJSONObject("RESULT_MAP");
				// The counts sit two levels deep, a RESULT_MAP inside a RESULT_MAP. A missing
				// inner map makes optJSONObject return null, so the next line throws into the
				// catch.
				JSONObject tempJSONObjectInfos1 = tempJSONObjectInfos
						.optJSONObject("RESULT_MAP");
				String FAVORITES_COUNT = tempJSONObjectInfos1
						.optString("FAVORITES_COUNT");
				String TICKET_COUNT = tempJSONObjectInfos1
						.optString("TICKET_COUNT");
				String OFFER_COUNT = tempJSONObjectInfos1
						.optString("OFFER_COUNT");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The sleep follows the catch, so it also runs after a failed request.
		SystemClock.sleep(2000);
	}

	public void sendAgan() {
		Bundle bundle = new Bundle();
		bundle.putString("class", TicketTimerRefresher.class.getName());
		// Stores the class name as the key, so every requeued refresher shares one key and
		// compares equal to the others.
		bundle.putSerializable("key", TicketTimerRefresher.class.getName());
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtras(bundle);
		context.startService(intent);
	}

	@Override
	public String getTaskName() {
		return key;
	}

	/**
	 * Two refreshers are equal when their keys match. null or any other type gives false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean eq = false;
		if (o != null) {
			if (o instanceof TicketTimerRefresher) {
				TicketTimerRefresher temp = (TicketTimerRefresher) o;
				eq = this.key.equals(temp.key);
			}
		}
		return eq;
	}

	/**
	 * Integer holder for the three counts, with total starting at 0.
	 */
	public static class TicketInfo{
		public int FAVORITES_COUNT;
		public int TICKET_COUNT;
		public int OFFER_COUNT;
		public int total=0;

	
	}
}
