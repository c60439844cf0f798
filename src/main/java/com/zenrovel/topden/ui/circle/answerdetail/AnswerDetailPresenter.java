/*
 * Loads one answer, its replies and the current user's watch record, and lets the user post a
 * reply or mark the answer as useful. loadAnswerDetail zips a fetch of the answer with a fetch of
 * its child discussions into one AnswerState, which decides which toolbar controls and labels the
 * screen shows. While building that state it also stores the user's own watch in currentWatch, and
 * markUseful needs that field, so loadAnswerDetail must succeed first. Every request is kept in
 * one CompositeSubscription that unsubscribeAll clears, and every callback casts the view to
 * TopicAnswerDetailActivity.
 */
package com.zenrovel.topden.ui.circle.answerdetail;

import android.view.View;
import androidx.core.app.CollectionHelper;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.DiscussionRepository;
import com.zenrovel.topden.repository.DiscussionWatchRepository;
import com.zenrovel.topden.data.bean.DentistDiscussionWatch;
import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

/**
 * 回答详情
 *
 */
public class AnswerDetailPresenter {

    private final DiscussionRepository discussionRepo;
    private final DiscussionWatchRepository watchRepo;
    private AnswerDetailView view;

    /**
     * The answer shown on this screen; its id keys every fetch, and its author and topic ids
     * decide the reply type.
     */
    private final Discussion answer;

    private final CompositeSubscription subscriptions;

    /**
     * Set only inside loadAnswerDetail's zip function when a watch belonging to the current user
     * is found; stays null otherwise, which makes markUseful refuse to run.
     */
    private DentistDiscussionWatch currentWatch;

    public AnswerDetailPresenter(AnswerDetailView view, Discussion answer) {
        this.view = view;
        this.answer = answer;

        this.discussionRepo = new DiscussionRepository();
        this.watchRepo = new DiscussionWatchRepository();
        subscriptions = new CompositeSubscription();
    }

