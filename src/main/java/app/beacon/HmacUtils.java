/*
 * Computes an HMAC-SHA1 of text keyed by secret and returns it as lowercase hex, or an empty
 * string if anything throws.
 */
package app.beacon;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class HmacUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    public static final int DEFAULT_FLAGS = 0;

    static String hmacSha1Hex(String secret, String text) {
        // 根据给定的字节数组构造一个密钥
        SecretKeySpec key = new SecretKeySpec(secret.getBytes(), "HmacSHA1");
        try {
            // 生成一个HmacSHA1算法的Mac对象
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key); // 使用指定的密钥来初始化Mac对象
            byte[] hmacSha1Bytes = mac.doFinal(text.getBytes()); // 完成HMAC-SHA1摘要计算，返回摘要结果
            // Two hex characters per byte, so a 20-byte SHA-1 MAC gives 40 characters.
            char[] chars = new char[hmacSha1Bytes.length << 1];
            int ix = 0, ichars = 0;
            while (ix < hmacSha1Bytes.length) {
                // Masking undoes sign extension: byte 0xA7 is -89, masked to 167, giving 'a' from
                // 167>>>4=10 and '7' from 167&15=7.
                int word = hmacSha1Bytes[ix++] & 0xFF;
                chars[ichars++] = HEX_DIGITS[word >>> 4];     // high nibble
                chars[ichars++] = HEX_DIGITS[word & 0x0F];    // low nibble
            }
            return new String(chars);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }
    }
}
