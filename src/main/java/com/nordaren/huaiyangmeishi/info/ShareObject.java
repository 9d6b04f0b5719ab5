package com.nordaren.huaiyangmeishi.info;

import org.json.JSONObject;

/**
 * What a shared restaurant page shows: name, description and image.
 */
public class ShareObject {
    public String SHARE_OBJ_NAME;
    public String SHARE_OBJ_DESC;
    public String SHARE_OBJ_IMG;

    /**
     * Missing keys give "". json must not be null.
     */
    public ShareObject(JSONObject json) {
        SHARE_OBJ_NAME = json.optString("SHARE_OBJ_NAME");
        SHARE_OBJ_DESC = json.optString("SHARE_OBJ_DESC");
        SHARE_OBJ_IMG = json.optString("SHARE_OBJ_IMG");
    }
}
