/*
 * Browser screen with its own layout whose title view, listed in RESIDS for the holder, shows the
 * "title" extra or 餐厅列表 when absent; the mingcai_back view goes back and other clicks go to the
 * browser.
 */
package com.nordaren.huaiyangmeishi;

import android.view.View;

/**
 * Restaurant list web screen; the title comes in the "title" extra.
 */
public class CantingActivity extends BrowserActivity {

    public final int[] RESIDS = new int[]{
            R.id.app_browser_title
    };

    @Override
    public int[] getHolderResIds() {
        return RESIDS;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_canting;
    }

    @Override
    protected void initViews() {
        // The browser setup runs before the title is set.
        super.initViews();
        holder.setText(R.id.app_browser_title, getData("title", "餐厅列表"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mingcai_back:
                onBackPressed();
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
