/*
 * Holds one dictionary entry as a Long id, a name and a pinyin string; getters and setters read
 * and write the fields with no validation.
 */
package com.zenrovel.topden.data.bean.dict;

import java.io.Serializable;

public class Aptitude implements Serializable {

    private Long aptitudeId;
    private String aptitudeName;
    private String pinyin;

    /**
     * Leaves every field null; values arrive later through the setters.
     */
    public Aptitude() {
    }
    public Long getAptitudeId() {
        return aptitudeId;
    }

    public String getAptitudeName() {
        return aptitudeName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setAptitudeId(Long aptitudeId) {
        this.aptitudeId = aptitudeId;
    }

    public void setAptitudeName(String aptitudeName) {
        this.aptitudeName = aptitudeName;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
    /**
     * Sets just the id, so name and pinyin remain null until set.
     */
    public Aptitude(Long aptitudeId) {
        this.aptitudeId = aptitudeId;
    }
    public Aptitude(Long aptitudeId, String aptitudeName, String pinyin) {
        this.aptitudeId = aptitudeId;
        this.aptitudeName = aptitudeName;
        this.pinyin = pinyin;
    }

}
