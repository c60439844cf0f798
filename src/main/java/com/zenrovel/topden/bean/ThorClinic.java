/*
 * Clinic record read through Gson, with pinyin, name, id, address, and the ids and names of its
 * location. Only four of its fields carry @SerializedName.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 拼音：pinyin
 * 门诊名称：name
 * 门诊id：clinicId
 * 门诊地址：address
 */
public class ThorClinic implements Serializable {
	@SerializedName("pinyin")
	public String pinyin;
	/**
	 * The JSON key name maps to clinicName, not to a field called name.
	 */
	@SerializedName("name")
	public String clinicName;
	@SerializedName("clinicId")
	public Long clinicId;
	public Long provinceId;
	public String areaName;
	public Long cityId;
	public Long areaId;
	@SerializedName("address")
	public String address;
	public String cityName;
}
