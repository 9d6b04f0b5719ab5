package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;

/**
 * Reply of the phone lookup: the users registered with that number.
 */
public class VerPhone {
    /**
     * Null or empty when no user is registered with the number.
     */
    public ArrayList<UserInfo> dataList80;
}
