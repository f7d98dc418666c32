package com.huawei.ability.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class used for transform the time format.
 */
public final class TimeFormat {
    /**
     * The regular time format.
     */
    public static final int TIME_REGULAR = 0;
    /**
     * The precision time format.
     */
    public static final int TIME_ACCURATE = 1;

    private TimeFormat() {
    }

    /**
     * Return the time difference in days.
     * 
     * @param dateString The date string with the format: "yyyyMMdd".
     * @return The time difference of now and the given date.
     */
    public static int calculate(String dateString) {

        // A null date counts as zero days.
        if (dateString == null) {
            return 0;
        }

        // Get the today 0:00:00:000 time
        final Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long curTime = cal.getTime().getTime();

        // A string shorter than 8 characters is compared with today and gives 0. Non-digit
        // characters throw NumberFormatException.
        if (dateString.length() >= 8) {
            int year = Integer.parseInt(dateString.substring(0, 4));
            int month = Integer.parseInt(dateString.substring(4, 6));
            int day = Integer.parseInt(dateString.substring(6, 8));

            cal.set(Calendar.YEAR, year);
            // Calendar.MONTH is zero-based, so "03" becomes 2.
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, day);
        }

        // Get the given time ms
        long updateTime = cal.getTime().getTime();

        // Past dates give positive counts, for example 3 days ago gives 3. Future dates give
        // negative counts. Rounded, as a day across a daylight-saving change is 23 or 25 hours.
        return (int) Math.round((curTime - updateTime) / 1000.0 / 60 / 60 / 24);
    }

    /**
     * Maps 0 to 11 onto English abbreviations; any other value gives "Jan".
     */
    private static String convertMonth(int month) {
        String monthStr = null;
        switch (month) {
            case 0:
                monthStr = "Jan";
                break;
            case 1:
                monthStr = "Feb";
                break;
            case 2:
                monthStr = "Mar";
                break;
            case 3:
                monthStr = "Apr";
                break;
            case 4:
                monthStr = "May";
                break;
            case 5:
                monthStr = "Jun";
                break;
            case 6:
                monthStr = "Jul";
                break;
            case 7:
                monthStr = "Aug";
                break;
            case 8:
                monthStr = "Sep";
                break;
            case 9:
                monthStr = "Oct";
                break;
            case 10:
                monthStr = "Nov";
                break;
            case 11:
                monthStr = "Dec";
                break;
            default:
                monthStr = "Jan";
                break;
        }
        return monthStr;
    }

    /**
     * Return the current local time as yyyyMMddHHmmss, with the milliseconds appended for
     * TIME_ACCURATE.
     * 
     * @param timeLength TIME_ACCURATE for 17 digits, otherwise 14 digits.
     * @return The current local time as digits.
     */
    public static String getNowTime(int timeLength) {
        final Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(new Date());

        StringBuffer sb = new StringBuffer("");

        // The year is not padded, so a four-digit year gives 14 digits, or 17 with milliseconds.
        sb.append(cal.get(Calendar.YEAR));
        // parseMonth(convertMonth(m)) returns m for 0 to 11, and +1 turns it into 1 to 12.
        zeroFill(sb, parseMonth(convertMonth(cal.get(Calendar.MONTH))) + 1, 2);
        zeroFill(sb, cal.get(Calendar.DAY_OF_MONTH), 2);
        zeroFill(sb, cal.get(Calendar.HOUR_OF_DAY), 2);
        zeroFill(sb, cal.get(Calendar.MINUTE), 2);
        zeroFill(sb, cal.get(Calendar.SECOND), 2);
        if (timeLength == TIME_ACCURATE) {
            zeroFill(sb, cal.get(Calendar.MILLISECOND), 3);
        }

        return sb.toString();
    }

    /**
     * Get suitable time range.
     * 
     * @param start The start time.
     * @param end The last time.
     * @param reduceTime If reduceTime.
     * @return result The larger time if reduceTime is set, otherwise the smaller one.
     */
    public static String getTheFitTime(String start, String end, boolean reduceTime) {
        // start must parse as a long, or NumberFormatException is thrown. Output is re-rendered
        // from the number, so "007" comes back as "7".
        long firstTime = Long.parseLong(start);
        long secTime = 0;
        long tempTime = 0;
        String result = null;

        if (end == null || end.equals("") || end.length() == 0) {
            result = new StringBuffer().append(firstTime).append("").toString();
            return result;
        } else {
            secTime = Long.parseLong(end);
        }

        // Orders the pair so that firstTime <= secTime.
        if (firstTime > secTime) {
            tempTime = firstTime;
            firstTime = secTime;
            secTime = tempTime;
        }

        result = reduceTime ? new StringBuffer().append(secTime).append("").toString()
                : new StringBuffer().append(firstTime).append("").toString();

        return result;
    }

    /**
     * Format the regular time.
     * 
     * @param timeType The time format type.
     * @return The formatted time.
     */
    public static String nowTime(int timeType) {
        // Get current time
        final Calendar ca = Calendar.getInstance(TimeZone.getDefault());
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        int second = ca.get(Calendar.SECOND);
        StringBuffer time = new StringBuffer();

        // 0 gives "HH:mm:ss"; any other value gives "yyyy-MM-dd HH:mm:ss.SSS".
        if (timeType == TIME_REGULAR) {
            zeroFill(time, hour, 2);
            time.append(':');
            zeroFill(time, minute, 2);
            time.append(':');
            zeroFill(time, second, 2);
        } else {
            int year = ca.get(Calendar.YEAR);
            int month = ca.get(Calendar.MONTH) + 1;
            int day = ca.get(Calendar.DAY_OF_MONTH);
            int msec = ca.get(Calendar.MILLISECOND);

            time.append(year);
            time.append('-');
            zeroFill(time, month, 2);
            time.append('-');
            zeroFill(time, day, 2);
            time.append(' ');
            zeroFill(time, hour, 2);
            time.append(':');
            zeroFill(time, minute, 2);
            time.append(':');
            zeroFill(time, second, 2);
            time.append('.');
            zeroFill(time, msec, 3);
        }
        return time.toString();
    }

    /**
     * An unknown name maps to 0.
     */
    private static int parseMonth(String month) {
        int m = 0;
        if ("Jan".equals(month)) {
            m = 0;
        } else if ("Feb".equals(month)) {
            m = 1;
        } else if ("Mar".equals(month)) {
            m = 2;
        } else if ("Apr".equals(month)) {
            m = 3;
        } else if ("May".equals(month)) {
            m = 4;
        } else if ("Jun".equals(month)) {
            m = 5;
        } else if ("Jul".equals(month)) {
            m = 6;
        } else if ("Aug".equals(month)) {
            m = 7;
        } else if ("Sep".equals(month)) {
            m = 8;
        } else if ("Oct".equals(month)) {
            m = 9;
        } else if ("Nov".equals(month)) {
            m = 10;
        } else if ("Dec".equals(month)) {
            m = 11;
        }

        return m;
    }

    /**
     * Pads only for widths 2 and 3, and other widths append nothing. Wider numbers are not cut:
     * (7, 3) gives "007", (45, 3) gives "045" and (123, 2) gives "123".
     */
    private static void zeroFill(StringBuffer buffer, int number, int width) {
        if (width == 2) {
            if (number < 10) {
                buffer.append('0');
            }
            buffer.append(number);
        } else if (width == 3) {
            if (number < 10) {
                buffer.append("00");
            } else if (number < 100) {
                buffer.append('0');
            }
            buffer.append(number);
        }
    }
}
