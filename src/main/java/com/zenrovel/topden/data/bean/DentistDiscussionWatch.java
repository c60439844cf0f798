/*
 * Serializable record linking a dentist, by id and optionally as an embedded User, to a useful
 * flag. useful is a boxed Boolean, so null means not set and must be checked before unboxing.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

public class DentistDiscussionWatch implements Serializable {

    private Long id;

    private User dentist;

    private Long dentistId;

    private Boolean useful;

    public User getDentist() {
        return this.dentist;
    }

    public void setDentist(User dentist) {
        this.dentist = dentist;
    }

    public Long getDentistId() {
        return this.dentistId;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getUseful() {
        return this.useful;
    }

    public void setUseful(Boolean useful) {
        this.useful = useful;
    }

}
