package com.linsh.utilseverywhere;

/**
 * Stand-in for the string helper of the utilseverywhere library (not served here): only the member
 * this project calls.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
