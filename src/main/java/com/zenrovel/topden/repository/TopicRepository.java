/*
 * Passes topic queries and writes to the remote topic source, one call per method, and returns its
 * Observables unchanged. Listing methods come in page-and-count pairs, such as getTopicPage with
 * getTopicTotal, getTopicPageByArea with getTopicCountByArea, and getTopicsPageByType with
 * getTopicCountByType. A caller can page through results and also know the total. TopicQuery
 * filters reach both the id listing and the full-topic listing.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.remote.DentistTopicRepository;
import com.zenrovel.topden.data.repository.topic.TopicSource;

import java.util.Collection;
import java.util.List;

import rx.Observable;

/**
 * Repository implementation for {@link DentistTopic}
 */

public class TopicRepository implements TopicSource {

  private final DentistTopicRepository source;

  public TopicRepository() {
    this.source = new DentistTopicRepository();
  }

  @Override
  public Observable<DentistTopic> saveTopic(DentistTopic topic) {
    return source.saveTopic(topic);
  }

  @Override
  public Observable<DentistTopic> updateTopic(DentistTopic payload) {
    return source.updateTopic(payload);
  }

  @Override
  public Observable<Long> countTopics(Long text) {
    return source.countTopics(text);
  }


  public Observable<DentistTopic> getTopic(Long dentistId, Long topicId) {
    return source.findTopicForDentist(dentistId, topicId);
  }

  /**
   * The id collection is forwarded as given; this class does not check for duplicates or an empty
   * collection.
   */
  public Observable<List<DentistTopic>> getTopicsByUser(Long dentistId, Collection<Long> uids) {
    return source.getTopicsByIds(dentistId, uids);
  }

  /**
   * Takes primitive long ids, so a null id cannot reach this path. The Long-based methods above
   * pass nulls through to the source.
   */
  public Observable<List<DentistTopic>> getTopicPage(long dentistId, int page, int pageSize) {
    return source.listSavedTopics(dentistId, page, pageSize);
  }

  public Observable<Long> getTopicTotal(long dentistId) {
    return source.countSavedTopics(dentistId);
  }

  public Observable<List<DentistTopic>> getTopicPageByArea(long dentistId, long topicAreaId, int page, int pageSize) {
    return source.listDiscussedTopics(dentistId, topicAreaId, page, pageSize);
  }

  public Observable<Long> getTopicCountByArea(long dentistId, long topicAreaId) {
    return source.countDiscussedTopics(topicAreaId);
  }

  public Observable<List<DentistTopic>> getTopicPageByUser(long dentistId, long userId, int page, int pageSize) {
    return source.listInterestTopics(dentistId, userId, page, pageSize);
  }

  public Observable<Long> getTopicCountByUser(long dentistId, long userId) {
    return source.countInterestTopics(userId);
  }

  public Observable<List<Long>> getTopicIds(long dentistId) {
    return source.loadTopics();
  }

  /**
   * Returns only ids for the TopicQuery. getTopicsByType below returns whole topics for the same
   * kind of filter.
   */
  public Observable<List<Long>> getTopicIdsPage(long dentistId, TopicSource.TopicQuery topicQuery, int page, int pageSize) {
    return source.listTopicIds(dentistId, topicQuery, page, pageSize);
  }

  public Observable<List<DentistTopic>> getTopicsByType(long dentistId, TopicSource.TopicQuery topicQuery,
                                                        int page, int pageSize) {
    return source.listFilteredTopics(dentistId, topicQuery, page, pageSize);
  }

  public Observable<List<DentistTopic>> getTopicsPageByType(long dentistId, long topicType, int page, int pageSize) {
    return source.listPublishedDiscussions(dentistId, topicType, page, pageSize);
  }

  public Observable<Long> getTopicCountByType(long dentistId, long topicType) {
    return source.countPublishedDiscussions(topicType);
  }

  public Observable<List<DentistTopic>> getTopicsByTag(long dentistId, long type, int page, int pageSize) {
    return source.listTopicsForDentist(dentistId, type, page, pageSize);
  }

  public Observable<Long> getTagCount(long dentistId, long typeId) {
    return source.countTopicsForDentist(dentistId, typeId);
  }

  public Observable<Boolean> hasTopic(Long topicId) {
    return source.markRead(topicId);
  }
}
