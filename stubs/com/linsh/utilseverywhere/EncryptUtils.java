package com.linsh.utilseverywhere;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the encryption helper of the utilseverywhere library (not served here): only the
 * members this project calls. rsaPubDes would decode the encrypted app_info asset that is issued for
 * a game; that decoder is not part of this repository, so it always throws.
 */
public class EncryptUtils {

    public static String encryptMD5ToString(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] rsaPubDes(byte[] data, byte[] key, int keySize, String transformation) {
        throw new UnsupportedOperationException("app_info cannot be decoded here: its decoder is not part of this repository");
    }
}
