package com.nordaren.huaiyangmeishi.info;

/**
 * Request body (reqStr) of a new table booking; field names are the JSON keys.
 */
public class OrderFormInfo {
    public String userId;
    public String retId;
    public String tableId;
    public String expectedDt;
    /**
     * The party size is sent as text, like every other field of this body.
     */
    public String peopleCnt;
    public String linkNumber;
}
