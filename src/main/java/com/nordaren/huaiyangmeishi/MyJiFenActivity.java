/*
 * Shows the user's points balance and its explanation. initViews sends a request with configNumber
 * 14 for the cached user. onAfterRequest parses the reply into JiFenList and fills the two text
 * views from its first entry. A scanner path writes a scanned code into a search field once
 * validApps accepts it.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.nordaren.huaiyangmeishi.info.JiFenList;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 我的积分
 *
 */
public class MyJiFenActivity extends BaseActivity {
	/**
	 * Request code for CaptureActivity; onActivityResult matches on it before handling the scan.
	 */
	private final int INTENT_GO_CAPTURE = 0x1002;
	private int R_HTTP_JiFen = 1;
	private TextView jifentext,jifencontent;
	JiFenList jifenlist;
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_my_jifen;
	}

	@Override
	protected void initViews() {
		doJiFen();
	}
	@Override
	protected void setViewData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myjifen_back:
			onBackPressed();
			break;
		}
	}
	private void goScanner(){
		Intent intent = new Intent(this,CaptureActivity.class);
		startActivityForResult(intent, INTENT_GO_CAPTURE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==INTENT_GO_CAPTURE){
			if(resultCode==RESULT_OK){
				System.out.println("back..");
				// The scanner returns its text under the code extra; the bitmap handed on is null.
				String rCode = data.getExtras().getString("code");
				Bitmap bitmap = null;
				if(validApps(rCode)){
					onAfterCapture(rCode, bitmap);
				}
				
			}else{
				toast(getString(R.string.scanner_failed));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	
	}
	public void onAfterCapture(String code,Bitmap bitmap){
		holder.setText(R.id.canting_top_search_edit,code);
	}
	
	private void doJiFen() {
		// A missing cached user or any other failure is swallowed, so no request is sent and the
		// screen stays empty.
		try {
			String url = getString(R.string.app_base_url_host) + "HY_SERVICE/androidReportConfigAction.do?method=getAndroidDataList"  ;
			String configNumber ="14" ;
			UserInfo idInfo = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
			String userId =idInfo.USER_ID;

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("configNumber", configNumber);
			params.put("userId",   userId);
		
			doHttp(R_HTTP_JiFen, url, params, "1001");
		} catch (Exception e) {
		}
	}

	
	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,
			int resultType, int requestCode, Serializable tag,
			int... progressParams) {
		if (requestCode == R_HTTP_JiFen) {
			if (result != null) {
				try { 
					Gson gson = new Gson();
					jifenlist = gson.fromJson(""+result, JiFenList.class);
					// Every entry is stored under the same JiFenInfo key, so only the last one
					// remains cached.
					for (int i = 0; i < jifenlist.dataList14.size(); i++) {  
						new BaseSharedUtil(this).setObject("JiFenInfo", jifenlist.dataList14.get(i)); 
					}
					Log.d("info", jifenlist.dataList14.get(0).POINT);
					jifentext = (TextView) findViewById(R.id.jifen_num); 
					jifencontent = (TextView) findViewById(R.id.textView1);
					// Only the first entry is displayed; an empty list throws at the log call
					// above and is only printed.
					jifentext.setText(jifenlist.dataList14.get(0).POINT);
					jifencontent.setText(jifenlist.dataList14.get(0).POINT_EXPLAIN);
				} catch (Exception e) {
					e.printStackTrace();
				}
							
		} else {
			onNetError();
		}
	}
}
}
