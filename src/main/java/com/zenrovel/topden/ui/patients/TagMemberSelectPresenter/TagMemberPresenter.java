/*
 * Loads the current dentist's relations for TagMemberSelectActivity. loadMembers shows the loading
 * indicator and queries RelationRepository with the uid from AccountHelper on the io scheduler. It
 * passes the results to showMembers on the main thread. The subscription is kept so that detach
 * can cancel a pending load when the activity is destroyed.
 */
package com.zenrovel.topden.ui.patients.TagMemberSelectPresenter;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TagMemberPresenter {

    private final RelationRepository service;
    private TagMemberView view;
    private CompositeSubscription subscriptions;

    /**
     * view must be a TagMemberSelectActivity, because every callback casts it to that class.
     */
    public TagMemberPresenter(TagMemberView view) {
        this.view = view;
        service = RelationRepository.getInstance();
        subscriptions = new CompositeSubscription();
    }

    public void detach() {
        // clear() unsubscribes everything held but keeps the composite usable, so loadMembers
        // still works after detach.
        subscriptions.clear();
    }

    public void loadMembers() {
        long uid = AccountHelper.getInstance().getUid();
        ((TagMemberSelectActivity) view).showLoading();
        Subscription sub = service.listRelationsByDentist(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new RxObserver<List<Relation>>() {
                    @Override
                    public void onCompleted() {
                        ((TagMemberSelectActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException exception) {
                        ((TagMemberSelectActivity) view).showToast(exception.getMessage());
                    }

                    @Override
                    public void onNext(List<Relation> relations) {
                        ((TagMemberSelectActivity) view).showMembers(relations);
                    }
                });
        subscriptions.add(sub);
    }
}
