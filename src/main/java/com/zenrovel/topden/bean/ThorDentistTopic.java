/*
 * Dentist topic post as exchanged through Gson: author id and Account, content and image, area ids
 * with their display strings, the add time as text, flags for expert search and anonymity, and a
 * count of discussions.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 牙医主题
 */
public class ThorDentistTopic implements Serializable {
	@SerializedName("dentistId")
	public Long dentistId;
	@SerializedName("dentist")
	public Account dentist;
	@SerializedName("id")
	public Long id;
	/**
	 * areaDict holds strings and areas holds Long ids; the two lists are separate fields.
	 */
	@SerializedName("areaDict")
	public ArrayList<String> areaDict;
	@SerializedName("content")
	public String content;
	@SerializedName("areas")
	public ArrayList<Long> areas;
	@SerializedName("image")
	public String image;
	@SerializedName("addTime")
	public String addTime;
	@SerializedName("findExpert")
	public Boolean findExpert;
	@SerializedName("anonymous")
	public Boolean anonymous;
	@SerializedName("discussionCount")
	public Long discussionCount;
}
