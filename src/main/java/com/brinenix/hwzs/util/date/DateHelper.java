/*
 * Date utilities built on Calendar: today's date with the time of day zeroed, milliseconds
 * formatted as date strings, day counts per month with leap years, and the offset of a month's
 * first day in a week grid. Most helpers go through clearHHmmss, which changes and returns the
 * Calendar it is given.
 */
package com.brinenix.hwzs.util.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateHelper {

    /**
     * 获取今日
     * 例如：2021-09-01
     */
    public static String getDate() {
        return millToDate(getDateMill(), "yyyy-MM-dd");
    }

    /**
     * 获取本月
     * 例如：2021-09
     */
    public static String getMonth() {
        return millToDate(getDateMill(), "yyyy-MM");
    }

    /**
     * 获取今日毫秒值，已忽略HH:mm:ss
     */
    public static long getDateMill() {
        return getDateCal().getTimeInMillis();
    }

    /**
     * 获取今日，已忽略HH:mm:ss
     */
    public static Calendar getDateCal() {
        return clearHHmmss(Calendar.getInstance());
    }

    /**
     * 忽略时分秒，保留年月日
     */
    public static Calendar clearHHmmss(Calendar cal) {
        // Null comes back as null; otherwise the given Calendar itself is modified, not a copy.
        if (cal == null) {
            return cal;
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * 把毫秒值转化为日期
     */
    public static String millToDate(long mill, String format) {
        String result = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mill);
            calendar = DateHelper.clearHHmmss(calendar);

            // The pattern uses the default locale, and the formatter takes the calendar's zone so
            // the zeroed midnight prints as that same day.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(calendar.getTimeZone());
            result = sdf.format(calendar.getTime());
        } catch (Exception e) {
            // An invalid pattern or any other failure is printed and null is returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * month is a zero-based Calendar constant such as Calendar.FEBRUARY; any value outside JANUARY
     * to DECEMBER returns -1.
     */
    public static int getDaySizeInMonth(int month, int year) {
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                // Gregorian leap rule: 2024 gives 29, 1900 gives 28 because it divides by 100 but
                // not by 400, and 2000 gives 29.
                return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0) ? 29 : 28;
            default:
                return -1;
        }
    }

    public static int getFirstDayOffsetForWeek(Calendar c) {
        // Works on a copy in c's time zone so the caller's Calendar is not moved to day 1.
        Calendar cal = DateHelper.getCalendar(c.getTimeZone());
        cal.setTimeInMillis(c.getTimeInMillis());
        cal.set(Calendar.DATE, 1);   // locate on first day of month

        int firstDayOfMonth = cal.get(Calendar.DAY_OF_WEEK);
        int firstDayOfWeek = cal.getFirstDayOfWeek();// could return 2 for Monday
        // Example: the month starts on Sunday (1) and the week on Monday (2); 1 < 2, so 1 becomes
        // 8 and the offset is 8 - 2 = 6. A Wednesday (4) start with Sunday-first weeks gives 4 - 1
        // = 3.
        if (firstDayOfMonth < firstDayOfWeek) {
            firstDayOfMonth += 7;
        }

        return firstDayOfMonth - firstDayOfWeek;
    }

    public static Calendar getCalendar(TimeZone timeZone) {
        return getCalendar(timeZone, false);
    }

    public static Calendar getCalendar(TimeZone timeZone, boolean isClear) {
        Calendar result = null;
        if (timeZone != null) {
            result = Calendar.getInstance(timeZone);
        } else {
            result = Calendar.getInstance();
        }
        if (isClear) {
            result = DateHelper.clearHHmmss(result);
        }
        return result;
    }

}
