/*
 * Hashes the password's UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two
 * lower-case hex digits, 32 in all.
 */
package cn.valvivio.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a password as 32 lower-case hex digits, as sent with "encrypt"="1".
 */
public class MD5 {
    public static String getMD5(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns the signed byte into 0..255, so a byte of -1 prints as ff and
                // not as a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
