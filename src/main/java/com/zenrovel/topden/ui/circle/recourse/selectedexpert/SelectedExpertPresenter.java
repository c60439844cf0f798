/*
 * Loads the experts of one area from TopicAreaExpertRepository and passes the result to the
 * activity. Fetching runs on the io scheduler and results are delivered on the Android main
 * thread. Loading is shown before the request and cleared on completion or error. Each emitted
 * list replaces the adapter's items.
 */
package com.zenrovel.topden.ui.circle.recourse.selectedexpert;

import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.repository.TopicAreaExpertRepository;
import com.zenrovel.topden.remote.DentistTopicAreaExpertRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SelectedExpertPresenter {
    private final CompositeSubscription subscriptions;
    private final ExpertListView view;
    private final TopicAreaExpertRepository expertService;

    public SelectedExpertPresenter(ExpertListView view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
        // Repository wrapping the remote DentistTopicAreaExpertRepository instance.
        expertService = TopicAreaExpertRepository.getInstance(
                DentistTopicAreaExpertRepository.getInstance());

    }

    public void loadExperts(Long areaId) {
        ((SelectedExpertActivity) view).showLoading("正在加载...");

        expertService.getExpertsByArea(areaId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver() {
            // Hides the loading indicator once the stream finishes.
            @Override
            public void onCompleted() {

                ((SelectedExpertActivity) view).hideLoading();
            }

            @Override
            public void onError(RxException e) {
                ((SelectedExpertActivity) view).onError(e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                // Emissions are untyped and cast to the expert list; each emission replaces the
                // whole list.
                List<DentistTopicAreaExpert> expertList = (List<DentistTopicAreaExpert>) o;
                ((SelectedExpertActivity) view).updateExperts(expertList);
            }
        });
    }
}
