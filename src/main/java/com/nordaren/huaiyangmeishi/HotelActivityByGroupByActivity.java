/*
 * Inflates the shared list-view layout. Its view-setup and data-binding hooks do no work.
 */
package com.nordaren.huaiyangmeishi;

import android.widget.ListView;

public class HotelActivityByGroupByActivity extends BaseActivity {
    private ListView listView;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.app_listview;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setViewData() {

    }
}
