/*
 * Binds CityInfo rows into the city layout by writing each city's CITY_NM into its text view, and
 * looks up a row index by the first-letter value that getFirst() returns for each city.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter<CityInfo> {

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.city;
    }

    @Override
    protected int[] getViewIds() {
        return new int[]{R.id.cityTextView};
    }

    @Override
    protected void initView(AdapterHolder holderView, CityInfo info, int position) {
        if (info != null) {
            holderView.setText(R.id.cityTextView, info.CITY_NM);
        }
    }

    // Returns the matching index, or the last index when nothing matches
    public int getSelected(String title) {
        ArrayList<CityInfo> listObj = getListObj();
        int size = listObj.size();
        int selected = 0;
        // An empty list skips the loop and returns 0. The title is compared to getFirst() exactly
        // and case matters. For example, with first letters [A, B, C], the title "B" returns 1,
        // and "b" runs to the end and returns 2.
        for (int i = 0; i < size; i++) {
            CityInfo cityInfo = listObj.get(i);
            if (cityInfo.getFirst().equals(title)) {
                selected = i;
                break;
            }
            selected = i;
        }
        return selected;
    }
}
