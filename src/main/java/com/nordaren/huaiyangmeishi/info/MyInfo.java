package com.nordaren.huaiyangmeishi.info;

/**
 * A day of the booking day strip: userName is the label (今天, 明天 or the weekday), userPwd the
 * month-day and year the full date.
 */
public class MyInfo {
    public String userName;
    public String userPwd;
    public String year;
    /**
     * Screen state only; marks the chosen day of the strip.
     */
    public boolean isSelected;
}
