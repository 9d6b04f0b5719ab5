/*
 * An HttpActivity subclass whose members do nothing: the layout id is 0, view setup is empty, and
 * request results and clicks are ignored.
 */
package com.obreza.sdk.common.activity;

import android.view.View;

import com.obreza.sdk.common.HttpActivity;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;

public class VideoPlayer extends HttpActivity{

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

	@Override
	public void onAfterRequest(Object object, HttpResponseValue.HttpParameter parameter,
			int requestId, int flag, Serializable tag, int... exArgs) {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
}
