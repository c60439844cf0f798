/*
 * Holds four string fields, openId, unionid, headImg and nickname, together with three int code
 * constants, and renders the strings through toString.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

public class WechatInfo implements Serializable {
    /**
     * These are compile-time constants, so their values are inlined into any class that reads
     * them. Changing one therefore means recompiling every user.
     */
    public static final int ERROR_CODE_DENTIST_NOT_EXITED = 105;
    public static final int ERROR_CODE_PARAM_ERROR = 401;
    public static final int ERROR_CODE_PHONE_OR_WECHAT_BINDED = 501;
    private String headImg;
    private String nickname;
    private String openId;
    private String unionid;

    public String getHeadImg() {
        return this.headImg;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getOpenId() {
        return this.openId;
    }

    public String getUnionid() {
        return this.unionid;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    @Override
    public String toString() {
        // Builds WechatInfo{openId='a', unionid='b', headImg='c', nickname='d'} in that order,
        // which is not the declaration order. A null field prints as the text null inside the
        // quotes, for example unionid='null'.
        StringBuilder builder = new StringBuilder("WechatInfo{openId='");
        builder.append(this.openId).append('\'').append(", unionid='");
        builder.append(this.unionid).append('\'').append(", headImg='");
        builder.append(this.headImg).append('\'').append(", nickname='");
        builder.append(this.nickname);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
