/*
 * Computes local midnight of the current day as epoch milliseconds.
 */
package com.a.q.aq.utils;

import java.util.Calendar;

public class AQTimeUtils {

    /**
     * Today's 00:00:00.000 in local time, in ms.
     */
    public static long getZeroTime() {
        // Uses the default time zone. For example, at 15:42:10.250 local time, the four set calls
        // move the calendar back to 00:00:00.000 of the same date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
