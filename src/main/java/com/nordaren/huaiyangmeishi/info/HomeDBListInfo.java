/*
 * Reply holder whose RESULT_LIST key carries home page promotion tiles.
 */
package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;

public class HomeDBListInfo {
    public ArrayList<HomePBInfo> RESULT_LIST;
}
