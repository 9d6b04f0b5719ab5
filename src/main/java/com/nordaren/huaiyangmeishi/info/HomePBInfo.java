package com.nordaren.huaiyangmeishi.info;

/**
 * A promotion tile of the home page.
 */
public class HomePBInfo {
    public String ACT_ID;
    public String ACT_NM;
    /**
     * Numeric, unlike the other fields, so Gson fails on a non-numeric value.
     */
    public int ACT_TP_ID;
    public String ACT_TP_NM;
    public String ACT_URL;
    public String PIC_URL;
    public String FAVORITES_COUNT;
}
