/*
 * Activity that returns layout id 0 and has empty initViews and setViewData hooks.
 */
package com.nordaren.huaiyangmeishi;

public class HotelTimeBuyActivity extends BaseActivity{


	@Override
	protected int getContentViewLayoutId() {
		return 0;
	}


	@Override
	protected void initViews() {
		
	}

	@Override
	protected void setViewData() {
		
	}
}
