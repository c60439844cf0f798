/*
 * Holder of an id, an area name and an added time, each mapped by annotation.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

public class ThorTopicArea {
    @SerializedName("id")
    public Long id;
    @SerializedName("areaName")
    public String areaName;
    @SerializedName("addTime")
    public String addTime;
}
