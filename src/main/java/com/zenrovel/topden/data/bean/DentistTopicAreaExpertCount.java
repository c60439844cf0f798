/*
 * Pairs an area id with a count, as a small value object mapped by fastjson.
 */
package com.zenrovel.topden.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 地区专家的数量
 */
public class DentistTopicAreaExpertCount implements Serializable {

    private Long areaId;
    /**
     * Bound by fastjson to the JSON key COUNT instead of the field name.
     */
    @JSONField(name = "COUNT")
    private Long count;

    public Long getAreaId() {
        return areaId;
    }

    public Long getCount() {
        return count;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public void setCount(Long count) {
        this.count = count;
    }
}
