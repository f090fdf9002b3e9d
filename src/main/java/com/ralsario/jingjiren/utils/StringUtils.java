package com.ralsario.jingjiren.utils;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, "" or the text "null" (as a JSON null reads when taken as a string).
     */
    public static boolean isEmptyNull(String str) {
        return isEmpty(str) || "null".equals(str);
    }
}
