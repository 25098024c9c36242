/*
 * Date helpers that work on raw millisecond timestamps.
 */
package com.ci123.babycoming.util;

import java.util.Date;

public class MyDateUtils {

    public static long calcDayDifference(Date sDay, Date eDay) {

        long dayDifference;

        long dateDifference = eDay.getTime() - sDay.getTime();

        if (dateDifference < 0) {
            dayDifference = -1;
        } else {
            // Both end days are counted. For dates 36 hours apart, 129600000 / 86400000 = 1, plus
            // 1 gives 2. An end date before the start date returns -1.
            dayDifference = dateDifference / (1000 * 60 * 60 * 24) + 1;
        }

        return dayDifference;
    }

    public static boolean isAfterToday(Date d) {

        return d.getTime() - new Date().getTime() > 0;
    }

}
