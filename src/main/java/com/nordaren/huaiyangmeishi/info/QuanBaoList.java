/*
 * Reply holder whose dataList13 key carries QuanBaoInfo coupons.
 */
package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;

public class QuanBaoList {
    public ArrayList<QuanBaoInfo> dataList13;
}
