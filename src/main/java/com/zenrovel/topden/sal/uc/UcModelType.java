/*
 * Model segment names for user-center URLs; getUrl inserts name(), so renaming a constant changes
 * the request path.
 */
package com.zenrovel.topden.sal.uc;

public enum UcModelType {
    /**
     * 验证码
     */
    captcha,
    /**
     * 用户
     */
    user,
    /**
     * 个人信息
     */
    profile

}
