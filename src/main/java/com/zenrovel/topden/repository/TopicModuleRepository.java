/*
 * Shares one instance that passes topic module queries, filtered by a date, to the remote module
 * source.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.remote.DentistTopicModuleRepoImpl;
import com.zenrovel.topden.data.repository.topic.TopicModuleSource;

import java.util.Date;
import java.util.List;

import rx.Observable;

/**
 * Repository for {@link DentistTopicModule}
 */

public class TopicModuleRepository implements TopicModuleSource {

  private static volatile TopicModuleRepository instance;

  /**
   * Declared as the interface it also implements, so the remote source can be swapped without
   * changes for callers.
   */
  private final TopicModuleSource source;

  private TopicModuleRepository() {
    source = new DentistTopicModuleRepoImpl();
  }

  /**
   * Double-checked locking ensures only one instance, even when several threads call this first.
   */
  public static TopicModuleRepository getInstance() {
    if (instance == null) {
      synchronized (TopicModuleRepository.class) {
        if (instance == null) {
          instance = new TopicModuleRepository();
        }
      }
    }
    return instance;
  }

  @Override
  public Observable<List<DentistTopicModule>> listTopicModules(Date date) {
    return source.listTopicModules(date);
  }
}
