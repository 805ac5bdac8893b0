/*
 * Converts dates between a compact 14-digit form, yyyyMMddHHmmss, and a punctuated form,
 * yyyy-MM-dd HH:mm:ss, and does date arithmetic and weekday counting on top of those conversions.
 * Two shared formatters fixed to GMT+8 handle all fixed-pattern parsing and formatting, and each
 * use is wrapped in a synchronized block on that formatter. Most methods first call
 * StrUtils.isDateTime and return the input unchanged, 0, -1 or null when the check fails. str2Date
 * is the central parser, and str2Calendar, getDaySpan, getWeek and getWorkDaysOfMonth are built on
 * it in that chain. addDays and addYears instead use the device's default time zone.
 */
package com.galnelia.autils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * SimpleDateFormat is not thread-safe, so every method that uses these shared instances locks
     * on the one it uses.
     */
    private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH); // 日期格式24小时制。
    private static final SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH); // 日期格式24小时制。

    static {
        // The static block runs before any method can use the formatters, so their output is in
        // GMT+8 whatever the device's time zone is.
        shortDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8")); // 设置时间区域。
        longDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8")); // 设置时间区域。
    }

    /**
     * 毫秒时间戳。
     */
    @Deprecated
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 毫秒时间戳转简短格式（yyyyMMddHHmmss）。
     */
    @Deprecated
    public static String timeStampToShort(String strTimeStamp) {
        synchronized (shortDateFormat) {
            // A timestamp that cannot be parsed falls back to 0, the epoch, which formats in GMT+8
            // as 19700101080000.
            return shortDateFormat.format(new Date(TypeUtils.str2Long(strTimeStamp, 0)));
        }
    }

    /**
     * 获取UNIX时间戳。（单位：s）
     */
    public static long getUnixTimestamp () {
        return System.currentTimeMillis()/1000;
    }

    /**
     * UNIX时间戳转短格式（yyyyMMddHHmmss）
     */
    public static String unixTimeStampToShort (long timeStamp) {
        synchronized (shortDateFormat) {
            // The seconds value is multiplied by 1000 in long arithmetic, so 1 becomes 1000 ms and
            // formats as 19700101080001.
            return shortDateFormat.format(new Date(1000*timeStamp));
        }
    }

    /**
     * 获取当前时间年份。
     */
    public static int getNowYear() {
        // Time uses the device's default time zone, so the year can differ from the GMT+8
        // formatters around midnight on New Year.
        Time currentTime = new Time();
        currentTime.setToNow();
        return currentTime.year;
    }

    /**
     * 获取当前时间（简短格式：yyyyMMddHHmmss）。
     */
    public static String getNowShort() {
        synchronized (shortDateFormat) {
            return shortDateFormat.format(new Date());
        }
    }

    /**
     * 获取当前时间（长格式：yyyy-MM-dd HH:mm:ss）。
     */
    public static String getNowLong() {
        synchronized (longDateFormat) {
            return longDateFormat.format(new Date());
        }
    }

    /**
     * 简短时间转标准时间（19900118-->1990-01-18、199001181020-->1990-01-18 10:20、19900118102021-->1990-01-18 10:20:21）。
     */
    public static String formatLong(String strDateTime) {
        if (StrUtils.isEmpty(strDateTime)) return strDateTime;
        if (!StrUtils.isDateTime(strDateTime)) return strDateTime;
        int length = strDateTime.length();
        StringBuilder longStrBuild = new StringBuilder(strDateTime);
        // Each insert position already counts the characters inserted before it. For
        // "19900118102021", the dashes at 4 and 7 give "1990-01-18102021", the space at 10 and
        // colon at 13 give "1990-01-18 10:2021", and the colon at 16 finishes "1990-01-18
        // 10:20:21".
        if (length >= 8) {
            longStrBuild.insert(4, '-');
            longStrBuild.insert(7, '-');
        }
        // A 12-character input stops after this block, so "199001181020" becomes "1990-01-18
        // 10:20".
        if (length >= 12) {
            longStrBuild.insert(10, ' ');
            longStrBuild.insert(13, ':');
        }
        if (length >= 14) {
            longStrBuild.insert(16, ':');
        }
        return longStrBuild.toString();
    }

    /**
     * 标准时间转简短时间（1990-01-18-->19900118、1990-01-18 10:20-->199001181020、1990-01-18 10:20:21-->19900118102021）。
     */
    public static String formatShort(String strDateTime) {
        if (StrUtils.isEmpty(strDateTime)) return strDateTime;
        if (!StrUtils.isDateTime(strDateTime)) return strDateTime;
        String shortDateTime = strDateTime;
        while (shortDateTime.contains("-")) shortDateTime = shortDateTime.replace("-", "");
        while (shortDateTime.contains(":")) shortDateTime = shortDateTime.replace(":", "");
        while (shortDateTime.contains(" ")) shortDateTime = shortDateTime.replace(" ", "");
        // Every dash, colon and space has been removed, so "1990-01-18 10:20" becomes
        // "199001181020".
        return shortDateTime;
    }

    /**
     * 日期比较（yyyyMMddHHmmss）。
     */
    public static long compare(String date1, String date2) {
        // Subtracts the compact forms as numbers, which makes only the sign meaningful, and only
        // when both strings have the same precision. For example, "2020-01-01" against "20191231"
        // gives 8870, which is positive but not a count of days.
        return StrUtils.isDateTime(date1) && StrUtils.isDateTime(date2) ? Long.parseLong(formatShort(date1)) - Long.parseLong(formatShort(date2)) : 0;
    }

    /**
     * 日期加天数（支持短（yyyyMMdd）&长日期（yyyy-MM-dd））。
     */
    public static String addDays(String strLongOrShortDate, int iDays) {
        if (!StrUtils.isDateTime(strLongOrShortDate)) return strLongOrShortDate;
        String strShortDate = strLongOrShortDate;
        // Only the length decides the form: "1990-01-18" has 10 characters and is treated as long,
        // and the result is written back in the same form as the input.
        boolean isLongDate = strLongOrShortDate.trim().length() > 8;
        if (isLongDate) strShortDate = DateUtils.formatShort(strShortDate);
        Calendar calendar = Calendar.getInstance();
        // The Calendar starts at the current moment in the default zone, so the time fields are
        // cleared before the date fields are set.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.YEAR, Integer.parseInt(strShortDate.substring(0, 4)));
        calendar.set(Calendar.MONTH, Integer.parseInt(strShortDate.substring(4, 6)) - 1);
        // This substring takes everything from index 6 onward, so the short form is expected to
        // hold exactly 8 digits.
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strShortDate.substring(6)));
        // The Calendar carries overflow into the month and year, so 19900130 plus 3 days gives
        // 19900202, and a negative count moves backward.
        calendar.add(Calendar.DATE, iDays);
        // A new formatter is made for each call, in the same default zone as the Calendar, so the
        // date fields read back unchanged.
        SimpleDateFormat dateFormat = new SimpleDateFormat(isLongDate ? "yyyy-MM-dd" : "yyyyMMdd", Locale.ENGLISH);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 日期加年数（支持短（yyyyMMdd）&长日期（yyyy-MM-dd））。
     */
    public static String addYears(String strLongOrShortDate, int iYears) {
        if (!StrUtils.isDateTime(strLongOrShortDate)) return strLongOrShortDate;
        String strShortDate = strLongOrShortDate;
        boolean isLongDate = strLongOrShortDate.trim().length() > 8;
        if (isLongDate) strShortDate = DateUtils.formatShort(strShortDate);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.YEAR, Integer.parseInt(strShortDate.substring(0, 4)));
        calendar.set(Calendar.MONTH, Integer.parseInt(strShortDate.substring(4, 6)) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strShortDate.substring(6)));
        // If the target year has no February 29, Calendar.add keeps the day valid, so 20200229
        // plus 1 year gives 20210228.
        calendar.add(Calendar.YEAR, iYears);
        SimpleDateFormat dateFormat = new SimpleDateFormat(isLongDate ? "yyyy-MM-dd" : "yyyyMMdd", Locale.ENGLISH);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 两个日期的时间间隔（天）。
     */
    public static long getDaySpan(String datestr1, String datestr2) {
        if (!StrUtils.isDateTime(datestr1) || !StrUtils.isDateTime(datestr2)) return -1;
        Date date1 = str2Date(datestr1);
        Date date2 = str2Date(datestr2);
        if (date1 == null || date2 == null) return -1;
        // Both dates are parsed in GMT+8 and the millisecond gap is divided by whole days, which
        // drops partial days. For example, 1990-01-18 and 1990-01-20 12:00 are 2.5 days apart,
        // which gives 2.
        return Math.abs((date2.getTime() - date1.getTime()) / (24 * 3600 * 1000));
    }

    /**
     * 获取当前周。 1-7：周一到周日。
     */
    public static int getWeek() {
        int iWeek;
        Time currentTime = new Time();
        currentTime.setToNow();
        iWeek = currentTime.weekDay;
        // Time.weekDay counts Sunday as 0, so it is moved to 7 to keep the 1-to-7 Monday-to-Sunday
        // scale.
        if (iWeek == 0) iWeek = 7;
        return iWeek;
    }

    /**
     * 获取日期星期。 1-7：周一到周日。
     */
    public static int getWeek(String strLongOrShortDate) {
        if (!StrUtils.isDateTime(strLongOrShortDate)) return 0;
        int iWeek;
        Calendar calendar = str2Calendar(strLongOrShortDate);
        if (calendar == null) return 0;
        iWeek = calendar.get(Calendar.DAY_OF_WEEK); // 星期一-六为 2 - 7，星期日为 1。
        // Monday through Saturday move from 2–7 down to 1–6, and Sunday's 1 becomes 7.
        if (iWeek != 1) iWeek -= 1;
        else iWeek = 7;
        return iWeek;
    }

    /**
     * 某年某月的工作天数。
     */
    public static int getWorkDaysOfMonth(int iYear, int iMonth) {
        // Out-of-range input returns 0 rather than a day count.
        if (iYear < 1900 || iMonth < 1 || iMonth > 12) return 0;
        int iDays;
        if (iMonth == 2) iDays = isLeapYear(iYear) ? 29 : 28; // 闰年:29天，非闰年:28天。
        else iDays = isLunarMonth(iMonth) ? 30 : 31; // 小月:30天，其余:31天。
        int iHoliday = 0;
        // Builds an 8-digit date for each day and counts days where getWeek returns 6 or 7,
        // meaning Saturday or Sunday. February 2021 has 28 days with 8 weekend days, which gives
        // 20.
        for (int i = 1; i <= iDays; i++) {
            if (getWeek(String.format(Locale.ENGLISH, "%04d%02d%02d", iYear, iMonth, i)) >= 6) {
                iHoliday++;
            }
        }
        return iDays - iHoliday;
    }

    /**
     * 判断是否为闰年。
     */
    public static boolean isLeapYear(int iYear) {
        // Multiples of 100 are leap years only when they are also multiples of 400, so 1900 is not
        // a leap year and 2000 is; zero and negative years return false.
        return iYear > 0 && ((iYear % 4 == 0 && iYear % 100 != 0) || (iYear % 400 == 0));
    }

    /**
     * 判断是否为30天的月份（4、6、9、11月）。
     */
    public static boolean isLunarMonth(int iMonth) {
        if (iMonth == 4 || iMonth == 6 || iMonth == 9 || iMonth == 11) return true;
        else return false;
    }

    /**
     * 短/长日期转换日期。
     */
    public static Date str2Date(String strDateTime) {
        if (!StrUtils.isDateTime(strDateTime)) return null;
        // Padding on the right turns any accepted form into 14 digits, so "1990-01-18" becomes
        // "19900118000000" and then "1990-01-18 00:00:00", which fits the long pattern.
        strDateTime = StrUtils.rightPad(formatShort(strDateTime), 14, '0');
        try {
            synchronized (longDateFormat) {
                // Parsing in GMT+8 gives the instant that the other formatter methods format back
                // to the same text.
                return longDateFormat.parse(formatLong(strDateTime));
            }
        } catch (ParseException x) {
            x.printStackTrace();
        }
        return null;
    }

    /**
     * 日期转换短日期。
     */
    public static String date2Str(Date date) {
        synchronized (shortDateFormat) {
            // A null date gives an empty string.
            return null == date ? "" : shortDateFormat.format(date);
        }
    }

    /**
     * 短/长日期转换日历。
     */
    public static Calendar str2Calendar(String strDateTime) {
        if (!StrUtils.isDateTime(strDateTime)) return null;
        // The same GMT+8 zone as the parse, so the fields read back are the date's own.
        Calendar calendar = Calendar.getInstance(shortDateFormat.getTimeZone());
        // Takes the instant from str2Date, so the fields read back here match the text that was
        // parsed.
        calendar.setTime(str2Date(strDateTime));
        return calendar;
    }

    /**
     * 日历转换短日期。
     */
    public static String calendar2Str(Calendar calendar) {
        synchronized (shortDateFormat) {
            return null == calendar ? "" : shortDateFormat.format(calendar.getTime());
        }
    }

}
