/*
 * Reply holder whose dataList21 key carries MyOrderFormInfo bookings.
 */
package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;

public class MyOrderFormList {
    public ArrayList<MyOrderFormInfo> dataList21;
}
