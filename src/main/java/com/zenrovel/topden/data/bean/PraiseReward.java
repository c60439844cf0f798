/*
 * Carries one reward record as a Serializable bean: the rewarded dentist's id and User object, a
 * topic id and an amount, with a toString for logging.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

/**
 * 打赏
 */
public class PraiseReward implements Serializable {

    private Long id;
    private Long dentistId;// 被打赏者ID
    private Long dentistTopicId;
    /**
     * The amount is a nullable Long, unlike RedPacket, which keeps its amount as a primitive
     * double.
     */
    private Long money;
    private User dentist;// 被打赏者

    public User getDentist() {
        return dentist;
    }

    public Long getDentistId() {
        return dentistId;
    }

    public Long getDentistTopicId() {
        return dentistTopicId;
    }

    public Long getId() {
        return id;
    }

    public Long getMoney() {
        return money;
    }

    public void setDentist(User dentist) {
        this.dentist = dentist;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public void setDentistTopicId(Long dentistTopicId) {
        this.dentistTopicId = dentistTopicId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMoney(Long money) {
        this.money = money;
    }

    @Override
    public String toString() {
        // Prints the dentist through User's own toString, and prints "null" for any unset field.
        return "PraiseReward{" +
                "id=" + id +
                ", dentistId=" + dentistId +
                ", dentistTopicId=" + dentistTopicId +
                ", money=" + money +
                ", dentist=" + dentist +
                '}';
    }
}
