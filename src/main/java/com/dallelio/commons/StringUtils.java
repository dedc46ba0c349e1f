/*
 * String checks and helpers that accept null, treating it as empty.
 */
package com.dallelio.commons;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        // Whitespace-only text such as "  " counts as blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static String trim(String str) {
        // null passes through unchanged.
        return str == null ? null : str.trim();
    }

    public static int length(String str) {
        return str == null ? 0 : str.length();
    }
}
