/*
 * Links a dentist to a topic they follow, holding both ids and, optionally, the full DentistTopic
 * and User objects.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

public class DentistTopicInterest implements Serializable{
    //话题关注
    private Long id;//关注id
    private Long dentistTopicId;//话题id
    private Long dentistId;//牙医id
    /**
     * DentistTopic in turn holds an array of these objects, so the two can reference each other;
     * Java serialization writes each object once and uses back-references for repeats.
     */
    private DentistTopic dentistTopic;//话题
    private User dentist;//牙医

    public User getDentist() {
        return dentist;
    }

    public Long getDentistId() {
        return dentistId;
    }

    public DentistTopic getDentistTopic() {
        return dentistTopic;
    }

    public Long getDentistTopicId() {
        return dentistTopicId;
    }

    public Long getId() {
        return id;
    }

    public void setDentist(User dentist) {
        this.dentist = dentist;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public void setDentistTopic(DentistTopic dentistTopic) {
        this.dentistTopic = dentistTopic;
    }

    public void setDentistTopicId(Long dentistTopicId) {
        this.dentistTopicId = dentistTopicId;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
