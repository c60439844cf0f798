/*
 * Holds one dictionary entry as a Long id, a name and a pinyin string, read and written through
 * getters and setters that apply no checks.
 */
package com.zenrovel.topden.data.bean.dict;

import java.io.Serializable;

public class Graduate implements Serializable {

    private Long graduateId;
    private String graduateName;
    private String pinyin;

    /**
     * Every field stays null until a setter runs.
     */
    public Graduate() {
    }
    public Long getGraduateId() {
        return graduateId;
    }

    public String getGraduateName() {
        return graduateName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setGraduateId(Long graduateId) {
        this.graduateId = graduateId;
    }

    public void setGraduateName(String graduateName) {
        this.graduateName = graduateName;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
    /**
     * Fills only the id; name and pinyin are left null.
     */
    public Graduate(Long graduateId) {
        this.graduateId = graduateId;
    }
    /**
     * Stores all three arguments as given, including nulls.
     */
    public Graduate(Long graduateId, String graduateName, String pinyin) {
        this.graduateId = graduateId;
        this.graduateName = graduateName;
        this.pinyin = pinyin;
    }

}
