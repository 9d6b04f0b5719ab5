/*
 * Shows the notify_download_progress layout with no view setup and no click handling, and
 * getHandler returns null.
 */
package com.obreza.sdk.common.activity;

import android.os.Handler;
import android.view.View;

import com.obreza.sdk.R;
import com.obreza.sdk.common.BaseActivity;

public class DowloadProgressActivity extends BaseActivity{

	@Override
	public void onClick(View v) {

		
	}
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.notify_download_progress;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	public Handler getHandler() {
		return null;
	}
	
	@Override
	protected void setViewData() {
		
	}

}
