// Stand-in for the Umeng share SDK (com.umeng.socialize), not the real SDK: no WeChat client exists here, so sign-in and sharing answer "not installed".
package com.umeng.socialize.bean;

/** Share and sign-in platforms. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE;
}
