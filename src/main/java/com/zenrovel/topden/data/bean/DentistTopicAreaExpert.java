/*
 * Describes one area expert entry for a topic area listing: the expert's ids, area fields, price
 * and an optional nested User, all set and read through plain accessors.
 */
package com.zenrovel.topden.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 *  发现页话题地区专家
 */
public class DentistTopicAreaExpert implements Serializable {

    private Long id; //子话题地区专家ID
    private Long dentistId; //牙医ID
    private String areaDict;//地区
    private Double price;
    /**
     * areaId and areaDict are separate fields; setting one does not change the other.
     */
    private Long areaId;
    private User dentist;
    /**
     * fastjson binds this field to the JSON key COUNT instead of the field name, both when reading
     * and when writing.
     */
    @JSONField(name = "COUNT")
    private Long count;

    public String getAreaDict() {
        return areaDict;
    }

    public Long getAreaId() {
        return areaId;
    }

    public Long getCount() {
        return count;
    }

    public User getDentist() {
        return dentist;
    }

    public Long getDentistId() {
        return dentistId;
    }

    public Long getId() {
        return id;
    }

    public Double getPrice() {
        return price;
    }

    public void setAreaDict(String areaDict) {
        this.areaDict = areaDict;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setDentist(User dentist) {
        this.dentist = dentist;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
