/*
 * Serializable holder for one dentist's balance record, keeping an id, the dentist id, the amount
 * and a type code in public fields that the getters and setters simply read and write.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

public class Balance implements Serializable {
    public Long id;

    public Long dentistId;

    /**
     * Boxed Double, so an unset balance is null.
     */
    public Double balance;

    public Integer balanceType;

    public Double getBalance() {
        return this.balance;
    }

    public Integer getBalanceType() {
        return this.balanceType;
    }

    public Long getDentistId() {
        return this.dentistId;
    }

    public Long getId() {
        return this.id;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setBalanceType(Integer balanceType) {
        this.balanceType = balanceType;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
