package com.nordaren.huaiyangmeishi.info;

import java.io.Serializable;

/**
 * Binding of a user to the push channel of this device.
 */
public class UserLoginInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String userId;
    public String appId;
    public String channelId;
    /**
     * Push-side user id, separate from the app's userId.
     */
    public String bdUserId;
}
