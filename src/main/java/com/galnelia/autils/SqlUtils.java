package com.galnelia.autils;

import java.util.Locale;

/**
 * sql操作工具类
 */
public class SqlUtils {
	/**
	 * The joiners carry their own surrounding spaces. The first condition in an empty builder gets
	 * no joiner.
	 */
	private static final String AND = " and ";
	private static final String OR = " or ";

	/**
	 * and between sql组织
	 *
	 * @param where 原where
	 * @param fieldName 字段名
	 * @param valueMin 最小值
	 * @param valueMax 最大值
	 */
	public static void andBetween(StringBuilder where, String fieldName, String valueMin, String valueMax) {
		between(where, AND, fieldName, valueMin, valueMax);
	}

	/**
	 * and between sql组织
	 *
	 * @param where 原where
	 * @param fieldName 字段名
	 * @param valueMin 最小值
	 * @param valueMax 最大值
	 */
	public static void andBetween(StringBuilder where, String fieldName, int valueMin, int valueMax) {
		between(where, AND, fieldName, valueMin, valueMax);
	}

	/**
	 * and between sql组织
	 *
	 * @param where 原where
	 * @param fieldName 字段名
	 * @param valueMin 最小值
	 * @param valueMax 最大值
	 */
	public static void andBetween(StringBuilder where, String fieldName, long valueMin, long valueMax) {
		between(where, AND, fieldName, valueMin, valueMax);
	}

	/**
	 * and between sql组织
	 *
	 * @param where 原where
	 * @param fieldName 字段名
	 * @param valueMin 最小值
	 * @param valueMax 最大值
	 */
	public static void andBetween(StringBuilder where, String fieldName, double valueMin, double valueMax) {
		between(where, AND, fieldName, valueMin, valueMax);
	}

	/**
	 * or between sql组织
	 *
	 * @param where 原where
	 * @param fieldName 字段名
	 * @param valueMin 最小值
	 * @param valueMax 最大值
	 */
	public static void orBetween(StringBuilder where, String fieldName, String valueMin, String valueMax) {
		between(where, OR, fieldName, valueMin, valueMax);
	}

	/**
	 * or between sql组织
	 *
	 * @param where 原where
	 * @param fieldName 字段名
	 * @param valueMin 最小值
	 * @param valueMax 最大值
	 */
	public static void orBetween(StringBuilder where, String fieldName, int valueMin, int valueMax) {
		between(where, OR, fieldName, valueMin, valueMax);
	}

	/**
	 * or between sql组织
	 *
	 * @param where 原where
	 * @param fieldName 字段名
	 * @param valueMin 最小值
	 * @param valueMax 最大值
	 */
	public static void orBetween(StringBuilder where, String fieldName, long valueMin, long valueMax) {
		between(where, OR, fieldName, valueMin, valueMax);
	}

	/**
	 * or between sql组织
	 *
	 * @param where 原where
	 * @param fieldName 字段名
	 * @param valueMin 最小值
	 * @param valueMax 最大值
	 */
	public static void orBetween(StringBuilder where, String fieldName, double valueMin, double valueMax) {
		between(where, OR, fieldName, valueMin, valueMax);
	}

	/**
	 * sql组织
	 *
	 * @param where 原where
	 * @param format 格式,使用%s替换value
	 * @param value 变量值
	 */
	public static void and(StringBuilder where, String format, String value) {
		if (StrUtils.isEmpty(value)) return;
		// Single quotes are doubled, e.g. O'Brien becomes O''Brien. value fills the first %s in
		// format; a second %s would throw, and a literal percent must be written as %%.
		value = value.replace("'", "''");
		where.append(String.format(((where.length() > 0 ? AND : "") + format), value));
	}

	/**
	 * sql组织
	 *
	 * @param where 原where
	 * @param format 格式,使用%s替换value
	 * @param value 变量值
	 */
	public static void or(StringBuilder where, String format, String value) {
		if (StrUtils.isEmpty(value)) return;
		value = value.replace("'", "''");
		where.append(String.format(((where.length() > 0 ? OR : "") + format), value));
	}

