/*
 * Coupon record built either by field name or from a JSONObject, where each missing key becomes an
 * empty string.
 */
package com.nordaren.huaiyangmeishi.info;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A coupon of the user. GONE, CHOOSEN and selected are screen state, not server data.
 */
public class QuanBaoInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String TICKET_ID;
    public String OBJ_ID;
    public String RET_NM;
    public String STATUS;
    public String APP_TYPE;
    public String TICKET_CHAR;
    public String YX_DT;
    /**
     * The JSON constructor never sets these screen flags, so they start false.
     */
    public boolean GONE;
    public boolean CHOOSEN;
    public boolean selected;

    public QuanBaoInfo() {
    }

    public QuanBaoInfo(JSONObject json) {
        TICKET_ID = json.optString("TICKET_ID");
        OBJ_ID = json.optString("OBJ_ID");
        RET_NM = json.optString("RET_NM");
        STATUS = json.optString("STATUS");
        APP_TYPE = json.optString("APP_TYPE");
        TICKET_CHAR = json.optString("TICKET_CHAR");
        YX_DT = json.optString("YX_DT");
    }
}
