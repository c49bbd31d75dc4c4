// Stand-in for the Kookong IR SDK's StringUtil: number lists and padding.
package com.hzy.tvmao.utils;

public class StringUtil {
    public static int[] parseIntArray(String s) {
        return parseIntArray(s, ",");
    }

    public static int[] parseIntArray(String s, String regex) {
        if (s == null || s.trim().isEmpty()) {
            return new int[0];
        }
        String[] parts = s.trim().split(regex);
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = Integer.parseInt(parts[i].trim());
        }
        return out;
    }

    public static String padStart(String s, int length, char c) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < length; i++) {
            sb.append(c);
        }
        return sb.append(s).toString();
    }
}
