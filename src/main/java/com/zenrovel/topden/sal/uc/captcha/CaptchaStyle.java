/*
 * Enum of two captcha styles, sms and voice, with no behaviour.
 */
package com.zenrovel.topden.sal.uc.captcha;

public enum CaptchaStyle {
    sms,
    voice
}
