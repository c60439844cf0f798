/*
 * Holds an entry with id, name and pinyin, mapped by fastjson to "id" and "name", and derives from
 * the pinyin a one-character header that is an uppercase letter A to Z or "#".
 */
package com.zenrovel.topden.data.bean.dict;

import android.text.TextUtils;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Special implements Serializable {

    @JSONField(name = "id")
    private Long specialId;

    @JSONField(name = "name")
    private String specialName;

    private String pinyin;

    private String header;

    /**
     * The header is computed once and cached in the field; setPinyin does not clear it, so a
     * changed pinyin only affects the header after setHeader(null) forces a recompute.
     */
    public String getHeader() {
        if (header != null) return header;
        String pinyin = getPinyin();
        // Pinyin that TextUtils.isEmpty accepts, or that starts with a digit, goes under '#'. For
        // example, "3d" gives "#".
        if (TextUtils.isEmpty(pinyin) || Character.isDigit(pinyin.charAt(0))) {
            header = "#";
        } else {
            // Otherwise the first character is uppercased: "shuxue" gives "S", while "é" becomes
            // "É", which is outside A to Z and so falls back to "#".
            header = pinyin.substring(0, 1).toUpperCase();
            char c = header.charAt(0);
            if (c < 'A' || c > 'Z') {
                header = "#";
            }
        }
        return header;
    }


    public Special() {
    }


    public String getPinyin() {
        return pinyin;
    }

    public Long getSpecialId() {
        return specialId;
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSpecialId(Long specialId) {
        this.specialId = specialId;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public Special(Long specialId) {
        this.specialId = specialId;
    }

    public Special(Long specialId, String specialName, String pinyin) {
        this.specialId = specialId;
        this.specialName = specialName;
        this.pinyin = pinyin;
    }

}
