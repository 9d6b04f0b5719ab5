package com.nordaren.huaiyangmeishi.info;

import java.io.Serializable;

/**
 * A restaurant of the search and best lists. IS_HUI, IS_DING and IS_TUAN are 1 when the service
 * is offered.
 */
public class HotelInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String RET_ID;
    public String RET_NM;
    public String RET_TP_NM;
    public String ADDR;
    public String TEL;
    public String CHRG_AVG;
    public String STARS;
    public String FAV_COUNT;
    public String PICTURE_FILE_RET_NM;
    /**
     * Numeric, unlike the text LAT/LON of CityInfo. Gson fails on non-numeric values here and in
     * the IS_ flags.
     */
    public double LAT;
    public double LON;
    public int IS_HUI;
    public int IS_DING;
    public int IS_TUAN;
}
