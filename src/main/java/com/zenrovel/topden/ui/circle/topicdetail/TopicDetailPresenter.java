/*
 * Drives the topic detail screen: it loads a topic with its first page of discussions, pages
 * further discussions, and sends discussions, follows, unfollows, praise and deletes through the
 * repositories, reporting each outcome to the view cast to TopicDetailActivity. Every request is
 * observed on the main thread and added to one CompositeSubscription that release clears along
 * with the pay-order bus registration. Paging state (loadedCount, hasMore, loadingMore, askExpert)
 * is shared with TopicDetailFetchFunc and TopicDetailObserver, so loadDiscussions relies on the
 * query choice and hasMore that the first load sets.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.DentistTopicHeat;
import com.zenrovel.topden.data.bean.DentistTopicInterest;
import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.repository.DiscussionRepository;
import com.zenrovel.topden.repository.TopicHeatRepository;
import com.zenrovel.topden.repository.TopicInterestRepository;
import com.zenrovel.topden.repository.TopicRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.ui.payment.PayOrderActivity;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxNoResultObserver;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TopicDetailPresenter {

    /**
     * Every callback casts this to TopicDetailActivity, so the presenter works only with that
     * activity as its view.
     */
    TopicDetailView view;
    private final Long topicId;
    /**
     * Read once at construction; used to fetch the topic and to recognise the user's own type 3
     * topics for the share guide.
     */
    long currentUserId;

    private final TopicRepository topicModel;
    /**
     * Package-private so TopicDetailFetchFunc can issue the first-page query.
     */
    final DiscussionRepository discussionModel;
    private final TopicHeatRepository heatModel;
    private final TopicInterestRepository interestModel;
    /**
     * Holds every request started here so release can cancel them together.
     */
    private final CompositeSubscription subscriptions;
    private final Observable<Event> eventObservable;

    /**
     * Number of discussions already loaded, used as the offset of the next page; reset to 0 on a
     * full load or a refresh.
     */
    int loadedCount;
    /**
     * Blocks overlapping loadDiscussions calls; it is cleared in that request's onCompleted.
     */
    private boolean loadingMore = false;
    /**
     * True when the last page came back full (10 rows); false until the first load finishes, so a
     * non-refresh load before then only ends the spinner.
     */
    boolean hasMore = false;
    /**
     * Set by TopicDetailFetchFunc: true for a type 3 topic, whose pages come from getDiscussionPage.
     */
    boolean askExpert = false;

    /**
     * Creates the repositories and subscribes to events posted on RxBus under PayOrderActivity's
     * class name; release must be called to drop that subscriber.
     */
    public TopicDetailPresenter(TopicDetailView view, Long topicId) {
        this.view = view;
        this.topicId = topicId;
        this.currentUserId = AccountHelper.getInstance().getUid();
        topicModel = new TopicRepository();
        discussionModel = new DiscussionRepository();
        heatModel = new TopicHeatRepository();
        interestModel = new TopicInterestRepository();
        subscriptions = new CompositeSubscription();

        //register pay-order listener
        eventObservable = RxBus.get().register(PayOrderActivity.class.getName(), new EventSubscriber() {
            // Any event under that key triggers onPaySuccess; the event payload is ignored.
            @Override
            public void onEvent(Object o) {
                ((TopicDetailActivity) TopicDetailPresenter.this.view).onPaySuccess();
            }
        });
    }

    /**
     * Static helper called from TopicDetailObserver. The guide shows only for a type 3 topic
     * posted by the current user while the topicDetailShareGuide flag is still false; a null topic
     * type is treated as -1, which fails the type test.
     */
    static void showShareGuideIfNeeded(TopicDetailPresenter presenter, DentistTopic topic) {
        if (topic != null) {
            //分享指南---场景3：当前医生自己发布的分享帖
            if (Optional.fromNullable(topic.getTopicType()).or(-1) == DentistTopic.TYPE_ASK_EXPERT
                    && presenter.currentUserId == topic.getDentistId()
                    && !AccountConfig.getInstance().getBooleanExtra(AccountConfig.Key.topicDetailShareGuide, false)) {
                ((TopicDetailActivity) presenter.view).showShareGuide();
            }
        }
    }

    /**
     * Shows loading, saves the discussion and calls onSendSuccess on the emitted result; the
     * returned discussion is not handed to the view. Errors show their message as a toast.
     */
    public void sendDiscussion(Discussion discussion) {
        ((TopicDetailActivity) view).showLoading();
        Subscription subscription = RxUtils.setObsMainThread(discussionModel.saveDiscussion(discussion))
                .subscribe(new RxObserver() {
                    @Override
                    public void onError(RxException e) {
                        ((TopicDetailActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object result) {
                        Discussion discussion = (Discussion) result;
                        ((TopicDetailActivity) view).onSendSuccess();
                    }

                    @Override
                    public void onCompleted() {
                        ((TopicDetailActivity) view).hideLoading();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Saves a follow and passes the interest emitted by the repository to onFollowSuccess;
     * onCompleted hides loading.
     */
    public void submitInterest(DentistTopicInterest interest) {
        Subscription subscription = RxUtils.setObsMainThread(interestModel.saveInterest(interest))
                .subscribe(new RxObserver() {
                    @Override
                    public void onError(RxException e) {
                        ((TopicDetailActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object result) {
                        DentistTopicInterest interest = (DentistTopicInterest) result;
                        // 关注成功
                        ((TopicDetailActivity) view).onFollowSuccess(interest);
                    }

                    @Override
                    public void onCompleted() {
                        ((TopicDetailActivity) view).hideLoading();
                    }
                });
        subscriptions.add(subscription);
    }

    // 点赞
    public void praiseTopic(Long topicId, Long userId) {
        Subscription subscription = RxUtils.setObsMainThread(heatModel.getTopicHeat(topicId, userId))
                .subscribe(new RxObserver() {
                    @Override
                    public void onError(RxException e) {
                        ((TopicDetailActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object result) {
                        DentistTopicHeat topicHeat = (DentistTopicHeat) result;
                        ((TopicDetailActivity) view).showToast("点赞成功");
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        subscriptions.add(subscription);

    }

    /**
     * Shows loading, sends a request for the discussion id through discussionModel and calls
     * onDeleteSuccess when a result is emitted.
     */
    public void deleteDiscussion(Long discussionId) {
        ((TopicDetailActivity) view).showLoading();
        Subscription subscription = RxUtils.setObsMainThread(discussionModel.getDiscussionCount(discussionId))
                .subscribe(new RxObserver() {
                    @Override
                    public void onError(RxException e) {
                        ((TopicDetailActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object result) {
                        Long discussionId = (Long) result;
                        //删除成功
                        ((TopicDetailActivity) view).onDeleteSuccess();
                    }

                    @Override
                    public void onCompleted() {
                        ((TopicDetailActivity) view).hideLoading();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Sends a request for the interest id through interestModel and calls onUnfollowSuccess when a
     * result is emitted; onCompleted hides loading.
     */
    public void removeInterest(Long interestId) {
        Subscription subscription = RxUtils.setObsMainThread(interestModel.getInterestCount(interestId))
                .subscribe(new RxObserver() {
                    @Override
                    public void onError(RxException e) {
                        ((TopicDetailActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object result) {
                        Long interestId = (Long) result;
                        // 取关成功
                        ((TopicDetailActivity) view).onUnfollowSuccess();
                    }

                    @Override
                    public void onCompleted() {
                        ((TopicDetailActivity) view).hideLoading();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Fetches the topic for the current user, then flatMaps it through TopicDetailFetchFunc into
     * the first page of discussions, so TopicDetailObserver receives topic and discussions
     * together. A null topic turns into an RxException that ends in a toast.
     */
    public void loadTopicDetail() {
        ((TopicDetailActivity) view).showLoading();
        // Zeroed before subscribing, because TopicDetailFetchFunc passes loadedCount as the offset
        // of the first page.
        loadedCount = 0;

        //获取话题--》根据话题类型，再获取对应的回复
        Subscription subscription = RxUtils.setObsMainThread(topicModel.getTopic(currentUserId, topicId)
                .flatMap(new TopicDetailFetchFunc(this)))
                .subscribe(new TopicDetailObserver(this));
        subscriptions.add(subscription);


        // result is ignored
        Subscription subscription1 = RxUtils.setObsMainThread(topicModel.hasTopic(topicId))
                .subscribe(new RxNoResultObserver());
        subscriptions.add(subscription1);
    }

    /**
     * Unsubscribes every pending request and drops the pay-order registration; clear, unlike
     * unsubscribe, leaves the CompositeSubscription usable for later requests.
     */
    public void release() {
        subscriptions.clear();
        if (eventObservable != null) {
            RxBus.get().unregister(PayOrderActivity.class.getName(), eventObservable);
        }
    }

    /**
     * Loads the next page of 10, or with refresh the first page again, and passes it to
     * showDiscussions with the refresh flag. Example: after a first page of 10, loadedCount is 10
     * and hasMore true, so the next call asks for offset 10; if that returns 4, loadedCount
     * becomes 14 and hasMore false, and later calls only end the load-more spinner.
     */
    public void loadDiscussions(final boolean refresh) {
        // Drops the call while a page is in flight, refresh requests included.
        if (loadingMore)
            return;

        if (refresh) {
            loadedCount = 0;
        }
        // With no further pages, only the list's load-more state is closed so its spinner stops.
        if (!refresh && !hasMore) {
            ((TopicDetailActivity) view).refreshList.loadMoreComplete();
            return;
        }
        loadingMore = true;
        // The page size 10 must match the == 10 checks in onNext and in TopicDetailObserver. The
        // query is the one TopicDetailFetchFunc chose for the first page.
        Subscription subscription = RxUtils.setObsMainThread(askExpert
                ? discussionModel.getDiscussionPage(topicId, currentUserId, loadedCount, 10)
                : discussionModel.getDiscussionsByTopic(topicId, loadedCount, 10))
                .subscribe(new RxObserver() {
                    @Override
                    public void onError(RxException e) {
                        ((TopicDetailActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object result) {
                        List<Discussion> discussionList = (List<Discussion>) result;
                        // Refresh zeroed the offset before the request, so adding the page size
                        // gives the right offset in both cases.
                        loadedCount += discussionList.size();
                        hasMore = discussionList.size() == 10;

                        ((TopicDetailActivity) view).showDiscussions(discussionList, refresh);
                    }

                    @Override
                    public void onCompleted() {
                        // Reopens loadDiscussions for the next call.
                        loadingMore = false;
                        ((TopicDetailActivity) view).refreshList.loadMoreComplete();
                    }
                });
        subscriptions.add(subscription);
    }
}
