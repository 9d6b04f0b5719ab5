package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;

/**
 * One letter group of the all-cities list.
 */
public class CityTypeInfo {
    public String firstChar;
    public ArrayList<CityInfo> dataList = new ArrayList<CityInfo>();

    /**
     * Keeps insertion order and does not check for duplicates.
     */
    public void addCity(CityInfo city) {
        dataList.add(city);
    }
}
