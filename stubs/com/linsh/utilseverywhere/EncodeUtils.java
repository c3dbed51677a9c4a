package com.linsh.utilseverywhere;

import java.util.Base64;

/**
 * Stand-in for the encoding helper of the utilseverywhere library (not served here): only the member
 * this project calls.
 */
public class EncodeUtils {

    public static byte[] base64Decode(String input) {
        return Base64.getDecoder().decode(input);
    }
}
