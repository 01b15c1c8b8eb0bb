// Stand-in for blankj utilcode StringUtils: blank test and null-safe content equality.
package com.blankj.utilcode.utils;

public class StringUtils {
    public static boolean isSpace(String s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return a == b || a != null && b != null && a.toString().equals(b.toString());
    }
}
