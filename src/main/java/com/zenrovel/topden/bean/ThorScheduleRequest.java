/*
 * Booking request payload. clinicId and offset are primitive longs, so they default to 0 and Gson
 * always writes them, whereas it leaves out null Strings.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThorScheduleRequest implements Serializable{
    @SerializedName("bookDate")
    public String bookDate;
    @SerializedName("clinicId")
    public long clinicId;
    @SerializedName("bookTime")
    public String bookTime;
    @SerializedName("offset")
    public long offset;

    @Override
    public String toString() {
        return "ThorScheduleRequest{" +
                "bookDate='" + bookDate + '\'' +
                ", clinicId=" + clinicId +
                ", bookTime='" + bookTime + '\'' +
                ", offset=" + offset +
                '}';
    }
}
