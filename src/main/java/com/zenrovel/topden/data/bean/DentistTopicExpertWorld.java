/*
 * Holds one entry of an expert listing: ids, time added, price, an ordering number and an optional
 * nested User, all read and written through plain accessors.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 发现-专家说-大牙科做专家的机构（列表）
 */
public class DentistTopicExpertWorld implements Serializable{
    private Long id;
    private Date addTime;
    private Long dentistId;
    /**
     * A Double, so the amount is binary floating point and can pick up rounding error in
     * arithmetic.
     */
    private Double price;
    private User dentist;
    /**
     * A boxed Integer that may be null; this class does not sort by it, so any sorting happens
     * elsewhere and must handle null.
     */
    private Integer priority;//序号
    public Date getAddTime() {
        return addTime;
    }

    public User getDentist() {
        return dentist;
    }

    public Long getDentistId()
    {
        return dentistId;
    }

    public Long getId() {
        return id;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getPriority()
    {
        return priority;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public void setDentist(User dentist) {
        this.dentist = dentist;
    }

    public void setDentistId(Long dentistId)
    {
        this.dentistId = dentistId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
