/*
 * Public-field holder pairing a dentist and a clinic with an offset and a week start day.
 */
package com.zenrovel.topden.data.bean;

public class ThorClinicOffset{
	
	public Long id;
	
	public Long dentistId;

	public Long clinicId;
	
	public Integer offset;

	public String weekStartDay;
}
