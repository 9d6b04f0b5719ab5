/*
 * A shared activity base that supplies empty defaults for the view and request hooks, so
 * subclasses override only what they use. It also provides a reusable hint dialog, navigation that
 * forwards extras, and helpers that build a query URL from a map before passing it to httpRequest.
 */
package com.nordaren.sdk.zhifusdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obreza.sdk.common.HttpActivity;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseActivity extends HttpActivity{
	
	/**
	 * Dialog 显示提示信息
	 */
	private Dialog hintDialog;
	
	/**
	 * Dialog 显示提示信息
	 */
	protected void showHint(String msg){
		
		// A showing dialog is dismissed and then reused with new text. If the dialog exists but is
		// not showing, a new one is built in its place.
		if(hintDialog!=null&&hintDialog.isShowing()){
			hintDialog.dismiss();
	    }else{
	    	hintDialog = new Dialog(this, R.style.dialog_mine);
			hintDialog.setContentView(R.layout.dialog_hint);
			// Back presses cannot close the dialog; only the confirm layout's listener dismisses
			// it.
			hintDialog.setCancelable(false);
	    }
	    
		TextView content=(TextView)hintDialog.findViewById(R.id.hint_dialog_content);
		content.setText(msg);
		
		View view=hintDialog.findViewById(R.id.dialog_hint_confirm_layout);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hintDialog!=null&&hintDialog.isShowing()){
					hintDialog.dismiss();
			   }
			}
		});

		hintDialog.show();
	}
	
	

	@Override
	public void goActivity(Class clasz, Bundle bundle) {
		Intent i = new Intent(this, clasz);
		// Extras come from the given bundle if there is one, otherwise from the current intent's
		// extras, otherwise from an empty bundle. So passing null forwards what this screen
		// received.
		if (bundle != null) {
			i.putExtras(bundle);
		} else if (getIntent().getExtras() != null) {
			i.putExtras(getIntent().getExtras());
		} else {
			i.putExtras(new Bundle());
		}
		startActivity(i);
	}

	/**
	 * 通过类名跳转页面 <br>
	 * 如：com.test.Activity <br>
	 * 注：<br>
	 * com.test为包名 <br>
	 * Activity为类名
	 */
	@Override
	public void goActivity(String acitityName, Bundle bundle) {
		// Needs a fully qualified name; if the class is not found, the trace is printed and no
		// screen opens.
		try {
			this.goActivity(Class.forName(acitityName), bundle);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void setViewData() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onAfterRequest(Object obj, HttpResponseValue.HttpParameter p, int resultType, int requestCode,
			Serializable tag, int... values) {
		
		
	}

	public void getHttp(int requestCode,String httpUrl,HashMap<String, String> para,Serializable tag){
		if(null==para){
			para=new HashMap<>();
		}
		// Joins entries as key=value separated by &, with no encoding applied here. HashMap order
		// is unspecified, so {a=1,b=2} may give either a=1&b=2 or b=2&a=1. A null or empty map
		// leaves the URL ending in a bare ?.
		StringBuilder sb=new StringBuilder();
		int i=0;
		for (Map.Entry<String, String> entry : para.entrySet()) {
			if(i>0){
				sb.append("&");
			}
			i++;
			sb.append(entry.getKey()+"="+entry.getValue());
		}
		System.out.println("url:"+sb.toString());
		Log.d("info", sb.toString());
		httpRequest(true, httpUrl+"?"+sb.toString(), null, requestCode, REQUEST_TYPE_JSON, tag);
	}
	
	/**
	 * 发送json到服务器
	 */
	public void getHttpJSON(int requestCode, JSONObject jsonObject, Serializable tag){
		String url=getString(R.string.app_base_url)+"InteMgrController/excuteInteMgrResult.do";
			//JSON协议
			HashMap<String,String> para=new HashMap<String, String>();
				try {
					// The JSON text is URL-encoded as UTF-8 under reqStr, because getHttp appends
					// values as given.
					para.put("reqStr", URLEncoder.encode(jsonObject+"","utf-8"));
					getHttp(requestCode, url,para , tag);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	}
}
