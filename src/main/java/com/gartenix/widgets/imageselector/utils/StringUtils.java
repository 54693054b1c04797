package com.gartenix.widgets.imageselector.utils;

/**
 * Null-safe emptiness checks; a string of only whitespace or the text "null" counts as empty.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isNotEmptyString(String str) {
        return !isEmptyString(str);
    }
}
