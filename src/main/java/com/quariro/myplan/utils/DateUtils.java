package com.quariro.myplan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Date helpers for plan, post and comment dates. Dates are written as "yyyy-MM-dd" (with
 * " HH:mm" or " HH:mm:ss" when a time is needed); dates are read from any of those forms, from
 * "yyyy-M-d", and from server times such as "2018-03-12T16:11:51.000+0000". Day comparisons ignore
 * the time of day.
 */
public class DateUtils {

    /**
     * Tried in this order, and the first form that parses wins. parse does not need to consume the
     * whole text, so "yyyy-MM-dd" placed earlier would read "2018-03-05 10:00" and drop the time.
     * Lenient digit counts let "yyyy-MM-dd" also read "2018-3-5".
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * A fixed 24 hours. Days across a daylight-saving change differ by an hour, which the rounding
     * in daysBetween absorbs.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String currentDate() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String currentDateString() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String currentDateTimeMinute() {
        return format("yyyy-MM-dd HH:mm", new Date());
    }

    public static String currentDateTimeSeconds() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /**
     * Compares calendar days in the default time zone, so any time on today's date counts.
     */
    public static boolean isToday(String date) {
        Date d = parse(date);
        return d != null && daysBetween(d, new Date()) == 0;
    }

    /**
     * True when the first date is earlier than the second; false if either cannot be read.
     */
    public static boolean isDateBefore(String first, String second) {
        Date d1 = parse(first);
        Date d2 = parse(second);
        return d1 != null && d2 != null && d1.before(d2);
    }

    /**
     * True when the first date is later than the second; false if either cannot be read.
     */
    public static boolean isFirstDateAfter(String first, String second) {
        Date d1 = parse(first);
        Date d2 = parse(second);
        return d1 != null && d2 != null && d1.after(d2);
    }

    /**
     * True for today and every earlier day; false for text that cannot be read.
     */
    public static boolean isOnOrBeforeToday(String date) {
        Date d = parse(date);
        return d != null && daysBetween(d, new Date()) >= 0;
    }

    /**
     * Keys "year", "month" (0-based, as in Calendar) and "day". Throws on a date it cannot read.
     */
    public static HashMap<String, Integer> dateToMap(String date) {
        Calendar calendar = parseDateTimeCalendar(date);
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        // The month is 0-based, so March gives 2.
        map.put("year", calendar.get(Calendar.YEAR));
        map.put("month", calendar.get(Calendar.MONTH));
        map.put("day", calendar.get(Calendar.DAY_OF_MONTH));
        return map;
    }

    /**
     * Only for all-digit patterns: "yyyyMMdd" on 5 March 2018 gives 20180305. A pattern with
     * separators throws NumberFormatException.
     */
    public static int formatToInt(String pattern, Date date) {
        return Integer.parseInt(format(pattern, date));
    }

    /**
     * The date as "yyyy-MM-dd", so "2018-3-5" and "2018-03-05 10:00" both give "2018-03-05". Text
     * that is not a date is returned as it is, and null as "".
     */
    public static String normalizeDate(String date) {
        Date d = parse(date);
        if (d == null) {
            return date == null ? "" : date;
        }
        return format("yyyy-MM-dd", d);
    }

    /**
     * First (start true) or last day of the current month, as "yyyy-MM-dd".
     */
    public static String getMonthBoundary(boolean start) {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum follows the current month, giving 28 or 29 in February and 30 or 31
        // otherwise.
        calendar.set(Calendar.DAY_OF_MONTH, start ? 1 : calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format("yyyy-MM-dd", calendar.getTime());
    }

    /**
     * "刚刚", "N分钟前", "N小时前", "N天前" within 30 days, otherwise the date.
     */
    public static String formatRelativeTime(String time) {
        Date d = parse(time);
        if (d == null) {
            return time == null ? "" : time;
        }
        long diff = System.currentTimeMillis() - d.getTime();
        // A time in the future gives a negative diff, so it also shows as 刚刚.
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Integer division truncates, so 119 seconds gives 1分钟前.
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < DAY_MILLIS) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (diff < 30 * DAY_MILLIS) {
            return diff / DAY_MILLIS + "天前";
        }
        // From 30 days on, the plain date is shown.
        return format("yyyy-MM-dd", d);
    }

    /**
     * Whole days from today to the date: positive for later dates, 0 for today or an unreadable
     * date.
     */
    public static int daysFromToday(String date) {
        Date d = parse(date);
        // Measured from today to the date, so tomorrow gives 1 and yesterday gives -1.
        return d == null ? 0 : daysBetween(new Date(), d);
    }

    public static String formatStartHint(String date) {
        return normalizeDate(date) + " 开始";
    }

    /**
     * Null when the text is not a date in one of the known forms.
     */
    public static Calendar parseDateTimeCalendar(String dateTime) {
        Date d = parse(dateTime);
        if (d == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return calendar;
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                // A new SimpleDateFormat is made on each call because instances are not
                // thread-safe. The text is trimmed before parsing.
                return new SimpleDateFormat(pattern).parse(text.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    private static int daysBetween(Date from, Date to) {
        // Rounding instead of truncating keeps a 23- or 25-hour day around a daylight-saving
        // change counted as one day.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (double) DAY_MILLIS);
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Midnight in the default time zone, so both dates are compared as local calendar days.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
