/*
 * Wraps one nullable Long, dentistTopicId, with a getter and setter and no other state.
 */
package com.zenrovel.topden.data.bean;

/**
 * 获取每周最佳回复id
 */
public class WeekOptimal {
    private Long dentistTopicId;

    public Long getDentistTopicId() {
        return this.dentistTopicId;
    }

    public void setDentistTopicId(Long dentistTopicId) {
        this.dentistTopicId = dentistTopicId;
    }
}
