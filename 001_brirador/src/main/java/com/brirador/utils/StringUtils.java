package com.brirador.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /** The one instance of an equal string, so that repeated field values share their storage. */
    public static String intern(String s) {
        return s == null ? null : s.intern();
    }
}
