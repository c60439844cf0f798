/*
 * Holder for a dentist's card details: name, phone, title, clinic and mailing fields, all strings
 * except dentistId.
 */
package com.zenrovel.topden.bean;

public class ThorBusinessCard {
	public Long dentistId;
	public String name;
	public String telephone;
	public String other;
	public String receiver;
	public String address;
	public String title;
	public String clinicName;
	public String clinicAddress;
}
