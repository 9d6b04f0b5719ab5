package com.nordaren.huaiyangmeishi.info;

/**
 * A party size offered for a booking.
 */
public class PersonNumInfo {
    public int count;

    public String getLabel() {
        // Plain digits, e.g. 4 gives "4".
        return String.valueOf(count);
    }
}
