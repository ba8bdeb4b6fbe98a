package com.vellara.print.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * Whether the whole input matches the regex; null never matches.
     */
    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && Pattern.matches(regex, input);
    }
}
