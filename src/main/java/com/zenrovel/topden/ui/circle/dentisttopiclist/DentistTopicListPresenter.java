/*
 * Loads pages of topics for one dentist and list type and pushes them to DentistTopicListActivity.
 * refresh resets paging, then fetches the first ten topics and the total count in parallel. It
 * zips the two results so the header or empty hint and the list update together. loadMore then
 * pages by offset for as long as the last page was full. listType picks both the page query and
 * the count query, and refresh and loadMore share the paging state hasMore and loadedCount.
 */
package com.zenrovel.topden.ui.circle.dentisttopiclist;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.TopicHeatRepository;
import com.zenrovel.topden.repository.TopicRepository;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.DentistTopicHeat;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class DentistTopicListPresenter {
  private final CompositeSubscription subscriptions;
  private final TopicRepository topicRepository;
  private final int listType;
  private final Long dentistId;
  private final long accountUid;
  private DentistTopicListView view;
  /**
   * True only when the last page returned exactly ten items; loadMore does nothing further while
   * it is false.
   */
  private boolean hasMore = false;
  /**
   * Number of topics fetched since the last refresh, used as the offset of the next page.
   */
  private int loadedCount = 0;
  private TopicHeatRepository heatRepository;

  public DentistTopicListPresenter(DentistTopicListView view, Long dentistId,
      int type) {
    this.view = view;
    accountUid = AccountHelper.getInstance().getUid();
    this.dentistId = dentistId;
    this.listType = type;
    this.topicRepository = new TopicRepository();
    heatRepository = new TopicHeatRepository();

    this.subscriptions = new CompositeSubscription();
  }

  private void refresh(List<DentistTopic> topics, Long count) {
    // A null count is treated as 0, which leads to the empty hint.
    count = Optional.fromNullable(count).or(0L);
    updateEmptyState(count);

    // When no topics are counted, the adapter is left as it was. Example: count 23 with 10 topics
    // gives hasMore true and loadedCount 10; a page of 7 topics would disable load more.
    if (count > 0) {
      updateEmptyState(count);
      int newCount = topics.size();
      hasMore = newCount == 10;
      ((DentistTopicListActivity) view).refreshView.setEnableLoadMore(hasMore);
      loadedCount += newCount;
      ((DentistTopicListActivity) view).showTopics(topics);
    }
  }

  // shows either the empty hint or the list header for the current list type
  private void updateEmptyState(long count) {
    // Only type 1 uses this, to choose between the own-profile and other-user empty texts.
    boolean isSelf = (accountUid == dentistId);
    // Type 5 and any unlisted type have no case here, so neither the empty cover nor the header
    // changes.
    switch (listType) {
      case 1:
        if (count < 1) {
          if (isSelf) {
            ((DentistTopicListActivity) view).showEmpty("发布第一条讨论", "您还未发布过口腔病例");
          } else {
            ((DentistTopicListActivity) view).showEmpty(null, "他还未发布过口腔病例");
          }
        } else {
          // The header shows the total from the count query, not the number of topics loaded so
          // far.
          String header = String.format(Locale.getDefault(), "全部病例讨论（%d）", count);
          ((DentistTopicListActivity) view).showListWithHeader(header);
        }
        break;
      case 2:
        if (count < 1) {
          ((DentistTopicListActivity) view).showEmpty("关注第一条病例", "您还未关注过任何病例");
        } else {
          String header = String.format(Locale.getDefault(), "全部关注病例讨论（%d）", count);
          ((DentistTopicListActivity) view).showListWithHeader(header);
        }
        break;
      case 4:
        if (count < 1) {
          ((DentistTopicListActivity) view).showEmpty(null, "他还未回答过任何病例");
        } else {
          String header = String.format(Locale.getDefault(), "全部回答（%d）", count);
          ((DentistTopicListActivity) view).showListWithHeader(header);
        }
        break;
      case 3:
        if (count < 1) {
          ((DentistTopicListActivity) view).showEmpty("回复第一条评论", "您还未评论过任何病例");
        } else {
          String header = String.format(Locale.getDefault(), "全部回复（%d）", count);
          ((DentistTopicListActivity) view).showListWithHeader(header);
        }
        break;
    }
  }

  /**
   * Maps the list type to a paged query, with loadedSize as the offset and count as the page size.
   * Type 1 and any unlisted type fall through to the tag query, and type 5 ignores the dentist id.
   */
  private Observable<List<DentistTopic>> fetchTopics(int loadedSize, int count) {
    switch (listType) {
      case 2:
        return topicRepository.getTopicPageByUser(accountUid, dentistId, loadedSize, count);
      case 4:
        return topicRepository.getTopicPageByArea(accountUid, dentistId, loadedSize, count);
      case 3:
        return topicRepository.getTopicsPageByType(accountUid, dentistId, loadedSize, count);
      case 5:
        return topicRepository.getTopicPage(accountUid, loadedSize, count);
    }
    return topicRepository.getTopicsByTag(accountUid, dentistId, loadedSize, count);
  }


  public void praise(Long id) {
    // Sends the heat lookup for the topic and account. Any emitted heat is reported as a success
    // toast, and an error is reported with its message.
    Subscription s = RxUtils.setObsMainThread(heatRepository.getTopicHeat(id, accountUid))
                            .subscribe(new RxObserver<DentistTopicHeat>() {
                              @Override
                              public void onCompleted() {
                              }

                              @Override
                              public void onError(RxException e) {
                                ((DentistTopicListActivity) view).showToast(e.getMessage());
                              }

                              @Override
                              public void onNext(DentistTopicHeat heat) {
                                ((DentistTopicListActivity) view).showToast("点赞成功");
                              }
                            });

    subscriptions.add(s);
  }

  public void refresh() {
    // Paging state is reset before the request, so a loadMore arriving during the refresh sees
    // hasMore false and returns at once.
    loadedCount = 0;
    hasMore = false;

    Observable<List<DentistTopic>> obsTopics = fetchTopics(0, 10);
    Observable<Long> obsCount;
    // Must stay in step with fetchTopics: each type pairs its page query with its count query, and
    // the tag count is the default.
    switch (listType) {
      case 2:
        obsCount = topicRepository.getTopicCountByUser(accountUid, dentistId);
        break;
      case 4:
        obsCount = topicRepository.getTopicCountByArea(accountUid, dentistId);
        break;
      case 3:
        obsCount = topicRepository.getTopicCountByType(accountUid, dentistId);
        break;
      case 5:
        obsCount = topicRepository.getTopicTotal(accountUid);
        break;
      default:
        obsCount = topicRepository.getTagCount(accountUid, dentistId);
    }

    // zip emits once both sources have emitted, pairing the first page with its count. An error
    // from either source goes to onError.
    Observable<TopicListResult> zip = Observable.zip(obsTopics, obsCount,
        new Func2<List<DentistTopic>, Long, TopicListResult>() {
          @Override
          public TopicListResult call(List<DentistTopic> topics, Long count) {
            TopicListResult result = new TopicListResult();
            result.totalCount = count;
            result.topics = topics;
            return result;
          }
        });
    Subscription s = RxUtils.setObsMainThread(zip)
                            .subscribe(
                                new RxObserver<TopicListResult>() {
                                  // hideLoading ends the pull refresh once the zipped stream
                                  // completes.
                                  @Override
                                  public void onCompleted() {
                                    ((DentistTopicListActivity) view).hideLoading();
                                  }

                                  @Override
                                  public void onError(RxException e) {
                                    ((DentistTopicListActivity) view).showToast(e.getMessage());
                                  }

                                  @Override
                                  public void onNext(TopicListResult result) {
                                    refresh(result.topics, result.totalCount);
                                  }
                                });
    subscriptions.add(s);
  }

  public void loadMore() {
    // Even without more pages, hideLoading is called so the load-more state started by the scroll
    // is closed.
    if (!hasMore) {
      ((DentistTopicListActivity) view).hideLoading();
      return;
    }

    // Example: after two pages of 10, loadedCount is 20, so this asks for offset 20.
    Observable<List<DentistTopic>> obs = fetchTopics(loadedCount, 10);
    Subscription s = RxUtils.setObsMainThread(obs)
                            .subscribe(
                                new RxObserver<List<DentistTopic>>() {
                                  @Override
                                  public void onCompleted() {
                                    ((DentistTopicListActivity) view).hideLoading();
                                  }

                                  @Override
                                  public void onError(RxException e) {
                                    ((DentistTopicListActivity) view).showToast(e.getMessage());
                                  }

                                  @Override
                                  public void onNext(List<DentistTopic> topics) {
                                    int newCount = topics.size();
                                    // A short page marks the end. A full page of ten keeps load
                                    // more enabled, even if the next page turns out to be empty.
                                    hasMore = newCount == 10;
                                    ((DentistTopicListActivity) view).refreshView
                                        .setEnableLoadMore(hasMore);
                                    loadedCount += newCount;
                                    ((DentistTopicListActivity) view).appendTopics(topics);
                                  }
                                });
    subscriptions.add(s);
  }
}
