/*
 * Search results screen: a BrowserActivity with its own layout whose back button leaves, other
 * clicks going to the parent.
 */
package com.nordaren.huaiyangmeishi;

import android.view.View;

public class SearchResultActivity extends BrowserActivity {

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_search_result;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mingcai_back:
			onBackPressed();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

}
