/*
 * Groups a flat list of CityInfo by each city's first letter and shows one row per group. Each row
 * has a heading and a nested LinearListView that gets its own CityAdapter. setData rebuilds the
 * groups and refreshes the list. The click listener stored here is handed to every nested list
 * when its row is bound, so it should be set before rows are drawn.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.nordaren.huaiyangmeishi.info.CityTypeInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.LinearListView;
import com.obreza.sdk.wdget.view.IAdapterView;

import java.util.ArrayList;

public class CityTypeAdapter extends BaseAdapter<CityTypeInfo> {

    public CityTypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.city_all_item_layout;
    }

    /**
     * A null list gives zero groups, so the adapter is emptied rather than throwing. The grouped
     * list replaces the old contents before notifyDataSetChanged redraws the rows.
     */
    public void setData(ArrayList<CityInfo> listObj) {
        ArrayList<CityTypeInfo> tempList = new ArrayList<CityTypeInfo>();
        int listSize = 0;
        if (listObj != null) {
            listSize = listObj.size();
        }
        for (int i = 0; i < listSize; i++) {
            CityInfo cityInfo = listObj.get(i);
            initType(tempList, cityInfo);
        }
        setListObj(tempList);
        notifyDataSetChanged();
    }

    /**
     * Does a linear scan over the groups found so far, matching case-insensitively. For example,
     * cities with first letters [b, A, B] give two groups: "b" holds two cities and "A" holds one.
     * Groups keep the order of first appearance, and the first city's casing becomes the heading.
     */
    private void initType(ArrayList<CityTypeInfo> tempList, CityInfo info) {
        int typeCount = tempList.size();
        for (int i = 0; i < typeCount; i++) {
            CityTypeInfo type = tempList.get(i);
            if (type.firstChar.equalsIgnoreCase(info.getFirst())) {
                type.addCity(info);
                return;
            }
        }
        CityTypeInfo type = new CityTypeInfo();
        type.firstChar = info.getFirst();
        type.addCity(info);
        tempList.add(type);
    }

    private IAdapterView.OnItemClickListener listOnItemClickListener;

    public void setListOnItemClickListener(
            IAdapterView.OnItemClickListener listOnItemClickListener) {
        this.listOnItemClickListener = listOnItemClickListener;
    }

    @Override
    protected void initView(AdapterHolder holderView, CityTypeInfo item, int position) {
        if (item != null) {
            holderView.setText(R.id.city_all_item_name, item.firstChar);
            // A new CityAdapter is built every time a row is bound, so the nested list always
            // shows this group's dataList. Clicks go to whichever listener was set at bind time.
            LinearListView listView = (LinearListView) holderView.getView(R.id.app_ListView);
            CityAdapter adapter = new CityAdapter(context);
            adapter.setParentView(listView);
            adapter.setListObj(item.dataList);
            listView.setOnItemClickListener(listOnItemClickListener);
            listView.setAdapter(adapter);
        }
    }
}
