package com.nordaren.huaiyangmeishi.info;

import java.io.Serializable;

/**
 * A group-buy ticket the user owns; PRICE is the value of one ticket.
 */
public class GroupbuyTickets implements Serializable {
    private static final long serialVersionUID = 1L;
    public String OFFER_ID;
    public String OFFER_INST_ID;
    public String OFFER_INST_NBR;
    public String OFFER_DESCRIPTION;
    public String EFF_DATE;
    public String EXP_DATE;
    public double PRICE;
    public boolean selected;

    /**
     * The value of count tickets with two decimals.
     */
    public String getMoney(int count) {
        // count times the unit PRICE, e.g. 3 × 12.5 gives "37.50". Digits follow the default
        // locale.
        return String.format("%.2f", count * PRICE);
    }
}
