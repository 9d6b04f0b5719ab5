/*
 * Reply holder whose dataList24 key carries UserInfo records.
 */
package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;

public class UserIdList {
    public ArrayList<UserInfo> dataList24;
}
