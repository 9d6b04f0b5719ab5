package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;

/**
 * Reply of the order id request.
 */
public class OrderIdList {
    /**
     * Gson target. Null when the reply lacks dataList28.
     */
    public ArrayList<OrderIdInfo> dataList28;

    public static class OrderIdInfo {
        public String ORDER_ID;
    }
}
