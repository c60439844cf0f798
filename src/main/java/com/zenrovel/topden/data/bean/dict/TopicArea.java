/*
 * Holds one id-and-name pair and renders both in toString, for example TopicArea{id=3,
 * areaName='Art'}.
 */
package com.zenrovel.topden.data.bean.dict;

import java.io.Serializable;

/**
 * 圈子领域
 */
public class TopicArea implements Serializable,Cloneable {

    private Long id;
    private String areaName;


    public TopicArea() {
    }

    public String getAreaName() {
        return areaName;
    }

    public Long getId() {
        return id;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // A null name prints inside the quotes as areaName='null', and a null id as id=null.
        return "TopicArea{" +
                "id=" + id +
                ", areaName='" + areaName + '\'' +
                '}';
    }

    /**
     * Sets only the id; areaName stays null.
     */
    public TopicArea(Long id) {
        this.id = id;
    }
    public TopicArea(Long id, String areaName) {
        this.id = id;
        this.areaName = areaName;
    }

}
