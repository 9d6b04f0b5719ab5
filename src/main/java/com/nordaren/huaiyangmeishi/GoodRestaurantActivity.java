/*
 * Browser-based screen with its own layout whose back button closes it; the setup hooks add
 * nothing.
 */
package com.nordaren.huaiyangmeishi;

import android.view.View;

public class GoodRestaurantActivity extends BrowserActivity {

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_goodresturn;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void setViewData() {
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goodres_back:
			onBackPressed();
			break;
		}
	}

}
