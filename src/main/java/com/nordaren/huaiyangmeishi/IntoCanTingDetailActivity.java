/*
 * Detail page built on BrowserActivity with its own layout. Clicks go to the base handler first,
 * and then into_cantingdetail_back also closes the page. RESIDS holds the view ids that
 * getHolderResIds hands to the base class.
 */
package com.nordaren.huaiyangmeishi;

import android.view.View;

public class IntoCanTingDetailActivity extends BrowserActivity{

    private final int INTENT_GO_CAPTURE=4098;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_into_cantingdetail;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.into_cantingdetail_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public int[] getHolderResIds() {
        return RESIDS;
    }


    public final int[] RESIDS = new int[]{
            R.id.into_cantingdetail_back
    };

}