	private static void between(StringBuilder where, String join, String fieldName, String valueMin, String valueMax) {
		boolean isNullMin = StrUtils.isEmpty(valueMin);
		boolean isNullMax = StrUtils.isEmpty(valueMax);
		// If both bounds are empty, nothing is added. If only one bound is empty, the result is a
		// one-sided condition.
		if (isNullMin && isNullMax) return;
		// 转义单引号，防止SQL注入
		if (!isNullMin) valueMin = valueMin.replace("'", "''");
		if (!isNullMax) valueMax = valueMax.replace("'", "''");
		// The joiner is dropped when where is empty, so callers need not add a leading condition
		// first.
		join = where.length() > 0 ? join : "";
		if (!isNullMin && !isNullMax) {
			// Equal bounds collapse to a single equality, e.g. name='x'. Unlike the numeric
			// overloads, reversed string bounds are not swapped.
			if (valueMin.equals(valueMax)) {
				where.append(String.format(Locale.ENGLISH, "%s%s='%s'", join, fieldName, valueMin));
			} else {
				where.append(String.format(Locale.ENGLISH, "%s(%s>='%s' and %s<='%s')", join, fieldName, valueMin, fieldName, valueMax));
			}
		} else if (isNullMin) {
			where.append(String.format(Locale.ENGLISH, "%s%s<='%s'", join, fieldName, valueMax));
		} else {
			where.append(String.format(Locale.ENGLISH, "%s%s>='%s'", join, fieldName, valueMin));
		}
	}

	/**
	 * Example: with where "a=1", field age and bounds 30 and 18, this appends " and (age>=18 and
	 * age<=30)".
	 */
	private static void between(StringBuilder where, String join, String fieldName, int valueMin, int valueMax) {
		join = where.length() > 0 ? join : "";
		if (valueMin == valueMax) {
			where.append(String.format(Locale.ENGLISH, "%s%s=%d", join, fieldName, valueMin));
		} else {
			// Reversed numeric bounds are swapped, so the range is never empty.
			if (valueMin > valueMax) {
				int valueTemp = valueMin;
				valueMin = valueMax;
				valueMax = valueTemp;
			}
			where.append(String.format(Locale.ENGLISH, "%s(%s>=%d and %s<=%d)", join, fieldName, valueMin, fieldName, valueMax));
		}
	}

	private static void between(StringBuilder where, String join, String fieldName, long valueMin, long valueMax) {
		join = where.length() > 0 ? join : "";
		if (valueMin == valueMax) {
			where.append(String.format(Locale.ENGLISH, "%s%s=%d", join, fieldName, valueMin));
		} else {
			if (valueMin > valueMax) {
				long valueTemp = valueMin;
				valueMin = valueMax;
				valueMax = valueTemp;
			}
			where.append(String.format(Locale.ENGLISH, "%s(%s>=%d and %s<=%d)", join, fieldName, valueMin, fieldName, valueMax));
		}
	}

	/**
	 * %f writes six decimals, e.g. 1.5 as 1.500000. Locale.ENGLISH keeps '.' as the decimal
	 * separator whatever the device locale.
	 */
	private static void between(StringBuilder where, String join, String fieldName, double valueMin, double valueMax) {
		join = where.length() > 0 ? join : "";
		if (valueMin == valueMax) {
			where.append(String.format(Locale.ENGLISH, "%s%s=%f", join, fieldName, valueMin));
		} else {
			if (valueMin > valueMax) {
				double valueTemp = valueMin;
				valueMin = valueMax;
				valueMax = valueTemp;
			}
			where.append(String.format(Locale.ENGLISH, "%s(%s>=%f and %s<=%f)", join, fieldName, valueMin, fieldName, valueMax));
		}
	}
}
