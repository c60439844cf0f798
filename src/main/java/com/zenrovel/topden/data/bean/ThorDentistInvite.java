/*
 * Records one dentist inviting another: both users as objects, both ids, and the invited user's
 * certification status. The ids and the user objects are separate fields, so setting one does not
 * update the other.
 */
package com.zenrovel.topden.data.bean;

public class ThorDentistInvite {

	private User invitedDentist;
	private User fromDentis;
	private Long invitedDentistid;
	private Long fromDentistid;
	/**
	 * A primitive int, so an absent value reads as 0.
	 */
	private int invitedCertStatus;

	public User getFromDentis() {
		return fromDentis;
	}

	public Long getFromDentistid() {
		return fromDentistid;
	}

	public int getInvitedCertStatus() {
		return invitedCertStatus;
	}

	public User getInvitedDentist() {
		return invitedDentist;
	}

	public Long getInvitedDentistid() {
		return invitedDentistid;
	}

	public void setFromDentis(User fromDentis) {
		this.fromDentis = fromDentis;
	}

	public void setFromDentistid(Long fromDentistid) {
		this.fromDentistid = fromDentistid;
	}

	public void setInvitedCertStatus(int invitedCertStatus) {
		this.invitedCertStatus = invitedCertStatus;
	}

	public void setInvitedDentist(User invitedDentist) {
		this.invitedDentist = invitedDentist;
	}

	public void setInvitedDentistid(Long invitedDentistid) {
		this.invitedDentistid = invitedDentistid;
	}

}
