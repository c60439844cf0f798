/*
 * Holds one area entry that points to its city through cityId, with a name and pinyin; fastjson
 * reads and writes the annotated fields under short keys.
 */
package com.zenrovel.topden.data.bean.dict;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Area implements Serializable {

    /**
     * In JSON the id appears as "aid", the city id as "cid" and the name as "name"; pinyin has no
     * annotation and keeps its own name.
     */
    @JSONField(name = "aid")
    private Long areaId;

    /**
     * "cid" is the same key City uses for its own id, so this value links an area to a City.
     */
    @JSONField(name = "cid")
    private Long cityId;

    @JSONField(name = "name")
    private String areaName;

    private String pinyin;

    public Area() {
    }
    public Long getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public Long getCityId() {
        return cityId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
    public Area(Long areaId) {
        this.areaId = areaId;
    }
    public Area(Long areaId, Long cityId, String areaName, String pinyin) {
        this.areaId = areaId;
        this.cityId = cityId;
        this.areaName = areaName;
        this.pinyin = pinyin;
    }

}
