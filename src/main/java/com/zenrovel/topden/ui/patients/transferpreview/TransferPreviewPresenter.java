/*
 * Drives the transfer preview screen. load() clears any relation contact fields the transfer does
 * not include, shows the relation, and then sorts the transfer's books through an AsyncTask before
 * showing them. save() posts the transfer through the repository on an RxJava io thread. On the
 * main thread it writes the new id into the local transfer and returns that transfer to the
 * calling screen as the activity result. Every view call casts view to TransferPreviewActivity, so
 * the presenter works only with that activity.
 */
package com.zenrovel.topden.ui.patients.transferpreview;

import android.app.Activity;
import android.content.Intent;

import com.zenrovel.thor.api.relation.dto.RelationTypeField;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.repository.TransferRelationRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TransferPreviewPresenter {
    private final Relation relation;
    private final TransferView view;
    private final TransferRelation transferRelation;
    private final TransferRelationRepository repository;
    /**
     * Holds the subscription that each save() call creates.
     */
    private final CompositeSubscription subscriptions;

    public TransferPreviewPresenter(Relation relation, TransferRelation transferRelation, TransferView view) {
        // Only the relation is checked here, because load() edits it in place. A null
        // transferRelation or view fails later, on the first load() or save().
        Objects.requireNonNull(relation);
        this.relation = relation;
        this.view = view;
        this.transferRelation = transferRelation;
        this.repository = new TransferRelationRepository();
        subscriptions = new CompositeSubscription();
    }

    public void save(boolean isRequest) {
        ((TransferPreviewActivity) view).showLoading();
        // The request flag is stored on the transfer before it is sent, so the saved record
        // carries the caller's choice.
        transferRelation.setNoticeRelation(isRequest);
        Subscription subscription = this.repository.saveTransfer(transferRelation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((TransferPreviewActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException cause) {
                        ((TransferPreviewActivity) view).showToast(cause.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Only the server-assigned id is copied from the returned object. The
                        // result sent back is the locally built transfer plus that id.
                        TransferRelation transfress=(TransferRelation)o;
                        transferRelation.setId(transfress.getId());
                        TransferPreviewActivity activity = (TransferPreviewActivity) view;
                        Intent intent = new Intent();
                        // The calling screen must read the transfer back under the key
                        // "transferRelation".
                        intent.putExtra("transferRelation", transferRelation);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
        subscriptions.add(subscription);
    }

    public void load() {
        List<String> includeFields = transferRelation.getIncludeFields();
        // A null include list counts as nothing included, so all three fields are cleared. For
        // example, [fixPhone] keeps the fixed phone and clears the patient tel and the
        // description. The patientId name controls the patient tel.
        if (includeFields == null || !includeFields.contains(RelationTypeField.fixPhone.name())) {
            relation.setFixPhone(null);
        }
        if (includeFields == null || !includeFields.contains(RelationTypeField.patientId.name())) {
            relation.setPatientTel(null);
        }
        if (includeFields == null || !includeFields.contains(RelationTypeField.relationDesc.name())) {
            relation.setRelationDesc(null);
        }
        ((TransferPreviewActivity) view).showRelation(relation);

        // The sort result goes from doIOTask to onResult, which then hands it to the activity.
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                List<ThorBook> books = transferRelation.getBooks();
                if (null != books) {
                    // Collections.sort reorders the list that getBooks returned in place, using
                    // BookDateComparator.
                    Collections.sort(books, new BookDateComparator(this));
                }
                return books;
            }

            @Override
            protected void onResult(Throwable error, Object dic) {
                ((TransferPreviewActivity) view).showBooks((List<ThorBook>) dic);

            }
        }.execute();
    }

}
