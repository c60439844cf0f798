/*
 * Gson-mapped remark with text, image string and add time, carrying dentistId and relationId;
 * every JSON key matches its field name.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Remark implements Serializable{

        @SerializedName("id")
        public Long id;

        @SerializedName("dentistId")
        public Long dentistId;

        @SerializedName("relationId")
        public Long relationId;

        @SerializedName("remarkText")
        public String remarkText;

        @SerializedName("remarkImgs")
        public String remarkImgs;

        @SerializedName("addTime")
        public String addTime;
}
