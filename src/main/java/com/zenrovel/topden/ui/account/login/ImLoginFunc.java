/*
 * Next step of the IM login chain: whatever registration result arrives, it goes on to load the
 * user's counts and guide state, delivered on the main thread.
 */
package com.zenrovel.topden.ui.account.login;

import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Observable;
import rx.functions.Func1;

class ImLoginFunc implements Func1<Boolean, Observable<?>> {

    final User user;
    final LoginPresenter presenter;

    ImLoginFunc(LoginPresenter presenter, User user) {
        this.presenter = presenter;
        this.user = user;
    }

    @Override
    public Observable<?> call(Boolean isRegistered) {
        Observable obs = LoginPresenter.loadUserState(presenter, user);
        return RxUtils.setObsMainThread(obs);
    }
}
