/*
 * Shares one instance that fetches a dentist's topic bar info from the remote source, either every
 * bar or only the available ones.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.DentistTopicBarInfo;
import com.zenrovel.topden.remote.DentistTopicBarInfoRepository;

import java.util.List;

import rx.Observable;

public class TopicBarRepository {

  private static volatile TopicBarRepository instance;

  private final DentistTopicBarInfoRepository source;

  private TopicBarRepository() {
    source = new DentistTopicBarInfoRepository();
  }

  /**
   * Double-checked locking on the volatile field creates the instance once across threads.
   */
  public static TopicBarRepository getInstance() {
    if (instance == null) {
      synchronized (TopicBarRepository.class) {
        if (instance == null) {
          instance = new TopicBarRepository();
        }
      }
    }
    return instance;
  }

  public Observable<List<DentistTopicBarInfo>> getTopicBars(Long dentistId) {
    return source.getTopicBarInfos(dentistId);
  }

  public Observable<List<DentistTopicBarInfo>> getHotTopicBars(Long dentistId) {
    return source.getAvailableTopicBarInfos(dentistId);
  }
}
