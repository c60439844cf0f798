/*
 * Sends topic interest requests to the remote interest source with no caching. Each method returns
 * the source's Observable unchanged.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.DentistTopicInterest;
import com.zenrovel.topden.remote.DentistTopicInterestRepo;

import rx.Observable;

/**
 * Repository implementation.
 */

public class TopicInterestRepository {

  private final DentistTopicInterestRepo source;

  public TopicInterestRepository() {
    this.source = new DentistTopicInterestRepo();
  }

  public Observable<DentistTopicInterest> saveInterest(DentistTopicInterest interest) {
    return source.saveInterest(interest);
  }

  public Observable<Long> getInterestCount(Long dentistId) {
    return source.deleteInterest(dentistId);
  }
}
