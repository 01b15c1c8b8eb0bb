// Stand-in for blankj utilcode RegexUtils: simple mobile-number and URL checks.
package com.blankj.utilcode.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    public static boolean isMobileSimple(CharSequence input) {
        return matches("^[1]\\d{10}$", input);
    }

    public static boolean isURL(CharSequence input) {
        return matches("[a-zA-z]+://[^\\s]*", input);
    }

    private static boolean matches(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
