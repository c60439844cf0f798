/*
 * Holds one invitation between two dentists: the inviter's and the invitee's ids, their Account
 * objects, and the invitee's certification status. Each field is reached only through its getter
 * and setter.
 */
package com.zenrovel.topden.bean;

public class ThorDentistInvite {

    private Long fromDentistid; //邀请人id
    private Long invitedDentistid; //被邀请人id
    private Account fromDentis; //邀请人
    private Account invitedDentist; //被邀请人
    /**
     * A primitive int, so it reads 0 until setInvitedCertStatus is called.
     */
    private int invitedCertStatus; //被邀请人认证状态


    public Long getFromDentistid() {
        return fromDentistid;
    }

    public void setFromDentistid(Long fromDentistid) {
        this.fromDentistid = fromDentistid;
    }

    public Long getInvitedDentistid() {
        return invitedDentistid;
    }

    public void setInvitedDentistid(Long invitedDentistid) {
        this.invitedDentistid = invitedDentistid;
    }

    public Account getFromDentis() {
        return fromDentis;
    }

    public void setFromDentis(Account fromDentis) {
        this.fromDentis = fromDentis;
    }

    public Account getInvitedDentist() {
        return invitedDentist;
    }

    public void setInvitedDentist(Account invitedDentist) {
        this.invitedDentist = invitedDentist;
    }

	public int getInvitedCertStatus() {
		return invitedCertStatus;
	}

	public void setInvitedCertStatus(int invitedCertStatus) {
		this.invitedCertStatus = invitedCertStatus;
	}
}
