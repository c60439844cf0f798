/*
 * Loads book tags for a popup. loadBookTags fetches a map from id to tag on the io scheduler and
 * delivers it on the Android main thread to the listener given at construction, so the listener
 * may update views directly. Each request is kept in a CompositeSubscription so that
 * clearSubscriptions can cancel any that are still running.
 */
package com.zenrovel.topden.ui.bookpopup;

import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.repository.BookTagRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.ui.BasePresenter;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BookTagPresenter extends BasePresenter {

    private final BookTagListener view;
    private final BookTagRepository repository;
    private final CompositeSubscription subscriptions;

    public BookTagPresenter(BookTagListener view) {
        this.view = view;
        repository = new BookTagRepository();
        subscriptions = new CompositeSubscription();
    }

    public void loadBookTags(List<Long> tagIds) {
        Subscription subscription = repository.mapBookTagsById(tagIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<Map<Long, BookTag>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed load is dropped; the listener is never called for it.
                    @Override
                    public void onError(RxException e) {

                    }

                    @Override
                    public void onNext(Map<Long, BookTag> tagMap) {
                        view.onBookTagsLoaded(tagMap);
                    }
                });
        subscriptions.add(subscription);
    }

    public void clearSubscriptions() {
        // clear unsubscribes pending loads but leaves the composite usable for later loadBookTags
        // calls.
        subscriptions.clear();
    }
}
