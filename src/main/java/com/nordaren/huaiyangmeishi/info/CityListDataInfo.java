package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * RESULT_MAP of the city request: list 46 feeds the searchable list, list 47 the all-cities
 * list.
 */
public class CityListDataInfo {
    public ArrayList<CityInfo> RESULT_LIST46;
    public ArrayList<CityInfo> RESULT_LIST47;

    /**
     * The cities of RESULT_LIST46 whose name contains key or whose pinyin starts with it (case
     * ignored), ordered by first letter; an empty key keeps every city.
     */
    public ArrayList<CityInfo> getSortedList(String key) {
        ArrayList<CityInfo> list = new ArrayList<CityInfo>();
        // A reply without list 46 gives an empty list, never null.
        if (RESULT_LIST46 == null) {
            return list;
        }
        // Both key and city text are lower-cased, so "HA" matches the pinyin "huaian".
        String k = key == null ? "" : key.trim().toLowerCase();
        for (CityInfo city : RESULT_LIST46) {
            // A city with a null name and null pinyin matches only the empty key.
            if (k.length() == 0
                    || (city.CITY_NM != null && city.CITY_NM.toLowerCase().contains(k))
                    || (city.CITY_PY != null && city.CITY_PY.toLowerCase().startsWith(k))) {
                list.add(city);
            }
        }
        // Collections.sort is stable, so cities with the same first letter keep the server order.
        // An empty getFirst() sorts before "A".
        Collections.sort(list, new Comparator<CityInfo>() {
            public int compare(CityInfo lhs, CityInfo rhs) {
                return lhs.getFirst().compareTo(rhs.getFirst());
            }
        });
        return list;
    }
}
