package com.nordaren.huaiyangmeishi.info;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A day offered for a booking, shown as month-day and weekday.
 */
public class DateInfo {
    private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
    public Date date;

    public String getDateStr() {
        // date must be set. The format uses the device's time zone.
        return new SimpleDateFormat("MM-dd").format(date);
    }

    public String getWeek() {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEKS from
        // 星期日.
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
