/*
 * Reply holder whose dataList23 key lists a restaurant's table types.
 */
package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;

public class RoomsList {
    public ArrayList<RoomsInfo> dataList23;
}
