/*
 * Serializable link between a record id, a clinic id and the nested clinic object.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThorWorkClinic implements Serializable {
    @SerializedName("id")
    public Long id;
    @SerializedName("clinicId")
    public Long clinicId;

    @SerializedName("clinic")
    public ThorClinic clinic;
}
