package com.nordaren.huaiyangmeishi.info;

/**
 * An order entry; only used as a list element type.
 */
public class DingDanInfo {
}
