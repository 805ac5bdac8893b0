/*
 * Stateless static string checks: emptiness, digit and number patterns, date-time validity and
 * dotted version comparison. isDateTime reduces either accepted shape to bare digits and pads the
 * missing time with rightPad, so one strict parser can judge both. cmpVersions turns each dotted
 * part into a number through TypeUtils.str2Int.
 */
package com.galnelia.autils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 字串工具类。
 */
public class StrUtils {

    /**
     * 是否为空串（null或长度为0）。
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否为日期时间：短格式yyyyMMdd[HH[mm[ss]]]，或DateUtils转换的长格式
     * yyyy-MM-dd[ HH[:mm[:ss]]]，且为有效日期时间。
     */
    public static boolean isDateTime(String str) {
        if (isEmpty(str)) return false;
        String digits;
        // Accepts 8, 10, 12 or 14 digits. The long form is reduced to the same digits by dropping
        // dashes, colons and the space, so 2020-01-31 12:30 becomes 202001311230.
        if (str.matches("\\d{8}(\\d{2}){0,3}")) {
            digits = str;
        } else if (str.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}(:\\d{2}){0,2})?")) {
            digits = str.replaceAll("[-: ]", "");
        } else {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        // Non-lenient parsing rejects impossible values such as month 13 or 20230230, which a
        // lenient parser would roll into the next month.
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8")); // 与DateUtils相同的时间区域。
        try {
            // Missing hours, minutes and seconds are padded with zeros up to 14 digits, e.g.
            // 2020013112 becomes 20200131120000.
            format.parse(rightPad(digits, 14, '0'));
            return true;
        } catch (ParseException x) {
            return false;
        }
    }

    /**
     * 右补字符至指定长度，已达到长度则原样返回。
     */
    public static String rightPad(String str, int length, char padChar) {
        StringBuilder builder = new StringBuilder(str == null ? "" : str);
        while (builder.length() < length) builder.append(padChar);
        return builder.toString();
    }

    /**
     * 是否全为数字（0-9）。
     */
    public static boolean allNumber(String str) {
        return !isEmpty(str) && str.matches("\\d+");
    }

    /**
     * 是否为数值（可带负号及小数部分）。
     */
    public static boolean isNumeric(String str) {
        return !isEmpty(str) && str.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * 比较点分版本号（如1.2.10与1.2.9），version1较新时大于0，相同时为0，较旧时小于0。
     */
    public static int cmpVersions(String version1, String version2) {
        String[] parts1 = isEmpty(version1) ? new String[0] : version1.split("\\.");
        String[] parts2 = isEmpty(version2) ? new String[0] : version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // A missing part counts as 0, so 1.2 and 1.2.0 compare equal. The first differing part
            // decides: 1.2.10 against 1.2.9 gives 10 - 9 = 1.
            int part1 = i < parts1.length ? TypeUtils.str2Int(parts1[i], 0) : 0;
            int part2 = i < parts2.length ? TypeUtils.str2Int(parts2[i], 0) : 0;
            if (part1 != part2) return part1 - part2;
        }
        return 0;
    }
}
