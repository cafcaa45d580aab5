/*
 * Computes the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes through a static helper,
 * and the private constructor keeps the class from being instantiated.
 */
package synora.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    private HashUtils() {
    }

    /**
     * MD5 en hexadecimal (minúsculas) de los bytes UTF-8 del texto
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each of the 16
                // digest bytes gives exactly two hex digits and the result is always 32 characters
                // long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked lookup failure is rethrown unchecked, so callers need no try block; a
            // null argument fails earlier, at getBytes.
            throw new RuntimeException(e);
        }
    }
}
