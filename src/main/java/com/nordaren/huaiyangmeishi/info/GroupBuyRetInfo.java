package com.nordaren.huaiyangmeishi.info;

/**
 * A restaurant of a group-buy offer; only used as a list element type.
 */
public class GroupBuyRetInfo {
}
