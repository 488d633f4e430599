// Stand-in for the maker's library class DateUtil: date parsing and small date calculations.
package com.solterix.rds.library.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Parses s with the pattern in the default time zone. Null on null or unparseable input.
     */
    public static Date stringToDate(String s, String pattern) {
        return stringToDate(s, pattern, TimeZone.getDefault());
    }

    /**
     * Parses s with the pattern in the given time zone. Null on null or unparseable input.
     */
    public static Date stringToDate(String s, String pattern, TimeZone tz) {
        if (s == null) return null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(tz);
            return format.parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    public static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.getTime();
    }

    /**
     * Seconds from "from" to "to" (negative when "to" is earlier).
     */
    public static long diffInSeconds(Date from, Date to) {
        return (to.getTime() - from.getTime()) / 1000;
    }

    /**
     * 75 gives "01:15". Minutes are not wrapped into hours.
     */
    public static String secondsToString(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
