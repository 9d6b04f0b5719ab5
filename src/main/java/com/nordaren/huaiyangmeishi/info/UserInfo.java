/*
 * User record built either by field name or from a JSONObject, where each missing key becomes an
 * empty string, so a reply without USER_ID yields "" and not "0".
 */
package com.nordaren.huaiyangmeishi.info;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The app user. USER_ID "0" stands for a visitor who has not logged in.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String USER_ID;
    public String USER_NM;
    public String NICK_NM;
    public String SEX;
    public String SEX_NM;
    public String ACCESS_NUMBER;
    public String NEW_ACCESS_NUMBER;
    public String PIC_ADDR;

    public UserInfo() {
    }

    public UserInfo(JSONObject json) {
        USER_ID = json.optString("USER_ID");
        USER_NM = json.optString("USER_NM");
        NICK_NM = json.optString("NICK_NM");
        SEX = json.optString("SEX");
        SEX_NM = json.optString("SEX_NM");
        ACCESS_NUMBER = json.optString("ACCESS_NUMBER");
        NEW_ACCESS_NUMBER = json.optString("NEW_ACCESS_NUMBER");
        PIC_ADDR = json.optString("PIC_ADDR");
    }
}
