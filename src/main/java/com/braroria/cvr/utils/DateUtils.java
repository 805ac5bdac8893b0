/*
 * Reformats dotted dates such as "2020.01.05" into "20200105", either alone or from a dash-joined
 * validity range.
 */
package com.braroria.cvr.utils;

public class DateUtils {

    /**
     * 短格式输出
     */
    public static String toShort(String longStr) {
        // Needs ten or more characters; the characters at indexes 4 and 7 are dropped whatever
        // they hold.
        String year = longStr.substring(0, 4);
        String month = longStr.substring(5, 7);
        String day = longStr.substring(8, 10);
        return year + month + day;
    }

    /**
     * 签发有效期起始时间
     * */
    public static String getValidityStartTime(String validityTime) {
        return validityTime.split("-")[0].replace(".", "");
    }

    /**
     * 签发有效期结束时间
     * */
    public static String getValidityEndTime(String validityTime) {
        return validityTime.split("-")[1].replace(".", "");
    }
}
