/*
 * Holds the error codes from the user-center service and their display messages. getMessage
 * returns a fixed default for any status it does not list.
 */
package com.zenrovel.topden.sal.uc;

public class UcErrorMap {
    //验证码输入错误
    public static final int CAPTCHA_CHECK_FAILED = 102;
    //验证码已发送
    public static final int CAPTCHA_HAS_SEND = 109;
    //短信验证码一天不允许超过3次
    public static final int CAPTCHA_OVER_LIMIT = 113;
    //登录时未找到用户
    public static final int LOGIN_USER_NOT_FOUND = 502;


    /**
     * 102 and 502 also appear in ThorErrorMap with other meanings, so a code has to be matched
     * against the map of the service that sent it.
     */
    public static String getMessage(int status) {
        // This value is kept when status matches no case, for example 0 or 500.
        String message = "\u64cd\u4f5c\u5931\u8d25!";
        switch (status) {
            case CAPTCHA_CHECK_FAILED:
                message = "\u9a8c\u8bc1\u7801\u9519\u8bef";
                break;
            case CAPTCHA_HAS_SEND:
                message = "\u77ed\u4fe1\u5df2\u53d1\u9001\uff0c\u8bf71\u5206\u949f\u4ee5\u540e\u64cd\u4f5c";
                break;
            case LOGIN_USER_NOT_FOUND:
                message = "\u767b\u5f55\u5931\u8d25\uff0c\u6ca1\u627e\u5230\u8be5\u6761\u7528\u6237\u4fe1\u606f";
                break;
            case CAPTCHA_OVER_LIMIT:
                message = "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u4e00\u5929\u4e0d\u5141\u8bb8\u8d85\u8fc73\u6b21\u8bf7\u4f7f\u7528\u8bed\u97f3\u9a8c\u8bc1\u7801";
                break;
        }
        return message;
    }
}
