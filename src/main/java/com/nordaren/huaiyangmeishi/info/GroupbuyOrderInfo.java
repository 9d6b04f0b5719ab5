package com.nordaren.huaiyangmeishi.info;

import com.nordaren.sdk.zhifusdk.CommodityInfo;

/**
 * A group-buy order: CNT units of offer OFFER_ID for AMOUNT in total. isSelected expands the row.
 */
public class GroupbuyOrderInfo {
    public String OFFER_ORDER_ID;
    public String OFFER_ID;
    public String OFFER_NAME;
    public String PIC_PATH;
    public String CNT;
    public String AMOUNT;
    public String STATE;
    public String STATE_DATE;
    public boolean isSelected;

    /**
     * The total amount with two decimals.
     */
    public String getAMOUNT() {
        // An unparsable AMOUNT shows as "0.00". Digits follow the default locale.
        return String.format("%.2f", CityInfo.toDouble(AMOUNT));
    }

    /**
     * The order as a commodity to pay: count CNT, cost AMOUNT, unit price AMOUNT / CNT.
     */
    public CommodityInfo toProduct() {
        CommodityInfo info = new CommodityInfo();
        info.id = OFFER_ID;
        info.title = OFFER_NAME;
        // Fractional parts are dropped: "2.0" gives 2.
        info.count = (int) CityInfo.toDouble(CNT);
        info.cost = CityInfo.toDouble(AMOUNT);
        // A zero count keeps the total as the price instead of dividing by zero. Example: AMOUNT
        // 59.8 and CNT 2 give price 29.9.
        info.price = info.count > 0 ? info.cost / info.count : info.cost;
        return info;
    }
}
