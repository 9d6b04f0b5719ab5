/*
 * Holds a context for a share dialog whose setup method does nothing.
 */
package com.obreza.sdk.common.share;

import android.content.Context;

/**
 * 分享对话框类
 *
 */

public class ShareDialog {
	Context mContext;

	public ShareDialog(Context context) {
		mContext = context;
	}

	public void initDialog() {
	}

}
