/*
 * Field-name constants telephone and type, marked as BaseTypeField, with no logic.
 */
package com.zenrovel.topden.sal.uc.captcha;

import com.zenrovel.topden.sal.uc.base.BaseTypeField;

public enum CaptchaTypeField implements BaseTypeField {
    telephone,
    type
}
