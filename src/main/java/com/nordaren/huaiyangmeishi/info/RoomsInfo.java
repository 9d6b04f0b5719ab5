package com.nordaren.huaiyangmeishi.info;

import org.json.JSONObject;

/**
 * A table type of a restaurant (hall or private room).
 */
public class RoomsInfo {
    public String TABLE_ID;
    public String TABLE_NM;

    public RoomsInfo() {
    }

    /**
     * Missing keys become "" rather than null.
     */
    public RoomsInfo(JSONObject json) {
        TABLE_ID = json.optString("TABLE_ID");
        TABLE_NM = json.optString("TABLE_NM");
    }
}
