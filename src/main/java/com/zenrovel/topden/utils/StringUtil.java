/*
 * Static string helpers. They cover an emptiness test, phone-number cleanup and format checks, an
 * ID-card format check and masking, stream-to-text reading and random strings. isEmpty guards the
 * regex checks, so null input returns false instead of throwing.
 */
package com.zenrovel.topden.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isEmpty(String in) {
        // Only the exact texts "null" and "NULL" count as empty; "Null" and whitespace-only text
        // do not.
        if (in == null || "null".equals(in) || "NULL".equals(in) || in.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String filterPhoneNumber(String phoneNumber) {
        // 准备格式化用户输入
        return phoneNumber.replaceAll("\\+86", "").replaceAll("-", "").replaceAll(" ", "");
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        if (isEmpty(phoneNumber))
            return false;

        // Needs exactly 11 digits, starting with 1 and then one of 3, 4, 5, 7 or 8; the anchors
        // make find() a full match.
        String phoneNumberExpression = "^[1][34578][0-9]{9}$"; // 简单的正则表达式做基本的格式校验
        Pattern p1 = Pattern.compile(phoneNumberExpression);
        Matcher m1 = p1.matcher(phoneNumber);
        return m1.find();
    }

    public static boolean isIdCard(String idCard) {
        if (isEmpty(idCard))
            return false;

        // 18 characters: a six-digit region that does not start with 0, a four-digit year, a month
        // up to 12, a day up to 31, three digits, and a final digit or x/X.
        String idCardExpression = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}[xX\\d]$"; // 简单的正则表达式做基本的格式校验
        Pattern p1 = Pattern.compile(idCardExpression);
        Matcher m1 = p1.matcher(idCard);
        return m1.find();
    }

    public static String inputStream2String(InputStream in) {
        // Uses the platform default charset. readLine drops line breaks, so lines are joined with
        // no separator. After an IOException the text read so far is returned.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out.toString();
    }

    public static String idCardDeal(String idcard) {
        StringBuffer str = new StringBuffer(idcard);
        // Masks indices 6–15 with ten asterisks, keeping the first six and last two characters of
        // an 18-character ID. Input shorter than six characters throws.
        str.replace(6, 16, "**********");

        return str.toString();
    }

    /**
     * 生成随机字符串
     *
     * @param length 字符串长度
     */
    public static String getRandom(int length) {
        if (length <= 0) {
            // Zero or negative lengths yield null, not an empty string.
            return null;
        }
        Random random = new Random();

        // The digits appear twice among the 72 characters, so each digit is picked twice as often
        // as each letter.
        char[] datas = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        char[] value = new char[length];
        for (int i = 0; i < value.length; i++) {
            value[i] = datas[random.nextInt(datas.length)];
        }
        return new String(value);
    }

}
