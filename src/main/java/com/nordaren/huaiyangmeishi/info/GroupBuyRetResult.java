/*
 * Reply holder whose RESULT_LIST key carries GroupBuyRetInfo entries.
 */
package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;

public class GroupBuyRetResult {
    public ArrayList<GroupBuyRetInfo> RESULT_LIST;
}
