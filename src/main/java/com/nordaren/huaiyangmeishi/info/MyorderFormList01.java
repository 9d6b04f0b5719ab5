/*
 * Reply holder whose dataList3 key carries MyOrderFormInfo bookings.
 */
package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;

public class MyorderFormList01 {
    public ArrayList<MyOrderFormInfo> dataList3;
}
