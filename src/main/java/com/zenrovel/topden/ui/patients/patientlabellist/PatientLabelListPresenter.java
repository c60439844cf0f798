/*
 * Loads and creates relation tags for the label list and pushes the results to the activity on the
 * main thread. Each request is an observable from DentistTagRepository wrapped by
 * RxUtils.setObsMainThread. Its subscription is kept in one CompositeSubscription, which
 * clearSubscriptions empties when the activity is destroyed. The view is stored as the interface,
 * but every callback casts it to PatientLabelListActivity, so only that activity can be passed in.
 */
package com.zenrovel.topden.ui.patients.patientlabellist;

import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.repository.DentistTagRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 标签列表
 */
public class PatientLabelListPresenter {

    private final CompositeSubscription subscriptions;
    private final DentistTagRepository tagService;
    private PatientLabelListView view;

    public PatientLabelListPresenter(PatientLabelListView view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
        tagService = new DentistTagRepository();
    }


    public void submitTag(final long dentistId, String tag) {
        ((PatientLabelListActivity) view).showLoading("正在提交");

        Subscription subscribe = RxUtils.setObsMainThread(
                tagService.fetchTagMap(dentistId, tag)
        ).subscribe(new RxObserver<Map<Long, ? extends DentistRelationTag>>() {
            @Override
            public void onCompleted() {
                ((PatientLabelListActivity) view).hideLoading();
            }

            @Override
            public void onError(RxException e) {
                ((PatientLabelListActivity) view).showToast(e.getMessage());
            }

            @Override
            public void onNext(Map<Long, ? extends DentistRelationTag> stringDentistRelationTagMap) {

                // Posts the tag class name itself as the event, before the local list is updated.
                RxBus.get().post(DentistRelationTag.class.getName());

                // Takes the first value of the returned map. An empty map throws
                // NoSuchElementException, and with several entries the choice follows the map's
                // iteration order.
                DentistRelationTag tag = stringDentistRelationTagMap.values().iterator().next();
                ((PatientLabelListActivity) view).addTag(tag);
            }
        });
        subscriptions.add(subscribe);
    }

    public void clearSubscriptions() {
        // clear unsubscribes every held subscription and leaves the composite usable for later
        // adds.
        subscriptions.clear();
    }

    public void loadTags() {
        Subscription subscribe = RxUtils.setObsMainThread(
                tagService.loadAllCachedTags()
        ).subscribe(new RxObserver<List<DentistRelationTag>>() {
            @Override
            public void onCompleted() {
                ((PatientLabelListActivity) view).hideLoading();
            }

            @Override
            public void onError(RxException e) {
                ((PatientLabelListActivity) view).showToast(e.getMessage());
            }

            @Override
            public void onNext(List<DentistRelationTag> dentistRelationTags) {
                ((PatientLabelListActivity) view).showTags(dentistRelationTags);
            }
        });
        subscriptions.add(subscribe);
    }
}
