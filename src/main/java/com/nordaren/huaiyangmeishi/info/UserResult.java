/*
 * Reply holder whose dataList2 key carries UserInfo records.
 */
package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;

public class UserResult {
    public ArrayList<UserInfo> dataList2;
}
