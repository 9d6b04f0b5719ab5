package com.nordaren.huaiyangmeishi.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holder of the order detail type.
 */
public class OrderDetailListInfo {
    /**
     * Filled from the config 29 reply. When it is null or empty, the detail screen treats the
     * request as failed.
     */
    public ArrayList<OrderDetailInfo> dataList29;

    /**
     * One booking order; passed between screens in a Bundle.
     */
    public static class OrderDetailInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String ORDER_ID;
        public String ORDER_NO;
        public String RET_ID;
        public String LINK_NUMBER;
    }
}
