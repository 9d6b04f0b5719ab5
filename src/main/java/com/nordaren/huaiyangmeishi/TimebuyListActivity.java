/*
 * Screen whose test button opens GroupBuyActivity with OFFER_ID "1". Other clicks go to
 * BrowserActivity, and initViews pushes the screen onto the ScreenManager.
 */
package com.nordaren.huaiyangmeishi;

import android.os.Bundle;
import android.view.View;

import com.nordaren.sdk.zhifusdk.ScreenManager;

public class TimebuyListActivity extends BrowserActivity {
	
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_timebuy_list;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			onBackPressed();
			break;
		case R.id.ceshi:
			Bundle data = new Bundle();
			data.putString("OFFER_ID", "1");
			goActivity(GroupBuyActivity.class,data);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	protected void initViews() {
		ScreenManager manager = ScreenManager.getScreenManager();
		manager.pushActivity(this);
	}
	
	@Override
	protected void setViewData() {
		
	}
}
