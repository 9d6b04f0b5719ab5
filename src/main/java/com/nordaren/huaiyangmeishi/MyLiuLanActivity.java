/*
 * Shows the user's browsing history in a BrowserActivity page and clears it on request. The clear
 * button sends configNumber 15 for the cached user. onAfterRequest then checks dataList15 in the
 * reply, reloading the page on success; otherwise it shows a failure toast and passes the reply on
 * to the parent.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的浏览记录 
 * 
 */
public class MyLiuLanActivity extends BrowserActivity {
	private final int INTENT_GO_CAPTURE = 0x1002;
	private int R_HTTP_DELETE = 1;
	
	@Override
	public int[] getHolderResIds(){
		return RESIDS;
	}
	/**
	 * No extra holder views are registered; getHolderResIds returns this empty array.
	 */
	public final int[] RESIDS = new int[]{
	};
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_myinfo_liulan;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myliulan_back:
			onBackPressed();
			break;
		case R.id.myliulan_button:
			dodelete();
			break;
		
		}
	}
	
	private void dodelete() {
		try {
			String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList"  ;
			String configNumber ="15" ;
			 UserInfo idInfo = new BaseSharedUtil( MyLiuLanActivity.this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
			String userId =idInfo.USER_ID;

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("configNumber", configNumber);
			params.put("userId",   userId);
			
			doHttp(R_HTTP_DELETE, url, params, "1001");
		} catch (Exception e) {
		}
	
	}
	
	private void goScanner(){
		Intent intent = new Intent(this,CaptureActivity.class);
		startActivityForResult(intent, INTENT_GO_CAPTURE);
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,
			int resultType, int requestCode, Serializable tag,
			int... progressParams) {
		
		
		if (requestCode == R_HTTP_DELETE) {
			if (result != null) {
				
				JSONObject json = (JSONObject)result;
				// The reply text decides the format. If it holds any bracket, dataList15 is read
				// as an array and success needs a first value above zero, e.g. [1]. Otherwise it
				// is read as text, and any 1 in it counts as success.
				if((""+json).contains("[")){
					JSONArray dataList = json.optJSONArray("dataList15");
					if((dataList.length()>0)&&dataList.optInt(0)>0){
						toast("清除成功");
						// On success this returns before the parent's onAfterRequest is called.
						reload();
						return;
					}
				}else{
					String dataValue = json.optString("dataList15","");
					if(dataValue.contains("1")){
						toast("清除成功");
						reload();
						return;
					}
				}
			}
			toast("清除失败");
		}
		super.onAfterRequest(result, parameter, resultType,
				requestCode, tag, progressParams);
	}
	

}
