/*
 * Loads exhort lists from ThorDentistExhortRepository and hands them to the advice screen. Each
 * load delivers results on the main thread through RxUtils.setObsMainThread and adds its
 * subscription to one CompositeSubscription, so unsubscribe cancels all pending loads at once.
 * Results and errors reach the view by casting it to MedicalAdviceAttentionActivity, so the view
 * passed in must be that activity. An error becomes a toast carrying the exception message.
 */
package com.zenrovel.topden.ui.chat.adviceattention;

import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.repository.ThorDentistExhortRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AdviceAttentionPresenter {

    private AdviceAttentionView view;
    private final ThorDentistExhortRepository repository;
    private final CompositeSubscription subscriptions;

    public AdviceAttentionPresenter(AdviceAttentionView view) {
        this.view = view;
        repository = ThorDentistExhortRepository.getInstance();
        subscriptions = new CompositeSubscription();
    }

    public void unsubscribe(){
        // clear() unsubscribes everything added so far but leaves the composite usable, so later
        // loads can still be added.
        subscriptions.clear();
    }

    /**
     * Fetches exhorts through listExhortsForUser with the given id and shows them through
     * showExhortList.
     */
    public void loadAdviceById(Long id) {
        Subscription subscription = RxUtils.setObsMainThread(repository.listExhortsForUser(id))
                .subscribe(new RxObserver<List<ThorDentistExhort>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(RxException e) {
                        ((MedicalAdviceAttentionActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<ThorDentistExhort> exhorts) {
                        ((MedicalAdviceAttentionActivity) view).showExhortList(exhorts);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Fetches exhorts through listExhortsByDentist for the uid and shows them through
     * showUserExhortList, which renders the list the same way.
     */
    public void loadUserAdvices(Long uid) {
        Subscription subscription = RxUtils.setObsMainThread(repository.listExhortsByDentist(uid))
                .subscribe(new RxObserver<List<ThorDentistExhort>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(RxException e) {
                        ((MedicalAdviceAttentionActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<ThorDentistExhort> exhorts) {
                        ((MedicalAdviceAttentionActivity) view).showUserExhortList(exhorts);
                    }
                });
        subscriptions.add(subscription);
    }
}
