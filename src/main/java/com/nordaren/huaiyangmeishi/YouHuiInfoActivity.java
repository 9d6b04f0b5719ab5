/*
 * Coupon detail page built on BrowserActivity: it shows a URL-decoded title, handles its own back
 * button, and returns the title view in the holder id list.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class YouHuiInfoActivity extends BrowserActivity {
	private final int INTENT_GO_CAPTURE = 4098;

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_youhuiinfo;
	}

	@Override
	protected void initViews() {
		try {
			// The "title" extra arrives URL-encoded and is decoded as UTF-8, so "a%20b" or "a+b"
			// shows as "a b".
			holder.setText(R.id.title_detail,
					URLDecoder.decode(getData("title", ""), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	// 打开扫描页面，等待扫描结果
	private void goScanner() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, INTENT_GO_CAPTURE);
	}

	@Override
	public void onClick(View view) {
		// The superclass handles its own clicks first; only the back button is added here.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.youhuiinfo_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	public final int[] RESIDS = new int[] { R.id.title_detail };

	@Override
	public int[] getHolderResIds() {
		return RESIDS;
	}

}
