/*
 * Lazily created process-wide singleton that supplies the topic stations as an rx Observable. It
 * holds one DentistTopicStationRepository and passes each getStations call straight to it, with no
 * caching of its own.
 */
package com.zenrovel.topden.data.repository;

import com.zenrovel.topden.data.bean.DentistTopicStation;
import com.zenrovel.topden.remote.DentistTopicStationRepository;

import java.util.List;

import rx.Observable;

/**
 * Topic station (banner) repository for the topic list screen; the stations come from the server
 * through DentistTopicStationRepository.
 */
public class TopicStationRepository {

  /**
   * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
   * instance.
   */
  private static volatile TopicStationRepository instance;

  private final DentistTopicStationRepository source;

  private TopicStationRepository() {
    source = new DentistTopicStationRepository();
  }

  public static TopicStationRepository getInstance() {
    // The unlocked check skips synchronization once the instance exists. The second check inside
    // the lock stops two threads that both saw null from each creating an instance.
    if (instance == null) {
      synchronized (TopicStationRepository.class) {
        if (instance == null) {
          instance = new TopicStationRepository();
        }
      }
    }
    return instance;
  }

  public Observable<List<DentistTopicStation>> getStations() {
    return source.queryTopicStations();
  }
}
