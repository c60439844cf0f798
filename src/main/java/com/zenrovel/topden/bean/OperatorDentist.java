/*
 * Pairs a dentist id with that dentist's full Account from JSON.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 操作医生授权实体类
 */
public class OperatorDentist implements Serializable{

	@SerializedName("dentistid")
	public Long dentistid;

	@SerializedName("dentist")
	public Account dentist;
}
