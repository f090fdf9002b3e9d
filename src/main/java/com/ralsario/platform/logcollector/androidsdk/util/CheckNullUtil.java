/*
 * Null and empty checks. isNotEmpty negates isEmpty, so a null string counts as empty.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

/**
 * 判空工具类
 */
public class CheckNullUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }
}
