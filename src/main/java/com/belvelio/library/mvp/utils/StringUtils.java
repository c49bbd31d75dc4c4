package com.belvelio.library.mvp.utils;

public class StringUtils {
    /**
     * null or "" (whitespace counts as content).
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
