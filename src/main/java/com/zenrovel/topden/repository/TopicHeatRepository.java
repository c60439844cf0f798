/*
 * Passes topic heat requests for a dentist and a topic to the remote heat source and returns its
 * Observable.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.DentistTopicHeat;
import com.zenrovel.topden.remote.DentistTopicHeatRepo;

import rx.Observable;

/**
 * Repository implementation for {@link DentistTopicHeat}
 */

public class TopicHeatRepository {

  private final DentistTopicHeatRepo source;

  public TopicHeatRepository() {
    this.source = new DentistTopicHeatRepo();
  }

  public Observable<DentistTopicHeat> getTopicHeat(Long dentistId, Long topicId) {
    return source.praiseTopic(dentistId, topicId);
  }
}
