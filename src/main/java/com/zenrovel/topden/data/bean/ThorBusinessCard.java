/*
 * Holds the fields of a business card: a clinic's name and address plus a person's name, title,
 * receiver, address, telephone, a free-text field and the dentist id. Fields are public and also
 * have getters and setters, so writes through either path change the same value.
 */
package com.zenrovel.topden.data.bean;

public class ThorBusinessCard {

	public String clinicName;
	public String clinicAddress;
	public String name;
	public String title;
	public String receiver;
	public String address;
	public String telephone;
	public String other;
	/**
	 * A nullable Long; unboxing it when absent throws NullPointerException.
	 */
	public Long dentistId;

	public String getAddress() {
		return address;
	}

	public String getClinicAddress() {
		return clinicAddress;
	}

	public String getClinicName() {
		return clinicName;
	}

	public Long getDentistId() {
		return dentistId;
	}

	public String getName() {
		return name;
	}

	public String getOther() {
		return other;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getTitle() {
		return title;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setClinicAddress(String clinicAddress) {
		this.clinicAddress = clinicAddress;
	}

	public void setClinicName(String clinicName) {
		this.clinicName = clinicName;
	}

	public void setDentistId(Long dentistId) {
		this.dentistId = dentistId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
