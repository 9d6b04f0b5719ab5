package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;

/**
 * Reply of the points request (config 14).
 */
public class JiFenList {
    /**
     * Null when the reply has no dataList14.
     */
    public ArrayList<JiFenInfo> dataList14;

    public static class JiFenInfo {
        public String POINT;
        public String POINT_EXPLAIN;
    }
}
