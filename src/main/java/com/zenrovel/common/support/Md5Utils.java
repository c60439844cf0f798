/*
 * Computes a file's MD5 digest as a lowercase hex string, reading the file in 2048-byte chunks.
 * md5 feeds each chunk to a MessageDigest and passes the final bytes to toHex; any failure is
 * printed and becomes a null result.
 */
package com.zenrovel.common.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {
    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        for (int i : bytes) {
            String bt;
            // Masking with 0xFF turns a signed byte into 0 to 255: -1 becomes "ff", while 10
            // becomes "a" and gets a leading zero, giving "0a".
            if ((bt = Integer.toHexString(i & 0xFF)).length() == 1) {
                ret.append('0');
            }
            ret.append(bt);
        }
        return ret.toString();
    }

    public static String md5(File file) {
        FileInputStream fis = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] buffer = new byte[2048];
            int length = -1;
            // read may return fewer than 2048 bytes, so only the first length bytes are hashed.
            while ((length = fis.read(buffer)) != -1) {
                md5.update(buffer, 0, length);
            }
            return toHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
