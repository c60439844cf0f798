/*
 * Links a dentist to a dentist topic by id and nests the dentist's Account; the Gson keys match
 * the field names.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 牙医-主题感兴趣
 */
public class ThorDentistTopicInterest implements Serializable {
	@SerializedName("dentistId")
	public Long dentistId;
	@SerializedName("id")
	public Long id;
	@SerializedName("dentistTopicId")
	public Long dentistTopicId;
	@SerializedName("dentist")
	public Account dentist;
}
