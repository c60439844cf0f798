/*
 * Loads the list of expert areas and fills in each area's display name before showing the list on
 * SelectedAreaActivity. loadAreas fetches the expert entries on an IO thread. A non-empty result
 * goes to handleAreas, which looks up names for the collected area ids and merges them in with
 * AreaNameZipFunction before AreaListSubscriber shows the list. Both requests are kept in one
 * CompositeSubscription, so unsubscribe stops whichever one is still running.
 */
package com.zenrovel.topden.ui.circle.recourse.selectedarea;

import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.data.bean.dict.TopicArea;
import com.zenrovel.topden.repository.TopicAreaExpertRepository;
import com.zenrovel.topden.repository.TopicAreaRepository;
import com.zenrovel.topden.repository.local.TopicAreaLocalSource;
import com.zenrovel.topden.remote.DentistTopicAreaExpertRepository;
import com.zenrovel.topden.remote.TopicAreaSync;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AreaListPresenter {

    private CompositeSubscription subscriptions;
    /**
     * Package-private so AreaListSubscriber can reach it; every call site casts it to
     * SelectedAreaActivity.
     */
    final AreaListView view;
    private final TopicAreaRepository topicAreaApi;
    private final TopicAreaExpertRepository areaListApi;

    public AreaListPresenter(AreaListView view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
        topicAreaApi = TopicAreaRepository
                .getInstance(TopicAreaSync.getInstance(), TopicAreaLocalSource.getInstance());

        areaListApi = TopicAreaExpertRepository.getInstance(DentistTopicAreaExpertRepository.getInstance());
    }

    /**
     * Collects the non-null area ids of the list, then either shows the list unchanged or zips it
     * with the id-to-area map so names are filled in before display. For example, entries with ids
     * 3, null and 7 query ids [3, 7], and the null-id entry still stays in the list.
     */
    static void handleAreas(final AreaListPresenter outer, final List<DentistTopicAreaExpert> list) {

        ((SelectedAreaActivity) outer.view).showLoading("正在加载中...");
        ArrayList<Long> ids = new ArrayList<>();
        for (DentistTopicAreaExpert area : list) {
            if (area.getAreaId() != null) {
                ids.add(area.getAreaId());
            }
        }

        // With no ids there is nothing to look up, so the loading shown above is hidden and the
        // unmodified list is displayed.
        if (ids.isEmpty()) {
            ((SelectedAreaActivity) outer.view).hideLoading();
            ((SelectedAreaActivity) outer.view).showAreas(list);
            return;
        }
        // Observable.just emits the list once, so zip emits one merged list when the area map
        // arrives. An error from the lookup reaches AreaListSubscriber.onError.
        Subscription subscription =
                Observable.<List<DentistTopicAreaExpert>, Map<Long, TopicArea>, List<DentistTopicAreaExpert>>zip(
                        Observable.just(list),
                        outer.topicAreaApi.loadTopicAreas(ids),
                        new AreaNameZipFunction(outer))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AreaListSubscriber(outer));
        // Tracked so unsubscribe can cancel the lookup if the screen closes first.
        outer.subscriptions.add(subscription);

    }

    public void unsubscribe() {
        subscriptions.clear();
    }

    /**
     * Starts the chain: shows the loading message, then fetches the expert entries off the main
     * thread and handles them on it.
     */
    public void loadAreas() {

        ((SelectedAreaActivity) view).showLoading("正在加载中...");
        Subscription subscription = areaListApi.getExperts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((SelectedAreaActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((SelectedAreaActivity) view).onError(e.getMessage());

                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object obj) {
                        List<DentistTopicAreaExpert> list = (List<DentistTopicAreaExpert>) obj;
                        // A null or empty result is passed straight to the view with no name
                        // lookup, and onCompleted then hides the loading indicator.
                        if (list == null || list.isEmpty()) {
                            ((SelectedAreaActivity) view).showAreas(list);
                        } else {
                            // Passes this presenter explicitly because handleAreas is static.
                            handleAreas(AreaListPresenter.this, list);
                        }
                    }
                });

        subscriptions.add(subscription);
    }
}
