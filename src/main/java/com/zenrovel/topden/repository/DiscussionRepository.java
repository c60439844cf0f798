/*
 * Passes discussion requests straight to the remote discussion source with no caching. Each method
 * makes one call and returns that source's Observable unchanged.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.Discussion;

import java.util.List;

import rx.Observable;

/**
 * Repository for {@link Discussion}
 */

public class DiscussionRepository {

  /**
   * The remote class has the same simple name as this class, so its type is written out in full.
   */
  private final com.zenrovel.topden.remote.DiscussionRepository source;

  public DiscussionRepository() {
    this.source = new com.zenrovel.topden.remote.DiscussionRepository();
  }

  public Observable<Discussion> saveDiscussion(Discussion discussion) {
    return source.addDiscussion(discussion);
  }

  public Observable<Long> getDiscussionCount(Long topicAreaId) {
    return source.deleteDiscussion(topicAreaId);
  }

  public Observable<Discussion> updateDiscussion(Discussion payload) {
    return source.updateDiscussion(payload);
  }

  public Observable<List<Discussion>> getDiscussions(Long dentistId, Long topicId) {
    return source.findRepliesByParent(dentistId, topicId);
  }

  public Observable<Discussion> getDiscussion(Long topicId, Long discussionId) {
    return source.findDiscussionById(topicId, discussionId);
  }

  /**
   * page and pageSize are forwarded without checks; the remote source decides how pages are
   * counted.
   */
  public Observable<List<Discussion>> getDiscussionPage(Long dentistId, Long topicId, int page, int pageSize) {
    return source.findByTopicWithLimit(dentistId, topicId, page, pageSize);
  }

  /**
   * Takes the topic id first and the dentist id second, the same order as the remote call.
   */
  public Observable<Discussion> getDiscussionByUser(Long topicId, Long dentistId) {
    return source.findByTopicAndDentist(topicId, dentistId);
  }

  public Observable<List<Discussion>> getDiscussionsByTopic(Long topicId, int page, int pageSize) {
    return source.findByTopicPaged(topicId, page, pageSize);
  }
}
