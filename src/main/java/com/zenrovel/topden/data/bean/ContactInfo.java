/*
 * Serializable contact entry with a name, a phone number, a pinyin string, a pinyin tag and a
 * selected flag. The four-argument constructor goes through the setters, so behaviour added to
 * them also runs at construction.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

public class ContactInfo implements Serializable {
    private String name;
    private String phoneNumber;
    private String pinyinTag;
    private String pinyin;
    /**
     * Neither constructor sets it, so it starts false.
     */
    private boolean selected;

    /**
     * Leaves all strings null.
     */
    public ContactInfo() { }

    public ContactInfo(String name, String phoneNumber, String pinyinTag, String pinyin) {
        setName(name);
        setPhoneNumber(phoneNumber);
        setPinyinTag(pinyinTag);
        setPinyin(pinyin);
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPinyinTag() {
        return pinyinTag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPinyinTag(String pinyinTag) {
        this.pinyinTag = pinyinTag;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
