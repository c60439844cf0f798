/*
 * Serializable schedule record. Each annotation maps a JSON key of the same name onto its field,
 * and clinic is a nested object.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThorSchedule implements Serializable{
    @SerializedName("uid")
    public Long uid;
    @SerializedName("clinicId")
    public Long clinicId;
    @SerializedName("scheduleId")
    public Long scheduleId;
    @SerializedName("bookTime")
    public String bookTime;
    @SerializedName("bookDate")
    public String bookDate;
    @SerializedName("offset")
    public Integer offset;
    /**
     * Has no annotation, so Gson uses the field name itself as the key; toString leaves this field
     * out.
     */
    public Integer bookStatus;

    @SerializedName("clinic")
    public ThorClinic clinic;

    @Override
    public String toString() {
        return "ThorSchedule{" +
                "uid=" + uid +
                ", clinicId=" + clinicId +
                ", scheduleId=" + scheduleId +
                ", bookTime='" + bookTime + '\'' +
                ", bookDate='" + bookDate + '\'' +
                ", offset=" + offset +
                ", clinic=" + clinic +
                '}';
    }
}
