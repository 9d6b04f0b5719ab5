/*
 * Sets up the SDK's introduction pager: three drawable pages shown with the item_app_introduces
 * layout, no automatic paging, and MainActivity as the screen that opens next.
 */
package com.nordaren.huaiyangmeishi;

import com.obreza.sdk.common.activity.AppIntroduceAcivity;
import com.obreza.sdk.common.adapter.IntroduceAdapter;
import com.obreza.sdk.common.info.AppIntroduceInfo;

import java.util.ArrayList;

public class AppIntroduceActivity extends AppIntroduceAcivity {
    @Override
    public Class getNextActivityClass() {
        return MainActivity.class;
    }

    @Override
    public boolean isAutoPlay() {
        return false;
    }

    @Override
    protected IntroduceAdapter getAdapter() {
        return new IntroduceAdapter<AppIntroduceInfo>(this);
    }


    @Override
    public ArrayList<AppIntroduceInfo> getData() {
        return getDataFromRes(R.drawable.function_page_1, R.drawable.function_page_2, R.drawable.function_page_3);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_app_introduces;
    }

}
