/*
 * Favorites screen built on the browser base: it reloads its page each time it resumes. When the
 * stored user's id is "0" it opens VerfityActivity and closes itself.
 */
package com.nordaren.huaiyangmeishi;

import android.view.View;

import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;

public class ShoucangActivity extends BrowserActivity {
	public final int[] RESIDS = new int[] {};

	@Override
	public int[] getHolderResIds() {
		return RESIDS;
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_shoucang;
	}

	@Override
	protected void onResume() {
		// The page reload is started before the parent's resume runs.
		this.reload();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoucang_back:
			onBackPressed();
			break;
		default:

			// Other clicks are dropped, not passed to super.
			break;
		}
	}

	@Override
	protected void initViews() {
		BaseSharedUtil sharedUtil = new BaseSharedUtil(ShoucangActivity.this);
		UserInfo userInfo = sharedUtil.getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
		if ("0".equals(userInfo.USER_ID)) {
			goActivity(VerfityActivity.class, null);
			finish();
		}
	}

}
