/*
 * Loads data for the transfer-selection screen in two independent streams: the book list, run
 * through BookTagMapper, and a relation looked up by patient id. Both work on the io scheduler and
 * deliver to their observers on the Android main thread. Both are held in one
 * CompositeSubscription, so unsubscribe stops them together.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import com.zenrovel.topden.repository.BookRepository;
import com.zenrovel.topden.repository.BookTagRepository;
import com.zenrovel.topden.repository.RelationRepository;

import java.util.Objects;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TransferSelectPresenter {

    private final Long patientId;
    private final CompositeSubscription subscriptions;
    private final RelationRepository patientRepository;
    final TransferSelectView view;
    private final BookRepository bookRepository;
    final BookTagRepository tagRepository;

    public TransferSelectPresenter(final Long patientId, final TransferSelectView view) {
        // A null patientId fails here with NullPointerException, at construction instead of later
        // inside load.
        Objects.requireNonNull(patientId);
        this.patientId = patientId;
        this.view = view;
        bookRepository = new BookRepository();
        tagRepository = new BookTagRepository();
        patientRepository = RelationRepository.getInstance();

        subscriptions = new CompositeSubscription();
    }

    public void load() {
        final Long dentistId = patientId;
        ((TransferSelectActivity) view).showLoading();
        Subscription subscription = bookRepository.listBooksByDentist(dentistId)
                .flatMap(new BookTagMapper(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BookListObserver(this));
        subscriptions.add(subscription);
        Long currentPatientId = patientId;
        Subscription subscriptionRelation = patientRepository.getRelationById(currentPatientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RelationSaveObserver(this));
        subscriptions.add(subscriptionRelation);
    }

    public void unsubscribe() {
        // clear unsubscribes both streams but leaves the composite usable, so load can add new
        // subscriptions afterwards.
        subscriptions.clear();
    }
}
