package com.nordaren.huaiyangmeishi.info;

/**
 * A city from the server list (RESULT_LIST46/47) or the located position stored under "location".
 * LAT and LON are kept as text, as the server and the location code write them.
 */
public class CityInfo {
    public String CITY_ID;
    public String CITY_NM;
    /**
     * Pinyin of the city name (for example "huaian"); its first letter groups the city list and
     * the search box matches its start.
     */
    public String CITY_PY;
    public String CITY_DIS;
    public String LAT;
    public String LON;

    /**
     * Preference key under which the city chosen by the user is kept.
     */
    public static String getTag() {
        return CityInfo.class.getName();
    }

    public double getDoubleLAT() {
        return toDouble(LAT);
    }

    public double getDoubleLON() {
        return toDouble(LON);
    }

    /**
     * The upper-case first letter of CITY_PY, or of CITY_NM when no pinyin was sent; "" when
     * both are empty.
     */
    public String getFirst() {
        String name = (CITY_PY != null && CITY_PY.length() > 0) ? CITY_PY : CITY_NM;
        if (name == null || name.length() == 0) {
            return "";
        }
        // Only one character is taken, so a Chinese name without pinyin yields that character,
        // which toUpperCase leaves unchanged.
        return name.substring(0, 1).toUpperCase();
    }

    /**
     * Null, empty or unparsable text gives 0 instead of throwing. Surrounding spaces are allowed,
     * e.g. " 33.5 " gives 33.5.
     */
    static double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
