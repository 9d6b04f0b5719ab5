/*
 * Shows a browser page with the quanbaodetial layout, where the quanbaodetail_back button goes
 * back and other clicks do nothing.
 */
package com.nordaren.huaiyangmeishi;

import android.view.View;

/**
 * 优惠权详情
 */

public class QuanBaoDetialActivity extends BrowserActivity {
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_quanbaodetial;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quanbaodetail_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
