/*
 * Screen that only supplies its layout; both setup hooks are empty.
 */
package com.nordaren.huaiyangmeishi;

public class FanYouActivity extends BaseActivity {

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_fanyou;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void setViewData() {
		
	}

}