    public void loadAnswerDetail() {
        ((TopicAnswerDetailActivity) view).refreshView.showRefresh();
        final long userId = AccountHelper.getInstance().getUid();
        // zip emits only after both the answer and its discussion list arrive, pairing them into
        // one state; an error from either source goes to onError and no state is built.
        Subscription subscription = RxUtils.setObsMainThread(Observable.zip(
                discussionRepo.getDiscussion(answer.getId(), userId),
                discussionRepo.getDiscussions(answer.getId(), userId),
                new Func2<Discussion, List<Discussion>, AnswerState>() {
                    @Override
                    public AnswerState call(Discussion currentItem, List<Discussion> items) {
                        AnswerState state = new AnswerState();
                        state.answers = items;
                        state.answer = currentItem;
                        // The refreshing flag is true when the current user wrote this answer,
                        // e.g. userId 7 and dentistId 7.
                        state.refreshing = currentItem.getDentistId() == userId;
                        // The loadingMore flag is true for the answer's author or the topic's
                        // owner: with userId 7, dentistId 9 and topicDentistId 7, refreshing is
                        // false but loadingMore is true.
                        state.loadingMore = state.refreshing || currentItem.getTopicDentistId() == userId;

                        ArrayList<DentistDiscussionWatch> watches = currentItem.getWatchedDentists();
                        // Defaults to false, so a user with no watch on this answer, or an empty
                        // watch list, sees the praise control as not yet marked.
                        state.hasMore = false;
                        if (!CollectionHelper.isEmpty(watches)) {
                            // 找到自己的问询
                            for (DentistDiscussionWatch dw : watches) {
                                if (dw.getDentistId() == userId) {
                                    currentWatch = dw;
                                    // 将好评是否标记提取到外面处理一下
                                    state.hasMore = Optional.<Boolean>fromNullable(dw.getUseful()).or(Boolean.FALSE);
                                    // Only the first watch whose dentist id matches the user is
                                    // used.
                                    break;
                                }
                            }
                        }
                        return state;
                    }
                }
        )).subscribe(new RxObserver() {

            @Override
            public void onCompleted() {
                ((TopicAnswerDetailActivity) view).hideLoading();
            }

            @Override
            public void onError(RxException e) {
                ((TopicAnswerDetailActivity) view).showToast(e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                AnswerState state = (AnswerState) o;
                TopicAnswerDetailActivity activity = (TopicAnswerDetailActivity) view;
                activity.refreshAnswers(state.answer, state.answers);
                activity.toolbar.setVisibility(View.VISIBLE);
                activity.inputPanel.setVisibility(View.GONE);
                // With loadingMore false the divider and comment entry are hidden and the toolbar
                // weight sum drops from 2 to 1, so the remaining control fills the row.
                activity.divider.setVisibility(state.loadingMore ? View.VISIBLE : View.GONE);
                activity.commentEntry.setVisibility(state.loadingMore ? View.VISIBLE : View.GONE);
                activity.toolbar.setWeightSum(state.loadingMore ? 2 : 1);
                // The answer's author sees the 回答 label, anyone else sees 追问, matching the reply
                // type chosen in postReply.
                activity.countText.setText(state.refreshing ? "回答" : "追问");
                activity.setPraiseState(state.hasMore);
            }
        });
        subscriptions.add(subscription);
    }

    public void postReply(String content) {
        // Without a loaded answer there is no parent id or topic id to attach the reply to, so
        // nothing is sent.
        if (answer == null) {
            return;
        }
        final long userId = AccountHelper.getInstance().getUid();
        Discussion newAnswer = new Discussion();
        newAnswer.setParentDiscussionId(answer.getId());
        newAnswer.setDentistId(userId);
        newAnswer.setContent(content);
        newAnswer.setDentistTopicId(answer.getDentistTopicId());
        // The answer's own author posts an answer (type 3, as the 回答 label). Anyone else posts a
        // follow-up (type 2, as the 追问 label).
        if (userId == answer.getDentistId()) {
            newAnswer.setType(3);//回答
        } else {
            newAnswer.setType(2);//追问
        }
        ((TopicAnswerDetailActivity) view).refreshView.showRefresh();
        // The reply is saved with the parent id, author, content and topic copied from the shown
        // answer; on success the activity's onSendSuccess runs.
        Subscription subscription = RxUtils.setObsMainThread(discussionRepo.saveDiscussion(newAnswer))
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((TopicAnswerDetailActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((TopicAnswerDetailActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        Discussion answer = (Discussion) o;
                        ((TopicAnswerDetailActivity) view).onSendSuccess();
                    }

                });
        subscriptions.add(subscription);
    }

    /**
     * Reloads only the child discussions; refreshAnswers gets null for the answer so the header is
     * not replaced. Unlike the other requests it shows no loading indicator.
     */
    public void loadDiscussions() {
        final long userId = AccountHelper.getInstance().getUid();
        Subscription subscription = RxUtils.setObsMainThread(discussionRepo.getDiscussions(answer.getId(), userId))
                .subscribe(new RxObserver() {

                    @Override
                    public void onError(RxException e) {
                        ((TopicAnswerDetailActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        List<Discussion> answers = (List<Discussion>) o;
                        ((TopicAnswerDetailActivity) view).refreshAnswers(null, answers);
                    }
                });
        subscriptions.add(subscription);
    }

    public void unsubscribeAll() {
        // clear unsubscribes every pending request but leaves the composite usable, so later loads
        // can still be added to it.
        subscriptions.clear();
    }

    /**
     * 点击"有用" 触发好评
     */
    public void markUseful() {
        // currentWatch is filled only by a successful loadAnswerDetail that found the user's own
        // watch, so without it the user is told to reopen the screen.
        if (currentWatch == null) {
            ((TopicAnswerDetailActivity) view).showToast("失败了~ 重新进来再试试");
            return;
        }
        ((TopicAnswerDetailActivity) view).refreshView.showRefresh();
        // On success the praise state is set to true directly, without reading the returned watch.
        Subscription s = RxUtils.setObsMainThread(watchRepo.fetchDiscussionWatch(currentWatch.getId(), true))
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((TopicAnswerDetailActivity) view).hideLoading();

                    }

                    @Override
                    public void onError(RxException e) {
                        ((TopicAnswerDetailActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        DentistDiscussionWatch watch = (DentistDiscussionWatch) o;
                        ((TopicAnswerDetailActivity) view).setPraiseState(true);
                    }
                });
        subscriptions.add(s);
    }
}
