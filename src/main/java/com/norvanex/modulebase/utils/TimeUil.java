package com.norvanex.modulebase.utils;

import java.util.Date;

/**
 * Older name of TimeUtil, kept for its callers.
 */
public class TimeUil {

    public static String format(Date date) {
        return TimeUtil.format(date);
    }
}
