/*
 * Links a dentist and a clinic to an offset value and a weekStartDay string; every field is a
 * nullable wrapper.
 */
package com.zenrovel.topden.bean;

/**
 * 不同clinic的时间间隔
 */

public class ThorClinicOffset {
    public Long id;
    public String weekStartDay;
    public Long dentistId;
    public Integer offset;
    public Long clinicId;
}
