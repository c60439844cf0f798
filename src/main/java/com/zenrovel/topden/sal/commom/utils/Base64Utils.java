package com.zenrovel.topden.sal.commom.utils;

import android.util.Base64;

/**
 * Standard Base64 without line breaks, so the encoded token can go into a header.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
