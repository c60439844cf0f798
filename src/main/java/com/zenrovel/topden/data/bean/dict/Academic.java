/*
 * Holds one dictionary entry as a Long id, a name and a pinyin string, with plain getters and
 * setters that store values unchecked.
 */
package com.zenrovel.topden.data.bean.dict;

import java.io.Serializable;

public class Academic implements Serializable {

    private Long academicId;
    private String academicName;
    private String pinyin;

    /**
     * All three fields start null until a setter or another constructor fills them.
     */
    public Academic() {
    }
    public Long getAcademicId() {
        return academicId;
    }

    public String getAcademicName() {
        return academicName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setAcademicId(Long academicId) {
        this.academicId = academicId;
    }

    public void setAcademicName(String academicName) {
        this.academicName = academicName;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
    /**
     * Only the id is set; name and pinyin stay null.
     */
    public Academic(Long academicId) {
        this.academicId = academicId;
    }
    public Academic(Long academicId, String academicName, String pinyin) {
        this.academicId = academicId;
        this.academicName = academicName;
        this.pinyin = pinyin;
    }

}
