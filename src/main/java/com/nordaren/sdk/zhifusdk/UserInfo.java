package com.nordaren.sdk.zhifusdk;

import java.io.Serializable;

/**
 * The paying user, kept in preferences under "com.nordaren.sdk.zhifusdk.UserInfo.user".
 */
public class UserInfo implements Serializable {
    /**
     * Kept fixed so that stored copies still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
