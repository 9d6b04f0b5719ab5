package com.nordaren.huaiyangmeishi.info;

/**
 * Request body (reqStr) of the my-orders interface; field names are the JSON keys.
 */
public class CustomerOrderInfo {
    public String inteId;
    public String customerLon;
    public String customerLat;
    public String customerId;
    /**
     * Renaming a field renames its JSON key in the request body.
     */
    public String page;
}
