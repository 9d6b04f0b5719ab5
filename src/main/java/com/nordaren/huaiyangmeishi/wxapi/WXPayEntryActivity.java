/*
 * Receives result intents from the IWXAPI handle and dispatches them to onReq and onResp. A
 * response of type 5 fills the result text and shows it in the hint dialog, and type 2 shows a
 * toast. The back view is looked up by resource name and closes the screen.
 */
package com.nordaren.huaiyangmeishi.wxapi;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.sdk.zhifusdk.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调处理
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Replaces the stored intent so that later getIntent calls see the new one. This relies on
    	// initViews having already created api.
    	setIntent(intent);
        api.handleIntent(intent, this);
    }
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.pay_result_wx;
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5: 支付结果
		if(resp.getType()==5){
	    	String result=getString(R.string.pay_result_callback_msg,String.valueOf(resp.errCode));
	    	holder.setText(R.id.pay_result_wx_text,result);
			this.showHint(result);
		}
		
		switch (resp.getType()) {
		case 2:
			toast("分享成功！");
			
			break;
		default:
			break;
		}
	}
    @Override
    protected void initViews() {
    	super.initViews();
    	
    	// api has to exist before handleIntent, and before any onNewIntent delivery.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
    	
    	// getIdentifier returns 0 when no view id named back exists, so the click is only wired
    	// when one is found.
    	int backResId=getResources().getIdentifier("back","id",getPackageName());
		if(backResId>0){
			holder.setViewClick(backResId, this);
		}
    }

	@Override
	public void onClick(View v) {
		int backResId=getResources().getIdentifier("back","id",getPackageName());
		if(v.getId()==backResId){
			this.onBackPressed();
		}else{
			super.onClick(v);
		}
	}
}
