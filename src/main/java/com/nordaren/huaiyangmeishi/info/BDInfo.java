package com.nordaren.huaiyangmeishi.info;

import java.util.HashMap;

/**
 * A push notification sent through the server: Gson turns it into
 * {"title":..,"description":..,"custom_content":{key:value,..}}, the receiver gets
 * custom_content as the extras of the screen it opens.
 */
public class BDInfo {
    public String title;
    public String description;
    /**
     * Starts empty, so putParam always works and Gson writes {} when nothing was added.
     */
    public HashMap<String, String> custom_content = new HashMap<String, String>();

    public BDInfo(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public void putParam(String key, String value) {
        // A repeated key replaces the earlier value.
        custom_content.put(key, value);
    }
}
