/*
 * Serves follow-up going counts from the server the first time and from a local cache after that,
 * writing each remote result into the cache. Single counts always come from the server and are
 * cached per relation. Follow-up maps come from the server and are not cached.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.data.bean.FollowUpGoingCount;
import com.zenrovel.topden.repository.local.LocalFollowUpSource;
import com.zenrovel.topden.remote.FollowUpRemote;
import com.zenrovel.topden.data.repository.topic.FollowUpSource;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class FollowUpRepository implements FollowUpSource {

  private FollowUpSource cache;
  private FollowUpSource remote;
  /**
   * The flag belongs to each instance, so every new FollowUpRepository goes to the server once
   * again.
   */
  private boolean hasLoadedGoingCount = false;

  public FollowUpRepository() {
    this.cache = new LocalFollowUpSource();
    this.remote = new FollowUpRemote();
  }

  @Override
  public Observable<List<FollowUpGoingCount>> listFollowUpGoingCounts(final Long relationLimit) {
    if (!hasLoadedGoingCount) {
      // Set when the Observable is built, not when data arrives. Later calls read the cache even
      // if this remote request fails or is never subscribed.
      hasLoadedGoingCount = true;
      return remote.listFollowUpGoingCounts(relationLimit)
          .doOnNext(new Action1<List<FollowUpGoingCount>>() {
            @Override
            public void call(List<FollowUpGoingCount> result) {
              cache.saveFollowUpGoingCounts(result);
            }
          });
    }
    return cache.listFollowUpGoingCounts(relationLimit);
  }

  @Override
  public void saveFollowUpGoingCount(FollowUpGoingCount... goingCount) {
    cache.saveFollowUpGoingCount(goingCount);
  }

  @Override
  public void saveFollowUpGoingCounts(List<FollowUpGoingCount> goingCounts) {
    cache.saveFollowUpGoingCounts(goingCounts);
  }

  @Override
  public Observable<Long> countFollowUpGoing(final Long relationId) {
    return remote.countFollowUpGoing(relationId)
        .doOnNext(new Action1<Long>() {
          @Override
          public void call(Long aLong) {
            // Pairs the remote count with its relation id so the cache holds the fresh count for
            // that relation.
            FollowUpGoingCount goingCount = new FollowUpGoingCount();
            goingCount.setRelationId(relationId);
            goingCount.setCOUNT(aLong);
            cache.saveFollowUpGoingCount(goingCount);
          }
        });
  }

  @Override
  public Observable<Map<Long, FollowUp>> mapFollowUpsById(FollowUp followUp) {
    return remote.mapFollowUpsById(followUp);
  }
}
