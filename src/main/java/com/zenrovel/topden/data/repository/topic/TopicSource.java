/*
 * Declares RxJava save, update and count calls for dentist topics, plus TopicQuery, a mutable
 * holder of query options.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.DentistTopic;

import rx.Observable;

public interface TopicSource {

    Observable<DentistTopic> saveTopic(DentistTopic topic);

    Observable<DentistTopic> updateTopic(DentistTopic topic);

    Observable<Long> countTopics(Long dentistId);

    class TopicQuery {

        public Long dentistId;

        public Long moduleId;

        public Long topicId;

        public Long clinicId;

        public Integer pageSize;

        public Boolean enabled;

        /**
         * The only field with a default; every other TopicQuery field starts null, so an unset
         * filter can be told apart from a set one.
         */
        public Boolean descending = false;

    }

}
