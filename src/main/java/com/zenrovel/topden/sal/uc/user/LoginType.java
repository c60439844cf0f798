/*
 * Enum of the three login kinds: WECHAT, PASSWORD and CAPTCHA.
 */
package com.zenrovel.topden.sal.uc.user;

public enum LoginType {
    WECHAT,
    PASSWORD,
    CAPTCHA
}
