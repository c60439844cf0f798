/*
 * Holds one piece of user feedback: contact details, text, and the dentist who sent it (as an id
 * and as a User). Plain accessors only, and unlike most beans beside it, it is not Serializable.
 */
package com.zenrovel.topden.data.bean;

public class Tucao {

	private String contactInfo;

	private String content;

	private User dentist;

	private Long dentistId;

	/**
	 * Public, unlike every other field here, so code can set it directly and skip setId.
	 */
	public Long id;

	public String getContactInfo() {
		return contactInfo;
	}

	public String getContent() {
		return content;
	}

	public User getDentist() {
		return dentist;
	}

	public Long getDentistId() {
		return dentistId;
	}

	public Long getId() {
		return id;
	}

	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDentist(User dentist) {
		this.dentist = dentist;
	}

	public void setDentistId(Long dentistId) {
		this.dentistId = dentistId;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
