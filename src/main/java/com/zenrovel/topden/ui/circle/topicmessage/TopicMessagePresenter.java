/*
 * Loads the user's topic messages page by page, marks a message read, and decides where an
 * ask-you-for-help message leads. hasMore and offset carry paging state from one loadMessages call
 * to the next, and a refresh resets them. Each request is observed through
 * RxUtils.setObsMainThread. The results go back by casting the view to TopicMessageActivity, so
 * only that activity works as the view.
 */
package com.zenrovel.topden.ui.circle.topicmessage;

import android.content.Intent;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.DiscussionRepository;
import com.zenrovel.topden.repository.TopicMessageRepository;
import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.data.bean.TopicMessage;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.ui.circle.askyoudetail.AskYouDetailActivity;
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity;
import com.zenrovel.topden.utils.rx.RxNoResultObserver;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TopicMessagePresenter {

    private TopicMessageView view;

    /**
     * Read once at construction and used by openDiscussion; loadMessages and markRead read the
     * current uid on each call instead.
     */
    private final long uid;

    private final TopicMessageRepository topicMessageRepository;

    private final DiscussionRepository discussionRepository;

    private final CompositeSubscription subscriptions;

    /**
     * True only when the last page came back full; it gates load-more requests.
     */
    private boolean hasMore = false;

    /**
     * Number of messages received since the last refresh, sent as the start of the next page.
     */
    private int offset = 0;

    /**
     * Compared against the int list size, so it is unboxed before comparing.
     */
    private static final Integer PAGE_SIZE = 10;

    public TopicMessagePresenter(TopicMessageView view) {
        this.view = view;
        this.uid = AccountHelper.getInstance().getUid();
        this.topicMessageRepository = new TopicMessageRepository();
        this.discussionRepository = new DiscussionRepository();
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * Fetches the user's discussion for the topic. On completion the activity's loading state is
     * cleared, and on error its message is shown as a toast.
     */
    public void openDiscussion(final Long topicId) {
        Observable<Discussion> observable = discussionRepository.getDiscussionByUser(topicId, uid);
        RxUtils.setObsMainThread(observable)
                .subscribe(new RxObserver<Discussion>() {
                    @Override
                    public void onCompleted() {
                        ((TopicMessageActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((TopicMessageActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Discussion discussion) {
                        TopicMessageActivity activity = (TopicMessageActivity) view;
                        // Save type 0 opens the topic detail, anything else the ask-you detail
                        if (discussion != null && Optional.fromNullable(discussion.getSaveType()).or(-1) == 0) {
                            TopicDetailActivity.start(activity, topicId);
                        } else {
                            // A null discussion or a null save type also lands here, because the
                            // Optional default of -1 is not 0.
                            Intent intent = new Intent(activity, AskYouDetailActivity.class);
                            intent.putExtra("TOPIC_ID", topicId);
                            activity.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * A refresh resets the paging state and always requests from offset 0. A load-more with no
     * further pages returns without sending a request.
     */
    public void loadMessages(final boolean refresh) {
        if (refresh) {
            hasMore = false;
            offset = 0;
        } else {
            if (!hasMore) {
                return;
            }
        }
        long uid = AccountHelper.getInstance().getUid();
        Observable<List<TopicMessage>> observable = topicMessageRepository.loadTopicMessages(uid, offset, PAGE_SIZE);
        Subscription subscription = RxUtils.setObsMainThread(observable)
                .subscribe(new RxObserver<List<TopicMessage>>() {
                    @Override
                    public void onCompleted() {
                        ((TopicMessageActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((TopicMessageActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<TopicMessage> val) {
                        // Example: a refresh returns 10 items, so hasMore becomes true and offset
                        // goes from 0 to 10. The next page returns 4, so hasMore becomes false,
                        // offset becomes 14 and load-more is disabled.
                        hasMore = val.size() == PAGE_SIZE;
                        offset += val.size();
                        if (refresh) {
                            ((TopicMessageActivity) view).setMessages(val);
                        } else {
                            ((TopicMessageActivity) view).appendMessages(val);
                        }
                        ((TopicMessageActivity) view).setLoadMoreEnabled(hasMore);
                    }
                });
        // Kept in the composite together with the other requests of this presenter.
        subscriptions.add(subscription);
    }

    /**
     * Requests the single message by id, user and topic; the server handles this as the read
     * marker, and the response is not passed back to the view.
     */
    public void markRead(Long id, Long dentistTopicId) {
        long uid = AccountHelper.getInstance().getUid();
        Observable<TopicMessage> observable = topicMessageRepository.loadTopicMessage(id, uid, dentistTopicId);
        Subscription subscription = RxUtils.setObsMainThread(observable)
                .subscribe(new RxNoResultObserver());
        subscriptions.add(subscription);
    }

}
