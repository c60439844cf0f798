/*
 * Sends an edited DentistTopic through TopicRepository.updateTopic on the io scheduler and handles
 * the outcome on the Android main thread. It drives the view, cast to AskExpertTopicModActivity,
 * through loading, toast and finish calls. Both submit paths show a loading message first, hide it
 * on any outcome and toast the exception message on failure; they differ only in what happens on
 * success. Every subscription goes into one CompositeSubscription, which clearSubscriptions
 * empties.
 */
package com.zenrovel.topden.ui.circle.topicmod;

import android.app.Activity;

import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.repository.TopicRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 专家问诊提交表现处理
 */
public class AskExpertTopicModPresenter {


    private final TopicModView view;
    /**
     * Holds the subscription of every submit so they can be cancelled together; clear leaves the
     * composite usable, so later submits still work.
     */
    private final CompositeSubscription subscriptions;
    private final TopicRepository repository;

    public AskExpertTopicModPresenter(TopicModView view) {
        this.view = view;
        this.subscriptions = new CompositeSubscription();
        this.repository = new TopicRepository();
    }

    // 发布话题
    public void submit(DentistTopic topic) {
        AskExpertTopicModActivity activity = (AskExpertTopicModActivity) this.view;
        activity.showLoading("正在提交中...");
        subscriptions.add(this.repository.updateTopic(topic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<DentistTopic>() {
                    @Override
                    public void onCompleted() {
                        ((AskExpertTopicModActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException exception) {
                        ((AskExpertTopicModActivity) view).hideLoading();
                        ((AskExpertTopicModActivity) view).showToast(exception.getMessage());
                    }

                    // On success this path closes the screen itself with RESULT_OK and no data, so
                    // the caller learns only that the save succeeded, not what the saved topic is.
                    @Override
                    public void onNext(DentistTopic dentistTopic) {
                        ((AskExpertTopicModActivity) view).hideLoading();
                        // 发布话题
                        AskExpertTopicModActivity activity = (AskExpertTopicModActivity) view;
                        activity.showToast("发布成功");
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }));
    }

    /**
     * 清除Rx订阅
     */
    public void clearSubscriptions() {
        // Cancels pending submits, so their loading, toast and finish callbacks no longer reach
        // the activity.
        subscriptions.clear();
    }

    // 提交话题，返回结果
    public void submitAndReturn(DentistTopic topic, final boolean finishWhenSuccess) {
        AskExpertTopicModActivity activity = (AskExpertTopicModActivity) this.view;
        activity.showLoading("正在提交中...");
        subscriptions.add(this.repository.updateTopic(topic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<DentistTopic>() {
                    @Override
                    public void onCompleted() {
                        ((AskExpertTopicModActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException exception) {
                        ((AskExpertTopicModActivity) view).hideLoading();
                        ((AskExpertTopicModActivity) view).showToast(exception.getMessage());
                    }

                    @Override
                    public void onNext(DentistTopic dentistTopic) {
                        ((AskExpertTopicModActivity) view).hideLoading();
                        ((AskExpertTopicModActivity) view).onSaveSuccess(dentistTopic, finishWhenSuccess);
                    }
                }));
    }


}
