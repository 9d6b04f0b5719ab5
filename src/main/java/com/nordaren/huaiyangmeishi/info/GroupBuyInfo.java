package com.nordaren.huaiyangmeishi.info;

import com.nordaren.sdk.zhifusdk.CommodityInfo;

import java.io.Serializable;

/**
 * A group-buy offer. PRICING_PLAN_ID carries the offer price; count, days and oldprice are
 * display texts.
 */
public class GroupBuyInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String OFFER_ID;
    public String OFFER_NAME;
    public String OFFER_DESCRIPTION;
    public String PRICING_PLAN_ID;
    public String PIC_PATH;
    public String DETAIL_1;
    public String DETAIL_2;
    public String count;
    public String days;
    public String oldprice;

    /**
     * One unit of this offer for the payment screens.
     */
    public CommodityInfo toCommodityInfo() {
        CommodityInfo info = new CommodityInfo();
        info.id = OFFER_ID;
        info.title = OFFER_NAME;
        // Text that is not a number gives price 0. With count 1 the cost equals the price, e.g.
        // "29.9" gives 29.9 for both.
        info.price = CityInfo.toDouble(PRICING_PLAN_ID);
        info.count = 1;
        info.cost = info.price;
        return info;
    }
}
