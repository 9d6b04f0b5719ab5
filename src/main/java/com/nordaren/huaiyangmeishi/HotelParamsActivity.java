/*
 * Declares a screen whose layout id is 0 and whose setup hooks are both empty.
 */
package com.nordaren.huaiyangmeishi;

/**
 * 类描述：餐厅筛选条件
 */
public class HotelParamsActivity extends BaseActivity {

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
