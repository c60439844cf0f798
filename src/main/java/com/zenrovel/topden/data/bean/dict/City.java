/*
 * Holds one city entry linked to its province by provinceId, with a name and pinyin; fastjson maps
 * the annotated fields to short JSON keys.
 */
package com.zenrovel.topden.data.bean.dict;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class City implements Serializable {

    /**
     * JSON keys are "cid" for the city id, "name" for the name and "pid" for the province id;
     * pinyin keeps its field name.
     */
    @JSONField(name = "cid")
    private Long cityId;

    @JSONField(name = "name")
    private String cityName;

    /**
     * "pid" matches the key Province uses for its own id, and Area stores this city's id under
     * "cid".
     */
    @JSONField(name = "pid")
    private Long provinceId;

    private String pinyin;

    public City() {
    }

    public Long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public Long getProvinceId() {
        return provinceId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }
    public City(Long cityId) {
        this.cityId = cityId;
    }
    public City(Long cityId, String cityName, Long provinceId, String pinyin) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.provinceId = provinceId;
        this.pinyin = pinyin;
    }

}
