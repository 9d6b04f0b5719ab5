package com.nordaren.huaiyangmeishi.info;

import org.json.JSONObject;

/**
 * A table booking of the user, with the restaurant's position in LAT and LON.
 */
public class MyOrderFormInfo {
    public String ORDER_ID;
    public String ORDER_NO;
    public String STATUS;
    public String STATUS_NM;
    public String RET_ID;
    public String RET_NM;
    public String PIC_URL;
    public String EXPECTED_DT;
    public String TEL;
    public String LAT;
    public String LON;

    public MyOrderFormInfo() {
    }

    /**
     * optString gives "" for a missing key, so no field is null after this constructor.
     */
    public MyOrderFormInfo(JSONObject json) {
        ORDER_ID = json.optString("ORDER_ID");
        ORDER_NO = json.optString("ORDER_NO");
        STATUS = json.optString("STATUS");
        STATUS_NM = json.optString("STATUS_NM");
        RET_ID = json.optString("RET_ID");
        RET_NM = json.optString("RET_NM");
        PIC_URL = json.optString("PIC_URL");
        EXPECTED_DT = json.optString("EXPECTED_DT");
        TEL = json.optString("TEL");
        LAT = json.optString("LAT");
        LON = json.optString("LON");
    }

    /**
     * Returns 0 when LAT is empty or not a number.
     */
    public double getLat() {
        return CityInfo.toDouble(LAT);
    }

    public double getLon() {
        return CityInfo.toDouble(LON);
    }
}
