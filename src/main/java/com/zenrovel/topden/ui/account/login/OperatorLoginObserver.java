/*
 * Receives the result of a dentist-role login. An error hides loading and shows the message. A
 * returned Operator is logged into AccountHelper and, unless the presenter handles the selection
 * itself, logged in as the operator's own user.
 */
package com.zenrovel.topden.ui.account.login;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

class OperatorLoginObserver extends RxObserver {
    final LoginPresenter presenter;

    OperatorLoginObserver(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(RxException e) {
        presenter.view.hideLoading();

        presenter.view.showError(e.getMessage());
    }

    @Override
    public void onNext(Object object) {

        // Passing a null list makes handleOperatorDentists build a User from this operator's id
        // and username.
        Operator opt = (Operator) object;

        AccountHelper.getInstance().optLogin(opt);

        if (!presenter.isSelectionHandled(null, opt)) {
            presenter.handleOperatorDentists(null, opt);
        }
    }
}
