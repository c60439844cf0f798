/*
 * Twelve user field-name constants marked as BaseTypeField; the enum holds nothing beyond its
 * constants.
 */
package com.zenrovel.topden.sal.uc.user;

import com.zenrovel.topden.sal.uc.base.BaseTypeField;

public enum UserTypeField implements BaseTypeField {
    userid,
    username,
    captcha,
    role,
    captype,
    telephone,
    loginType,
    token,
    wechatid,
    unionid,
    wechatphoto,
    wechatname
}
