/*
 * Static string check that, unlike StrUtils.isEmpty, treats a whitespace-only string as empty
 * because it trims first.
 */
package com.braroria.cvr.utils;

public class MyValidator {

    /**
     * 判断字符串是否为空：null 或只有空白
     */
    public static boolean isEmptyStr(String str) {
        return str == null || str.trim().length() == 0;
    }
}
