/*
 * Holds one province entry, the one City points to through provinceId; fastjson maps the id and
 * name to short JSON keys.
 */
package com.zenrovel.topden.data.bean.dict;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Province implements Serializable {

    /**
     * The id travels as "pid" and the name as "name", while pinyin keeps its field name.
     */
    @JSONField(name = "pid")
    private Long provinceId;

    @JSONField(name = "name")
    private String provinceName;

    private String pinyin;

    public Province() {
    }
    public String getPinyin() {
        return pinyin;
    }

    public Long getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    /**
     * Sets only the id; name and pinyin stay null.
     */
    public Province(Long provinceId) {
        this.provinceId = provinceId;
    }

    public Province(Long provinceId, String provinceName, String pinyin) {
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.pinyin = pinyin;
    }

}
