/*
 * Browser page on the shared browser layout. initViews shows the "title" extra (empty if it is
 * absent) in the title bar. go_back closes the page, and any other click is ignored without
 * reaching the base handler.
 */
package com.nordaren.huaiyangmeishi;

import android.view.View;

public class ImageViewActivity extends BrowserActivity {
	
	
	
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_browser_base_layout;
	}

	@Override
	public int[] getHolderResIds() {
		return new int[]{R.id.browser_title_txt};
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		holder.setText(R.id.browser_title_txt, getData("title",""));
	}
}
