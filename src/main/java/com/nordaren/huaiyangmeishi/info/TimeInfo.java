package com.nordaren.huaiyangmeishi.info;

/**
 * A time slot (HH:mm) of the booking time picker.
 */
public class TimeInfo {
    public String time;
    public boolean isSelected;
    /**
     * Whether the slot may be chosen at all, separate from isSelected.
     */
    public boolean enableSelected;
}
