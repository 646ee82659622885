package com.brirador.utils;

/**
 * String helpers.
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrWhitespace(String s) {
        // trim strips characters up to U+0020, so a non-breaking space counts as text.
        return s == null || s.trim().isEmpty();
    }

    /** The one instance of an equal string, so that repeated field values share their storage. */
    public static String intern(String s) {
        return s == null ? null : s.intern();
    }
}
