/*
 * Passes a loaded relation to the select activity's showRelation, which also reselects everything.
 * Completion hides loading, and errors become toasts. presenter.view must be a
 * TransferSelectActivity, or each callback fails on the cast.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

class RelationSaveObserver extends RxObserver {
    final TransferSelectPresenter presenter;

    RelationSaveObserver(TransferSelectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {
        ((TransferSelectActivity) presenter.view).hideLoading();
    }

    @Override
    public void onError(RxException cause) {
        ((TransferSelectActivity) presenter.view).showToast(cause.getMessage());
    }

    @Override
    public void onNext(Object o) {
        Relation relation = (Relation) o;
        ((TransferSelectActivity) presenter.view).showRelation(relation);
    }
}
