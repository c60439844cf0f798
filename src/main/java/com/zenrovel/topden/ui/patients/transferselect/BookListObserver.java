/*
 * Passes the loaded book list to the select activity's showBooks. Completion hides the loading
 * indicator, and an error shows its message as a toast. presenter.view must be a
 * TransferSelectActivity, or every callback fails on the cast.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;

class BookListObserver extends RxObserver {
    final TransferSelectPresenter presenter;

    BookListObserver(TransferSelectPresenter presenter) {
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
        List list = (List) o;
        ((TransferSelectActivity) presenter.view).showBooks(list);
    }
}
