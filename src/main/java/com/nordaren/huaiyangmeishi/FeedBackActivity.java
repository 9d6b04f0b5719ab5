/*
 * Collects feedback text, checks its length, and posts it together with the stored user id to a
 * report endpoint. The reply is read through the key dataList100, matching configNumber 100 in the
 * request. Success closes the screen, and other replies show a failure toast.
 */
package com.nordaren.huaiyangmeishi;

import android.view.View;

import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
	private int R_HTTP_COMMIT_FEEDBACK=1;

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initViews() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_feedback:
			onBackPressed();
			break;
		case R.id.submit_feedback:
			// Rejects empty text and text longer than 100 characters; exactly 100 characters is
			// accepted.
			if("".equals(getValue(R.id.import_about))||getValue(R.id.import_about).length()>100){
				toast("您的意见不能为空或者字数过长！");
			}else{
				doCommit();
			}
			break;
		}
	}

	@Override
	protected void setViewData() {
		
	}
	
	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,int resultType, int requestCode, Serializable tag,int... progressParams) {
		if(R_HTTP_COMMIT_FEEDBACK==requestCode){
			if (result!= null) {
				try {
					JSONObject rst=new JSONObject(result.toString());
					// The reply is tested as text. If it contains a bracket, dataList100 is read
					// as an array; otherwise it is read as a string. Either form counts as success
					// when its text contains "1", but only the array form shows the success toast.
					if((rst+"").contains("[")){
						JSONArray map=rst.optJSONArray("dataList100");
							if((map+"").contains("1")){
								toast("提交成功！");
								onBackPressed();
								return;
							}
					}else{
						String map = rst.optString("dataList100","");
						if(map.contains("1")){
							onBackPressed();
							return;
						}
					}
					// Reached when neither form reports success.
					toast("提交失败");
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else{
				onNetError();
			}
		}
		// Runs for other request codes and for failed or empty commits; successful commits return
		// before reaching it.
		super.onAfterRequest(result, parameter, resultType, requestCode, tag,progressParams);
	}
	
	private void doCommit(){
		// The user is read from the default store under the UserInfo class name, and its USER_ID
		// goes into the request.
		UserInfo user=new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo",UserInfo.class);
		String url=getString(R.string.app_base_url_host)+"HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
		String configNumber="100";
		HashMap<String,String> values=new HashMap<String,String>();
		values.put("configNumber",configNumber);
		values.put("userId",user.USER_ID);
		values.put("appId","HY101");
		values.put("content",getValue(R.id.import_about));
	    doHttp(R_HTTP_COMMIT_FEEDBACK,url,values,"1001");
	}
	

}
